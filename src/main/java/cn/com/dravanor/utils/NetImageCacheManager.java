/*
 * One eager instance holds an LruCache of bitmaps keyed by URL; LruCache is synchronized, so the
 * download task can fill it from a worker thread.
 */
package cn.com.dravanor.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps downloaded images in memory by URL, so a row's logo is downloaded once.
 */
public class NetImageCacheManager {

	private static final NetImageCacheManager INSTANCE = new NetImageCacheManager();

	/**
	 * Capacity is 4 MiB of pixel bytes, since sizeOf counts getByteCount: a 500x500 ARGB_8888
	 * bitmap takes 1,000,000 bytes, so about four fit.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static NetImageCacheManager getInstance() {
		return INSTANCE;
	}

	public boolean isBitmapExistInLocal(String url) {
		return url != null && cache.get(url) != null;
	}

	public Bitmap getBitmapFromLocal(String url) {
		return cache.get(url);
	}

	public void putBitmapToLocal(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
