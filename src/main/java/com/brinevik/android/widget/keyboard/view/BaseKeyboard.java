/*
 * Holds the shared setup of an on-screen keyboard. A Builder collects the settings, and the
 * constructor copies them and creates a KeyPreview when highlight is set. Each subclass inflates
 * rootView and then calls populateKeys, which chooses shuffleKeys or fillKeys by the randomize
 * flag. Key presses reach the host only through the KeyboardListener; the shared handlers read
 * that field at event time, so a listener set after construction still gets input.
 */
package com.brinevik.android.widget.keyboard.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public abstract class BaseKeyboard {

	protected View rootView;
	protected Context context;
	protected boolean randomize;
	protected boolean highlight;
	protected int style;
	protected String tag;
	protected KeyboardListener listener;
	/**
	 * Stays null unless highlight was set, so subclasses check it before use.
	 */
	protected KeyPreview preview;

	public BaseKeyboard(Builder builder) {
		this.context = builder.context;
		this.randomize = builder.randomize;
		this.highlight = builder.highlight;
		this.style = builder.style;
		this.tag = builder.tag;
		if (highlight) {
			preview = new KeyPreview(context);
		}
	}

	protected abstract void fillKeys();

	protected abstract void styleKey(Button button);

	public void setListener(KeyboardListener listener) {
		this.listener = listener;
	}

	protected abstract void shuffleKeys();

	public View getRootView() {
		return rootView;
	}
	
	/**
	 * Subclasses call this only after rootView is inflated, because both fill methods look up keys
	 * inside it.
	 */
	public void populateKeys() {
		if (randomize) {
			shuffleKeys();
		} else {
			fillKeys();
		}
	}

	/**
	 * Sends the tapped key's visible label as input, so whatever label fillKeys or shuffleKeys set
	 * is what gets typed.
	 */
	protected View.OnClickListener digitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			Button b = (Button) v;
			if (listener != null) {
				listener.onInput(b.getText().toString());
			}
		}
	};

	protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			if (listener != null) {
				listener.onAction(ActionType.CLEAN);
			}
			// Returning true consumes the long press, so releasing the key does not also fire the
			// view's ordinary click after CLEAN.
			return true;
		}
	};

	public enum ActionType {
		OK, CANCEL, DELETE, CLEAN
	}

	public enum SwitchTarget {
		CHANGE_NUMBER, CHANGE_ABC, CHANGE_SIGN
	}

	public static class Builder {
		private Context context;
		private boolean randomize;
		private boolean highlight;
		private int style;
		private String tag;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setStyle(int style) {
			this.style = style;
			return this;
		}

		public Builder setTag(String tag) {
			this.tag = tag;
			return this;
		}

		public Builder setRandomize(boolean randomize) {
			this.randomize = randomize;
			return this;
		}

		public Builder setHighlight(boolean highlight) {
			this.highlight = highlight;
			return this;
		}
	}

	public interface KeyboardListener {
		public void onSwitch(SwitchTarget target);

		public void onAction(ActionType action);

		public void onInput(String text);
	}
}
