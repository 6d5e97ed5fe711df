package com.brinevik.android.widget.keyboard.assist;

/**
 * Which keypad a YTSafeKeyboard opens with: digits with a point, digits with clean, digits with
 * X, or letters (with switches to digits and signs).
 */
public enum KeyboardType {
	MONEY, NUMBER, IDCARD, CHARACTER
}
