/*
 * Field that suppresses the system keyboard on focus and opens a YTSafeKeyboard on click. The
 * keyboard is made on the first click with the CHARACTER keypad, password masking and this field
 * bound, so before that getInputText gives an empty string and clearInputText does nothing.
 */
package com.brinevik.android.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.brinevik.android.widget.keyboard.assist.KeyboardType;

/**
 * Password field typed only through YTSafeKeyboard. It shows '*' per character; the plain text is
 * read with getInputText(). android:maxLength caps the input.
 */
public class YTSafeEditText extends EditText {

	private static final int DEFAULT_MAX_LENGTH = 20;

	private YTSafeKeyboard keyboard;

	public YTSafeEditText(Context context) {
		this(context, null);
	}

	public YTSafeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setShowSoftInputOnFocus(false);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getKeyboard().showKeyboard();
			}
		});
	}

	private YTSafeKeyboard getKeyboard() {
		if (keyboard == null) {
			int maxLength = DEFAULT_MAX_LENGTH;
			// The max length comes from the last LengthFilter found, such as one set by
			// android:maxLength, else 20.
			for (InputFilter filter : getFilters()) {
				if (filter instanceof InputFilter.LengthFilter) {
					maxLength = ((InputFilter.LengthFilter) filter).getMax();
				}
			}
			// The view's context must be an Activity, or this cast throws.
			keyboard = new YTSafeKeyboard((Activity) getContext(), KeyboardType.CHARACTER, true, maxLength, this);
		}
		return keyboard;
	}

	public String getInputText() {
		return keyboard == null ? "" : keyboard.getInputText();
	}

	public void clearInputText() {
		if (keyboard != null) {
			keyboard.clearInputText();
		}
	}
}
