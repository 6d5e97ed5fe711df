package com.brinevik.android.widget.keyboard.listener;

import com.brinevik.android.widget.keyboard.YTSafeKeyboard;

public interface KeyboardInputListener {
	/**
	 * Called after every key that changes the input; index is the input's new length.
	 */
	void afterKeyInput(YTSafeKeyboard keyboard, String inputText, int index);
}
