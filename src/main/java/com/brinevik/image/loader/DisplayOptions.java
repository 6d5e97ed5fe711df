package com.brinevik.image.loader;

import android.graphics.Bitmap;

import com.brinevik.image.loader.option.ImageScaleType;

/** How one picture is shown: placeholders, caching, scaling and pixel format. */
public class DisplayOptions {
	final int imageOnLoading;
	final int imageForEmptyUri;
	final int imageOnFail;
	final boolean cacheInMemory;
	final boolean cacheOnDisk;
	final boolean considerExifParams;
	final boolean resetViewBeforeLoading;
	final ImageScaleType scaleType;
	final Bitmap.Config bitmapConfig;

	private DisplayOptions(Builder b) {
		imageOnLoading = b.imageOnLoading;
		imageForEmptyUri = b.imageForEmptyUri;
		imageOnFail = b.imageOnFail;
		cacheInMemory = b.cacheInMemory;
		cacheOnDisk = b.cacheOnDisk;
		considerExifParams = b.considerExifParams;
		resetViewBeforeLoading = b.resetViewBeforeLoading;
		scaleType = b.scaleType;
		bitmapConfig = b.bitmapConfig;
	}

	public static class Builder {
		private int imageOnLoading;
		private int imageForEmptyUri;
		private int imageOnFail;
		private boolean cacheInMemory;
		private boolean cacheOnDisk;
		private boolean considerExifParams;
		private boolean resetViewBeforeLoading;
		private ImageScaleType scaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
		private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

		public Builder showImageOnLoading(int resId) {
			imageOnLoading = resId;
			return this;
		}

		public Builder showImageForEmptyUri(int resId) {
			imageForEmptyUri = resId;
			return this;
		}

		public Builder showImageOnFail(int resId) {
			imageOnFail = resId;
			return this;
		}

		public Builder cacheInMemory(boolean b) {
			cacheInMemory = b;
			return this;
		}

		public Builder cacheOnDisk(boolean b) {
			cacheOnDisk = b;
			return this;
		}

		public Builder considerExifParams(boolean b) {
			considerExifParams = b;
			return this;
		}

		public Builder resetViewBeforeLoading(boolean b) {
			resetViewBeforeLoading = b;
			return this;
		}

		public Builder imageScaleType(ImageScaleType type) {
			scaleType = type;
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config config) {
			bitmapConfig = config;
			return this;
		}

		public DisplayOptions build() {
			return new DisplayOptions(this);
		}
	}
}
