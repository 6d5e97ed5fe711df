/*
 * Keeps an EditText grouped as blocks of four characters separated by single spaces as the user
 * types or deletes, and puts the cursor at the matching spot. beforeTextChanged flags a backspace
 * over a space. onTextChanged then also drops the character before that space, reformats the text
 * through format, and writes it back with needProcess cleared so that its own setText is not
 * processed again.
 */
package cn.com.altenix.biz;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 自动加空格
 *
 */
public class BcnTextWatcher implements TextWatcher
{
    /** 输入框 */
    private EditText mInputEdit;
    
    /** 光标位置 */
    private int caret;
    
    /** 是否需要处理文本变化 */
    private boolean needProcess = true;
    
    /** Backspace 状态 */
    private boolean needRomoveOneDigit = false;
    
    /**
     * 构造器
     * 
     * @param editText 输入框
     */
    public BcnTextWatcher(EditText editText)
    {
        mInputEdit = editText;
    }
    
    /**
     * 去空格后每4位插入一个空格，并记录光标位置
     * 
     * @param c 输入内容
     * @param curent 光标位置
     */
    private String format(final CharSequence c, final int curent)
    {
        /** 长度 */
        int max = c.length();
        /** 内容 */
        StringBuffer buffer = new StringBuffer();
        
        int idx = 0;
        
        for (int i = 0; i < max; i++)
        {
            char item = c.charAt(i);
            
            if (item != ' ')
            {
                idx++;
                
                // A space goes before the 5th, 9th, 13th and later non-space characters, e.g.
                // "12345" becomes "1234 5".
                if (i != 0 && (idx & 3) == 1)
                {
                    buffer.append(' ');
                }
            }
            
            // caret is recorded before the character is appended, so it points at that character's
            // new index in the result.
            if (i == curent)
            {
                caret = buffer.length();
            }
            
            if (item != ' ')
            {
                buffer.append(item);
            }
        }
        
        // A cursor at the very end maps to the end of the result: "12345" with curent 5 gives
        // caret 6.
        if (curent == max)
        {
            caret = buffer.length();
        }
        
        return buffer.toString();
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // One character removed with nothing inserted, and that character a space, means a
        // backspace over a group separator.
        if (count == 1 && after == 0 && s.charAt(start) == ' ')
        {
            needRomoveOneDigit = true;
        }
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if (!needProcess)
        {
            return;
        }
        
        CharSequence c = s;
        
        // Also removes the digit before the deleted space: "1234 5" arrives as "12345" with start
        // 4 and becomes "1235" with start 3.
        if (needRomoveOneDigit)
        {
            CharSequence front = c.subSequence(0, start - 1);
            
            if (start < c.length())
            {
                CharSequence back = c.subSequence(start, c.length());
                c = front.toString() + back.toString();
            }
            else
            {
                c = front;
            }
            
            start--;
            needRomoveOneDigit = false;
        }
        
        needProcess = false;
        
        String result = format(c, start + count);
        mInputEdit.setText(result);
        mInputEdit.setSelection(caret > 23 ? 23 : caret);
        needProcess = true;
    }
    
    @Override
    public void afterTextChanged(Editable s)
    {
        
    }
    
}
