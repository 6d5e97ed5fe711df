package com.brinevik.image.loader.option;

/** How a picture is scaled down while decoding. */
public enum ImageScaleType {
	/** Decode at full size. */
	NONE,
	/** Subsample so the picture just covers the view (any whole factor). */
	EXACTLY,
	/** Subsample by powers of two (1/2, 1/4...) while the picture still covers the view. */
	IN_SAMPLE_POWER_OF_2
}
