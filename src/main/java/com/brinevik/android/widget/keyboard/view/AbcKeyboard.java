/*
 * Builds the letter keypad from R.layout.keyboard_abc and wires its keys. Letter keys get their
 * labels from LETTERS, in order through fillKeys or shuffled through shuffleKeys, and share the
 * base class's digitClickListener. Shift is handled here, while delete and the two switch keys go
 * to the BaseKeyboard listener.
 */
package com.brinevik.android.widget.keyboard.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.brinevik.android.widget.keyboard.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Letter keypad in qwerty order, with a shift key and switches to the digit and sign keypads.
 */
public class AbcKeyboard extends BaseKeyboard {

	private static final String LETTERS = "qwertyuiopasdfghjklzxcvbnm";

	/**
	 * Button ids in layout order; entry i gets LETTERS.charAt(i) or the i-th shuffled letter, so
	 * this array and LETTERS must keep the same length of 26.
	 */
	private int[] letterIds = { R.id.key_board_abc_1, R.id.key_board_abc_2, R.id.key_board_abc_3, R.id.key_board_abc_4, R.id.key_board_abc_5, R.id.key_board_abc_6, R.id.key_board_abc_7, R.id.key_board_abc_8, R.id.key_board_abc_9, R.id.key_board_abc_10, R.id.key_board_abc_11, R.id.key_board_abc_12, R.id.key_board_abc_13, R.id.key_board_abc_14, R.id.key_board_abc_15, R.id.key_board_abc_16, R.id.key_board_abc_17, R.id.key_board_abc_18, R.id.key_board_abc_19, R.id.key_board_abc_20, R.id.key_board_abc_21, R.id.key_board_abc_22, R.id.key_board_abc_23, R.id.key_board_abc_24, R.id.key_board_abc_25, R.id.key_board_abc_26 };
	private Button[] letterButtons;
	private boolean upperCase;

	public AbcKeyboard(Builder builder) {
		super(builder);
		// Must exist before any setKey call writes into it.
		letterButtons = new Button[letterIds.length];
		initView();
	}

	private void initView() {
		rootView = LayoutInflater.from(context).inflate(R.layout.keyboard_abc, null);
		int[] actionIds = { R.id.btnAbcBoardShift, R.id.btnAbcBoardDel, R.id.btnAbcBoardChangeNumber, R.id.btnAbcBoardChangeSign };
		for (int id : actionIds) {
			rootView.findViewById(id).setOnClickListener(clickListener);
		}
		// Delete also responds to a long press through the base class's long-click listener.
		rootView.findViewById(R.id.btnAbcBoardDel).setOnLongClickListener(longClickListener);
		populateKeys();
	}

	@Override
	protected void fillKeys() {
		for (int i = 0; i < letterIds.length; i++) {
			setKey(i, LETTERS.charAt(i));
		}
	}

	@Override
	protected void shuffleKeys() {
		List<Character> letters = new ArrayList<Character>();
		for (int i = 0; i < LETTERS.length(); i++) {
			letters.add(LETTERS.charAt(i));
		}
		// A fresh Random for each shuffle; labels then take the current case from setKey.
		Collections.shuffle(letters, new Random());
		for (int i = 0; i < letterIds.length; i++) {
			setKey(i, letters.get(i));
		}
	}

	private void setKey(int i, char letter) {
		letterButtons[i] = (Button) rootView.findViewById(letterIds[i]);
		styleKey(letterButtons[i]);
		// The label follows the current shift state, so keys laid out after shift keep the case.
		letterButtons[i].setText(String.valueOf(upperCase ? Character.toUpperCase(letter) : letter));
		letterButtons[i].setOnClickListener(digitClickListener);
	}

	@Override
	protected void styleKey(Button button) {
		button.setBackgroundResource(highlight ? R.drawable.key_number_bg_highlight_selector : R.drawable.key_number_bg_selector);
	}

	/**
	 * Shift flips the case of every shown label in place, so shuffled keys keep their places.
	 */
	private void toggleCase() {
		upperCase = !upperCase;
		// Needs every entry of letterButtons set by setKey; toUpperCase and toLowerCase use the
		// default locale.
		for (Button button : letterButtons) {
			String label = button.getText().toString();
			button.setText(upperCase ? label.toUpperCase() : label.toLowerCase());
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btnAbcBoardShift) {
				// Shift works even without a listener, since it only changes labels here.
				toggleCase();
				return;
			}
			if (listener == null) {
				return;
			}
			if (id == R.id.btnAbcBoardDel) {
				listener.onAction(ActionType.DELETE);
			} else if (id == R.id.btnAbcBoardChangeNumber) {
				listener.onSwitch(SwitchTarget.CHANGE_NUMBER);
			} else if (id == R.id.btnAbcBoardChangeSign) {
				listener.onSwitch(SwitchTarget.CHANGE_SIGN);
			}
		}
	};
}
