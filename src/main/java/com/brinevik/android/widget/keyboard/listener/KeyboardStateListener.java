/*
 * Called after the keyboard view is attached, and after it is removed with OK or CANCEL.
 */
package com.brinevik.android.widget.keyboard.listener;

import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;

public interface KeyboardStateListener {
	void onShowKeyboard(YTSafeKeyboard keyboard);

	void onHideKeyboard(YTSafeKeyboard keyboard, KeyboardHideState hideState);
}
