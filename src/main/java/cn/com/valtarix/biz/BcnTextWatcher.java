/*
 * Formats what is typed into the EditText as blocks of four characters separated by spaces, and
 * puts the caret back in the matching place. beforeTextChanged notes when a single space is being
 * deleted, and onTextChanged then also removes the character before it. onTextChanged then
 * reformats the whole text with format, writes it back and sets the caret. The needProcess flag
 * makes the nested onTextChanged call caused by that setText return at once.
 */
package cn.com.valtarix.biz;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class BcnTextWatcher implements TextWatcher {

    private EditText mInputEdit;
    private boolean needProcess = true;
    /**
     * Set only when one space is deleted; the next onTextChanged reads it and clears it.
     */
    private boolean needRomoveOneDigit = false;
    /**
     * Caret offset in the formatted string; format writes it and onTextChanged reads it right
     * away.
     */
    private int caret;

    public BcnTextWatcher(EditText edit) {
        mInputEdit = edit;
    }

    // Groups the digits in blocks of four and records the caret position for the given index
    private String format(CharSequence s, int index) {
        int length = s.length();
        StringBuffer buff = new StringBuffer();
        int newIndex = 0;
        for (int i = 0; i < length; ++i) {
            char ch = s.charAt(i);
            // newIndex counts the non-space characters, and a space goes before the 5th, 9th, 13th
            // and later ones, so "12345" becomes "1234 5".
            if (ch != ' ' && (++newIndex & 0x0003) == 1 && i != 0) {
                buff.append(' ');
            }
            // Recorded after any inserted space but before the character itself: for "12345" with
            // index 4, the caret becomes 5, just after the space.
            if (i == index) {
                caret = buff.length();
            }
            if (ch != ' ')
                buff.append(ch);
        }
        // An index equal to the length matches no loop pass, so the caret goes to the end.
        if (index == length) {
            caret = buff.length();
        }

        return buff.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // One character removed and nothing inserted, and that character is a space: a backspace
        // over a separator.
        if (count == 1 && after == 0 && s.charAt(start) == ' ') {
            needRomoveOneDigit = true;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // setText below fires this listener again, and this flag stops the nested call.
        if (!needProcess)
            return;

        CharSequence myS = s;
        int myStart = start;
        if (needRomoveOneDigit) {
            // Drops the character before the deleted space, so a backspace deletes a digit:
            // "12345" with start 4 becomes "1235" with myStart 3; start must be at least 1.
            CharSequence tmp = s.subSequence(0, start-1);
            if (start < s.length())
                tmp = tmp.toString() + s.subSequence(start, s.length());

            myS = tmp;
            myStart = start-1;

            needRomoveOneDigit = false;
        }
        needProcess = false;

        // myStart+count is the end of the newly typed text in the unformatted string, which is
        // where the caret belongs.
        String text = format(myS, myStart+count);
        mInputEdit.setText(text);

        // The caret is clamped to at most 23.
        int index = caret <= 23 ? caret : 23;
        mInputEdit.setSelection(index);

        needProcess = true;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
