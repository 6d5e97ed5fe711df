/*
 * Builds a 32-key symbol keyboard from the keyboard_sign layout. The symbol keys are made
 * non-clickable, and one touch listener on rootView handles them by testing raw screen coordinates
 * against each key. Pressing picks a key and shows its preview when highlight is on, and sliding
 * onto another key moves the preview. Lifting the finger sends the key's label, while cancel drops
 * the press with no input. Delete and the two switch keys keep ordinary click handlers, and a long
 * press on delete sends CLEAN.
 */
package com.brinevik.android.widget.keyboard.view;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.brinevik.android.widget.keyboard.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SignKeyboard extends BaseKeyboard {

	private int[] signIds = new int[] { R.id.key_board_sign_1, R.id.key_board_sign_2, R.id.key_board_sign_3, R.id.key_board_sign_4, R.id.key_board_sign_5,
			R.id.key_board_sign_6, R.id.key_board_sign_7, R.id.key_board_sign_8, R.id.key_board_sign_9, R.id.key_board_sign_10, R.id.key_board_sign_11,
			R.id.key_board_sign_12, R.id.key_board_sign_13, R.id.key_board_sign_14, R.id.key_board_sign_15, R.id.key_board_sign_16, R.id.key_board_sign_17,
			R.id.key_board_sign_18, R.id.key_board_sign_19, R.id.key_board_sign_20, R.id.key_board_sign_21, R.id.key_board_sign_22, R.id.key_board_sign_23,
			R.id.key_board_sign_24, R.id.key_board_sign_25, R.id.key_board_sign_26, R.id.key_board_sign_27, R.id.key_board_sign_28, R.id.key_board_sign_29,
			R.id.key_board_sign_30, R.id.key_board_sign_31, R.id.key_board_sign_32 };
	private Button btnDel;
	private Button btnChangeNumber, btnChangeAbc;
	private Button[] signButtons;
	/**
	 * Matches signIds by index in the fixed layout: key i gets the string at signLabels[i]. Both
	 * arrays hold 32 entries.
	 */
	private int[] signLabels = new int[] { R.string.char_33, R.string.char_64, R.string.char_35, R.string.char_36, R.string.char_37, R.string.char_94,
			R.string.char_38, R.string.char_42, R.string.char_40, R.string.char_41, R.string.char_39, R.string.char_34, R.string.char_61, R.string.char_95,
			R.string.char_58, R.string.char_59, R.string.char_63, R.string.char_126, R.string.char_124, R.string.char_96, R.string.char_43,
			R.string.char_45, R.string.char_92, R.string.char_47, R.string.char_91, R.string.char_93, R.string.char_123, R.string.char_125, R.string.char_44,
			R.string.char_46, R.string.char_60, R.string.char_62 };

	public SignKeyboard(Builder builder) {
		super(builder);
		signButtons = new Button[signIds.length];
		initView();
	}

	/**
	 * The key under the finger since ACTION_DOWN, or null when the touch is outside every symbol
	 * key; it is reset to null on up and on cancel.
	 */
	private Button pressedButton = null;

	// Returns the last key whose on-screen bounds contain the given raw point
	private Button buttonAt(float rawX, float rawY) {
		// The bounds checks are strict, so a point exactly on an edge matches no key; a key at x
		// 100 with width 50 matches rawX only strictly between 100 and 150.
		Button btn = null;
		for (int i = 0; i < signButtons.length; i++) {
			Button tmpButton = signButtons[i];
			int[] ll = new int[2];
			tmpButton.getLocationOnScreen(ll);
			if ((rawX > ll[0]) && (rawX < (ll[0] + tmpButton.getWidth())) && (rawY > ll[1]) && (rawY < ll[1] + tmpButton.getHeight())) {
				btn = tmpButton;
			}
		}
		return btn;
	}

	private void setPressed(Button button, boolean pressed) {
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// getAction is compared directly, so actions for extra pointers match no case and are
			// ignored.
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				pressedButton = buttonAt(motionEvent.getRawX(), motionEvent.getRawY());
				if (pressedButton != null) {
					setPressed(pressedButton, true);
					if (preview != null) {
						preview.show(pressedButton);
					}
				}
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				Button b = buttonAt(motionEvent.getRawX(), motionEvent.getRawY());

				// Sliding to another key, or off all keys (b is null), moves pressedButton. The
				// preview is hidden first because show does nothing while one is attached, and
				// show(null) returns at once, leaving no preview.
				if (b != pressedButton) {
					setPressed(pressedButton, false);
					pressedButton = b;
					setPressed(pressedButton, true);
					if (preview != null) {
						preview.hide();
						preview.show(b);
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				if (preview != null) {
					preview.hide();
				}
				// Sends the key under the finger at release, which after a slide can differ from
				// the key first pressed.
				if (listener != null && pressedButton != null) {
					listener.onInput(pressedButton.getText().toString());
				}

				setPressed(pressedButton, false);
				pressedButton = null;
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				if (preview != null) {
					preview.hide();
				}
				setPressed(pressedButton, false);
				pressedButton = null;
				break;
			}
			}
			// Returning true claims the whole gesture, so MOVE, UP and CANCEL keep arriving here
			// after DOWN.
			return true;
		}
	};

	private void initView() {
		rootView = LayoutInflater.from(context).inflate(R.layout.keyboard_sign, null);
		rootView.setOnTouchListener(touchListener);
		btnDel = (Button) rootView.findViewById(R.id.btnSignBoardDel);
		btnChangeNumber = (Button) rootView.findViewById(R.id.btnSignBoardChangeNumber);
		btnChangeAbc = (Button) rootView.findViewById(R.id.btnSignBoardChangeAbc);
		btnDel.setOnClickListener(clickListener);
		btnDel.setOnLongClickListener(longClickListener);
		btnChangeNumber.setOnClickListener(clickListener);
		btnChangeAbc.setOnClickListener(clickListener);
		populateKeys();
	}

	@Override
	protected void fillKeys() {
		for (int i = 0; i < signButtons.length; i++) {
			signButtons[i] = (Button) rootView.findViewById(signIds[i]);
			setPressed(signButtons[i], false);
			signButtons[i].setText(context.getResources().getString(signLabels[i]));
			if (signButtons[i] != null)
				signButtons[i].setClickable(false);
		}
	}

	@Override
	protected void styleKey(Button button) {

	}

	@Override
	protected void shuffleKeys() {
		// Build a random permutation of the sign label indices
		Random random = new Random();
		List<Integer> nlist = new ArrayList<Integer>();
		while (nlist.size() < signButtons.length) {
			int num = random.nextInt(signButtons.length);
			if (!nlist.contains(num)) {
				nlist.add(num);
			}
		}
		for (int i = 0; i < signIds.length; i++) {
			signButtons[i] = (Button) rootView.findViewById(signIds[i]);
			setPressed(signButtons[i], false);
			// Position i gets the label at a random index, so each symbol appears on exactly one
			// key.
			signButtons[i].setText(context.getResources().getString(signLabels[nlist.get(i)]));
			if (signButtons[i] != null) {
				signButtons[i].setClickable(false);
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			// Only the delete key and the two switch keys are given this handler.
			int id = v.getId();
			if (listener == null) {
				return;
			}
			if (id == R.id.btnSignBoardDel) {
				listener.onAction(ActionType.DELETE);
			} else if (id == R.id.btnSignBoardChangeNumber) {
				listener.onSwitch(SwitchTarget.CHANGE_NUMBER);
			} else if (id == R.id.btnSignBoardChangeAbc) {
				listener.onSwitch(SwitchTarget.CHANGE_ABC);
			}
		}
	};
}
