/*
 * Builds a numeric keypad from the keyboard_number layout, with one extra key chosen by the
 * KeyboardViewType given at construction. Digit keys use the base digitClickListener and type
 * their label. The extra keys and delete share clickListener, which maps the tapped view's id to
 * an action, a switch to letters, or text input. Delete also gets the base long-click handler,
 * which sends CLEAN.
 */
package com.brinevik.android.widget.keyboard.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.brinevik.android.widget.keyboard.R;
import com.brinevik.android.widget.keyboard.assist.KeyboardViewType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NumberKeyboard extends BaseKeyboard {

	/**
	 * Index i holds the id of the key whose fixed label is i; shuffleKeys keeps this order of ids
	 * but gives the keys other labels.
	 */
	private int[] numberIds = { R.id.key_board_num_zero, R.id.key_board_num_one, R.id.key_board_num_two, R.id.key_board_num_three, R.id.key_board_num_four,
			R.id.key_board_num_five, R.id.key_board_num_six, R.id.key_board_num_seven, R.id.key_board_num_eight, R.id.key_board_num_nine };
	private Button btnClean;
	private Button btnPoint;
	private Button btnX;
	private Button btnChangeAbc;
	private Button btnDel;
	private Button[] numberButtons;
	private KeyboardViewType viewType;

	public NumberKeyboard(Builder builder, KeyboardViewType viewType) {
		super(builder);
		this.viewType = viewType;
		// Must run before initView, because initView ends with populateKeys, which writes into
		// this array.
		numberButtons = new Button[numberIds.length];
		initView();
	}

	private void initView() {
		rootView = LayoutInflater.from(context).inflate(R.layout.keyboard_number, null);
		btnChangeAbc = (Button) rootView.findViewById(R.id.btnNumBoardChangeAbc);
		btnClean = (Button) rootView.findViewById(R.id.btnNumBoardClean);
		btnPoint = (Button) rootView.findViewById(R.id.btnNumBoardPoint);
		btnX = (Button) rootView.findViewById(R.id.btnNumX);
		btnDel = (Button) rootView.findViewById(R.id.btnNumBoardDel);
		btnChangeAbc.setOnClickListener(clickListener);
		btnClean.setOnClickListener(clickListener);
		btnPoint.setOnClickListener(clickListener);
		btnX.setOnClickListener(clickListener);
		btnDel.setOnClickListener(clickListener);
		btnDel.setOnLongClickListener(longClickListener);
		updateVisibility();
		populateKeys();
	}

	private void updateVisibility() {
		// All four optional keys start hidden, so a view type that matches no branch shows none of
		// them; each branch then shows exactly one.
		btnClean.setVisibility(View.GONE);
		btnChangeAbc.setVisibility(View.GONE);
		btnPoint.setVisibility(View.GONE);
		btnX.setVisibility(View.GONE);
		if (viewType == KeyboardViewType.NUMBER_ABC) {
			btnClean.setVisibility(View.GONE);
			btnChangeAbc.setVisibility(View.VISIBLE);
			btnPoint.setVisibility(View.GONE);
			btnX.setVisibility(View.GONE);
		} else if (viewType == KeyboardViewType.NUMBER) {
			btnClean.setVisibility(View.VISIBLE);
			btnChangeAbc.setVisibility(View.GONE);
			btnPoint.setVisibility(View.GONE);
			btnX.setVisibility(View.GONE);
		} else if (viewType == KeyboardViewType.MONEY) {
			btnClean.setVisibility(View.GONE);
			btnChangeAbc.setVisibility(View.GONE);
			btnPoint.setVisibility(View.VISIBLE);
			btnX.setVisibility(View.GONE);
		} else if (viewType == KeyboardViewType.IDCARD) {
			btnClean.setVisibility(View.GONE);
			btnChangeAbc.setVisibility(View.GONE);
			btnPoint.setVisibility(View.GONE);
			btnX.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void fillKeys() {
		for (int i = 0; i < numberButtons.length; i++) {
			numberButtons[i] = (Button) rootView.findViewById(numberIds[i]);
			styleKey(numberButtons[i]);
			// In the fixed layout the label equals the index, so key_board_num_three shows "3".
			numberButtons[i].setText(i + "");
			if (numberButtons[i] != null) {
				numberButtons[i].setOnClickListener(digitClickListener);
			}
		}
	}

	@Override
	protected void styleKey(Button button) {
		button.setBackgroundResource(highlight ? R.drawable.key_number_bg_highlight_selector : R.drawable.key_number_bg_selector);
	}

	@Override
	public void shuffleKeys() {
		// Build a random permutation of the digits 0..9
		Random random = new Random();
		List<Integer> nlist = new ArrayList<Integer>();
		// Draws indices 0..9 at random and keeps only unseen ones until all ten are present, so
		// each digit appears once; for example, draws 4, 7, 4, 0 keep 4, 7, 0.
		while (nlist.size() < numberButtons.length) {
			int num = random.nextInt(numberButtons.length);
			if (!nlist.contains(num)) {
				nlist.add(num);
			}
		}
		for (int i = 0; i < numberIds.length; i++) {
			numberButtons[i] = (Button) rootView.findViewById(numberIds[i]);
			styleKey(numberButtons[i]);
			numberButtons[i].setFocusable(true);
			// The key at position i shows digit nlist.get(i), so the typed text follows the label,
			// not the position.
			numberButtons[i].setText(nlist.get(i) + "");
			if (numberButtons[i] != null) {
				numberButtons[i].setOnClickListener(digitClickListener);
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			// With no listener set, taps on these keys are ignored.
			if (listener == null) {
				return;
			}
			int id = v.getId();
			if (id == R.id.btnNumBoardClean) {
				listener.onAction(ActionType.CLEAN);
			} else if (id == R.id.btnNumBoardChangeAbc) {
				listener.onSwitch(SwitchTarget.CHANGE_ABC);
			} else if (id == R.id.btnNumBoardPoint) {
				// The point key sends the text of the char_46 string resource rather than a
				// literal.
				listener.onInput(context.getResources().getString(R.string.char_46));
			} else if (id == R.id.btnNumX) {
				listener.onInput("X");
			} else if (id == R.id.btnNumBoardDel) {
				listener.onAction(ActionType.DELETE);
			}
		}
	};
}
