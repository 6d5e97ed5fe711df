package com.brinevik.image.core.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/** Memory cache of decoded pictures, sized by bytes. */
public class ImageCache {
	private LruCache<String, Bitmap> cache;

	public ImageCache(Context context) {
		setMaxSize((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
	}

	/** Replaces the cache with an empty one of the given size in bytes. */
	public void setMaxSize(int bytes) {
		cache = new LruCache<String, Bitmap>(Math.max(bytes, 1)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public Bitmap get(String key) {
		return cache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}
}
