package com.brinevik.android.widget.keyboard.assist;

/**
 * Which extra key the digit keypad shows.
 */
public enum KeyboardViewType {
	NUMBER_ABC, NUMBER, MONEY, IDCARD
}
