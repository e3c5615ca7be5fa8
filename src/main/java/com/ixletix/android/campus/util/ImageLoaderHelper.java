/*
 * Sets up the shared Universal Image Loader singleton with memory and disk caching, RGB_565
 * bitmaps, five worker threads, LIFO task order and CustomImageDownaloder for fetching.
 * getImageLoader initializes on first use, so callers need not call initialize themselves.
 */
package com.ixletix.android.campus.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Helper class to initialize ImageLoader
 */
public class ImageLoaderHelper {
	private static final int MAX_DISC_CACHE_COUNT = 200;
	private static final int MAX_MEMORY_CACHE_SIZE = 16; //MB
	/**
	 * Initialize the shared ImageLoader with default display options, caches and the custom image downloader
	 */
	public static final void initialize(Context context) {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new SimpleBitmapDisplayer())
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The memory cache is a tenth of the heap limit in MB, capped at 16 and rounded, then
		// converted to bytes below. A 256 MB heap gives min(16, 25.6) = 16. A 96 MB heap gives
		// 9.6, which rounds to 10.
		long memoryCacheSize = Math.round(Math.min(MAX_MEMORY_CACHE_SIZE, Runtime.getRuntime().maxMemory() / 1048576 / 10D)); //MB
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(defaultOptions)
				.diskCacheFileCount(MAX_DISC_CACHE_COUNT)
				.memoryCacheExtraOptions(480, 320) // width, height
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new CustomImageDownaloder(context))
				.memoryCache(new FIFOLimitedMemoryCache((int) memoryCacheSize * 1024 * 1024))
				.threadPoolSize(5)
				.build();
		// The configuration is built on every call but applied only once; later calls keep the
		// first configuration.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(config);
		}

	}

	public static ImageLoader getImageLoader(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			initialize(context);
		}
		return ImageLoader.getInstance();
	}
}
