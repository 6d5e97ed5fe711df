/*
 * Holds the typed text in inputText and attaches a keypad view to the bottom of the activity's
 * content frame. The view is inflated on the first showKeyboard and after that only attached and
 * detached; createView picks the first keypad from keyboardType, and keyListener receives each
 * key, switch and action from whichever keypad is shown. Every change is copied by updateEditText
 * into the bound EditText, and key-driven changes also reach the input listener.
 */
package com.brinevik.android.widget.keyboard;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;
import com.brinevik.android.widget.keyboard.assist.KeyboardType;
import com.brinevik.android.widget.keyboard.assist.KeyboardViewType;
import com.brinevik.android.widget.keyboard.listener.KeyboardInputListener;
import com.brinevik.android.widget.keyboard.listener.KeyboardStateListener;
import com.brinevik.android.widget.keyboard.view.AbcKeyboard;
import com.brinevik.android.widget.keyboard.view.BaseKeyboard;
import com.brinevik.android.widget.keyboard.view.NumberKeyboard;
import com.brinevik.android.widget.keyboard.view.SignKeyboard;

/**
 * In-app keyboard docked at the bottom of the activity. The typed text stays here; a bound
 * EditText only shows it (masked when password is set).
 */
public class YTSafeKeyboard {

	/**
	 * Shared by all instances and read only when a keyboard builds its view, so init must run
	 * before the first showKeyboard to affect the title.
	 */
	private static YTKeyboardConfiguration configuration;

	public static void init(YTKeyboardConfiguration configuration) {
		YTSafeKeyboard.configuration = configuration;
	}

	private Activity activity;
	private KeyboardType keyboardType;
	private boolean password;
	private int maxLength;
	private EditText editText;
	private boolean keyRandom;
	/**
	 * The only copy of the typed text; a password field shows just the mask.
	 */
	private StringBuilder inputText = new StringBuilder();
	private KeyboardInputListener inputListener;
	private KeyboardStateListener stateListener;
	private LinearLayout rootView;
	private FrameLayout keyContainer;

	/**
	 * maxLength 0 or less means no limit. editText may be null, as for web pages.
	 */
	public YTSafeKeyboard(Activity activity, KeyboardType keyboardType, boolean password, int maxLength, EditText editText) {
		this.activity = activity;
		this.keyboardType = keyboardType;
		this.password = password;
		this.maxLength = maxLength;
		this.editText = editText;
	}

	public boolean isShowing() {
		// Showing means the view has a parent; a never-shown keyboard has no view yet.
		return rootView != null && rootView.getParent() != null;
	}

	public void setInputText(String text, int index) {
		inputText.setLength(0);
		// Keeps the first index characters: "123456" with index 4 gives "1234", an index past the
		// end keeps it all, and a negative index throws. maxLength and the input listener are not
		// involved.
		inputText.append(text, 0, Math.min(index, text.length()));
		updateEditText();
	}

	public String getInputText() {
		return inputText.toString();
	}

	public void clearInputText() {
		inputText.setLength(0);
		updateEditText();
	}

	public void setKeyboardInputListener(KeyboardInputListener inputListener) {
		this.inputListener = inputListener;
	}

	public void setKeyboardStateListener(KeyboardStateListener stateListener) {
		this.stateListener = stateListener;
	}

	/**
	 * Only keypads built after this call use it, so set it before the first showKeyboard.
	 */
	public void setKeyRandom(boolean keyRandom) {
		this.keyRandom = keyRandom;
	}

	public void showKeyboard() {
		if (isShowing()) {
			return;
		}
		if (rootView == null) {
			createView();
		}
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Laid over the activity content, anchored to the bottom at its wrapped height.
		content.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		if (stateListener != null) {
			stateListener.onShowKeyboard(this);
		}
	}

	public void hideKeyboard() {
		hideKeyboard(KeyboardHideState.CANCEL);
	}

	private void hideKeyboard(KeyboardHideState hideState) {
		if (!isShowing()) {
			return;
		}
		((ViewGroup) rootView.getParent()).removeView(rootView);
		if (stateListener != null) {
			stateListener.onHideKeyboard(this, hideState);
		}
	}

	private void createView() {
		rootView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.keyboard_safe, null);
		keyContainer = (FrameLayout) rootView.findViewById(R.id.keyboard_container);
		rootView.findViewById(R.id.btnKeyboardDone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(KeyboardHideState.OK);
			}
		});
		// Without a configuration, or with showTitle false, both title views are hidden; a zero
		// logo or name keeps what the layout defines.
		if (configuration != null && configuration.showTitle) {
			if (configuration.titleLogo != 0) {
				((ImageView) rootView.findViewById(R.id.keyboard_title_logo)).setImageResource(configuration.titleLogo);
			}
			if (configuration.titleName != 0) {
				((TextView) rootView.findViewById(R.id.keyboard_title_name)).setText(configuration.titleName);
			}
		} else {
			rootView.findViewById(R.id.keyboard_title_logo).setVisibility(View.GONE);
			rootView.findViewById(R.id.keyboard_title_name).setVisibility(View.GONE);
		}
		// CHARACTER and any other value, null included, open the letter keypad.
		if (keyboardType == KeyboardType.MONEY) {
			showKeys(new NumberKeyboard(builder(), KeyboardViewType.MONEY));
		} else if (keyboardType == KeyboardType.NUMBER) {
			showKeys(new NumberKeyboard(builder(), KeyboardViewType.NUMBER));
		} else if (keyboardType == KeyboardType.IDCARD) {
			showKeys(new NumberKeyboard(builder(), KeyboardViewType.IDCARD));
		} else {
			showKeys(new AbcKeyboard(builder()));
		}
	}

	private BaseKeyboard.Builder builder() {
		// Password keys get no enlarged preview, so what is typed is not shown larger on screen.
		return new BaseKeyboard.Builder(activity).setRandomize(keyRandom).setHighlight(!password);
	}

	private void showKeys(BaseKeyboard keyboard) {
		keyboard.setListener(keyListener);
		// One keypad in the container at a time; each switch builds a new one.
		keyContainer.removeAllViews();
		keyContainer.addView(keyboard.getRootView());
	}

	private void updateEditText() {
		if (editText == null) {
			return;
		}
		if (password) {
			StringBuilder mask = new StringBuilder();
			for (int i = 0; i < inputText.length(); i++) {
				// One '*' per character: "abc" shows as "***".
				mask.append('*');
			}
			editText.setText(mask);
		} else {
			editText.setText(inputText);
		}
		editText.setSelection(editText.getText().length());
	}

	private void afterInput() {
		updateEditText();
		if (inputListener != null) {
			// index is the new length, e.g. 3 after the third character is typed.
			inputListener.afterKeyInput(this, getInputText(), inputText.length());
		}
	}

	private BaseKeyboard.KeyboardListener keyListener = new BaseKeyboard.KeyboardListener() {

		@Override
		public void onSwitch(BaseKeyboard.SwitchTarget target) {
			if (target == BaseKeyboard.SwitchTarget.CHANGE_NUMBER) {
				// CHANGE_NUMBER opens the NUMBER_ABC digit keypad, CHANGE_SIGN the signs, and any
				// other target goes back to letters.
				showKeys(new NumberKeyboard(builder(), KeyboardViewType.NUMBER_ABC));
			} else if (target == BaseKeyboard.SwitchTarget.CHANGE_SIGN) {
				showKeys(new SignKeyboard(builder()));
			} else {
				showKeys(new AbcKeyboard(builder()));
			}
		}

		@Override
		public void onAction(BaseKeyboard.ActionType action) {
			if (action == BaseKeyboard.ActionType.DELETE) {
				// Delete on empty text changes nothing and notifies nobody; CLEAN always notifies,
				// even when already empty.
				if (inputText.length() > 0) {
					inputText.deleteCharAt(inputText.length() - 1);
					afterInput();
				}
			} else if (action == BaseKeyboard.ActionType.CLEAN) {
				inputText.setLength(0);
				afterInput();
			} else if (action == BaseKeyboard.ActionType.OK) {
				hideKeyboard(KeyboardHideState.OK);
			} else {
				// Any other action closes as CANCEL.
				hideKeyboard(KeyboardHideState.CANCEL);
			}
		}

		@Override
		public void onInput(String text) {
			// Text that would pass maxLength is dropped whole, not cut: with maxLength 6 and five
			// characters typed, "ab" is silently ignored.
			if (maxLength > 0 && inputText.length() + text.length() > maxLength) {
				return;
			}
			inputText.append(text);
			afterInput();
		}
	};
}
