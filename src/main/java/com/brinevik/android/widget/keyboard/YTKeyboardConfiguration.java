/*
 * Holds the title settings in final fields, filled by Builder and stored statically by
 * YTSafeKeyboard.init; the package-private fields are read when a keyboard builds its view.
 * showTitle defaults to false, which hides both title views, and a titleLogo or titleName left at
 * 0 keeps the layout's own image or text.
 */
package com.brinevik.android.widget.keyboard;

import android.content.Context;

/**
 * App-wide look of the secure keyboard's title bar, set once through YTSafeKeyboard.init.
 */
public class YTKeyboardConfiguration {

	final Context context;
	final int titleLogo;
	final int titleName;
	final boolean showTitle;

	private YTKeyboardConfiguration(Builder builder) {
		this.context = builder.context;
		this.titleLogo = builder.titleLogo;
		this.titleName = builder.titleName;
		this.showTitle = builder.showTitle;
	}

	public static class Builder {
		private Context context;
		private int titleLogo;
		private int titleName;
		private boolean showTitle;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder titleLogo(int titleLogo) {
			this.titleLogo = titleLogo;
			return this;
		}

		public Builder titleName(int titleName) {
			this.titleName = titleName;
			return this;
		}

		public Builder showTitle(boolean showTitle) {
			this.showTitle = showTitle;
			return this;
		}

		public YTKeyboardConfiguration build() {
			return new YTKeyboardConfiguration(this);
		}
	}
}
