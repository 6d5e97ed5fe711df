package com.brinevik.android.widget.keyboard.assist;

/**
 * Why the keyboard went away: the done key, or closed from outside.
 */
public enum KeyboardHideState {
	OK, CANCEL
}
