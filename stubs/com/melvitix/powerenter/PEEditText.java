package com.melvitix.powerenter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the PowerEnter secure edit field. Typed text feeds the keyboard core (PEJNILib)
 * under the field's keyboard name; checks, hash and ciphertext come from there.
 */
public class PEEditText extends EditText {
    private PEJNILib lib;

    public PEEditText(Context context) {
        super(context);
    }

    public PEEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(PEEditTextAttrSet attr) {
        initialize(attr, null);
    }

    public void initialize(PEEditTextAttrSet attr, Activity activity) {
        lib = new PEJNILib(attr.name);
        lib.setMinLength(attr.minLength);
        lib.setMaxLength(attr.maxLength > 0 ? attr.maxLength : Integer.MAX_VALUE);
        lib.setAcceptType(attr.accept);
        lib.setEncryptType(attr.encryptType);
        lib.clearPlaintext();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}

            @Override
            public void onTextChanged(CharSequence s, int a, int b, int c) {
                lib.clearPlaintext();
                lib.text().append(s);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    public void openPEKbd() {
        requestFocus();
    }

    public int getLength() { return lib == null ? 0 : lib.getPlaintextLenght(); }

    public int validity_check() { return lib == null ? -1 : lib.plaintextValidityCheck(); }

    public String getHash() { return lib == null ? null : lib.getPlainHash(); }

    public void setPublicKey(String key) {
        if (lib != null) lib.setPublicKeyType(key);
    }

    public String getValue(String seed) { return lib == null ? null : lib.getCiphertext(seed); }

    public void clear() { setText(""); }

    public void onDestroy() {
        if (lib != null) lib.clearPlaintext();
    }
}
