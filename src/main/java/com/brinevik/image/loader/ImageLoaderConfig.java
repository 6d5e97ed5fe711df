package com.brinevik.image.loader;

import android.content.Context;

import com.brinevik.image.cache.disk.naming.FileNameGenerator;
import com.brinevik.image.core.cache.ImageCache;

import java.io.File;

/** The loader's set-up: caches, thread count and default options. */
public class ImageLoaderConfig {
	final File diskCacheDir;
	final long diskCacheSize;
	final int threadPoolSize;
	final FileNameGenerator fileNameGenerator;
	final ImageCache memoryCache;
	final DisplayOptions defaultOptions;

	private ImageLoaderConfig(Builder b) {
		diskCacheDir = new File(b.context.getCacheDir(), "images");
		diskCacheSize = b.diskCacheSize;
		threadPoolSize = b.threadPoolSize;
		fileNameGenerator = b.fileNameGenerator != null ? b.fileNameGenerator : new FileNameGenerator();
		memoryCache = b.memoryCache != null ? b.memoryCache : new ImageCache(b.context);
		if (b.memoryCacheSize > 0) {
			memoryCache.setMaxSize(b.memoryCacheSize);
		}
		defaultOptions = b.defaultOptions != null ? b.defaultOptions : new DisplayOptions.Builder().build();
	}

	public static class Builder {
		private final Context context;
		private int memoryCacheSize;
		private long diskCacheSize = 50 * 1024 * 1024;
		private int threadPoolSize = 3;
		private FileNameGenerator fileNameGenerator;
		private ImageCache memoryCache;
		private DisplayOptions defaultOptions;

		public Builder(Context context) {
			this.context = context.getApplicationContext();
		}

		public Builder memoryCacheSize(int bytes) {
			memoryCacheSize = bytes;
			return this;
		}

		public Builder diskCacheSize(int bytes) {
			diskCacheSize = bytes;
			return this;
		}

		public Builder threadPoolSize(int n) {
			threadPoolSize = n;
			return this;
		}

		public Builder fileNameGenerator(FileNameGenerator generator) {
			fileNameGenerator = generator;
			return this;
		}

		public Builder memoryCache(ImageCache cache) {
			memoryCache = cache;
			return this;
		}

		public Builder defaultDisplayOptions(DisplayOptions options) {
			defaultOptions = options;
			return this;
		}

		public ImageLoaderConfig build() {
			return new ImageLoaderConfig(this);
		}
	}
}
