/*
 * Keeps one process-wide Volley request queue and an ImageLoader backed by an in-memory bitmap
 * cache, all in static fields. init fills them, and the other methods read them without null
 * checks, so init must run before any request or image load. Requests carry a tag so a page can
 * cancel all of its own with cancelAll.
 */
package com.solvino.koudailicai.lib.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Volley 请求队列和图片加载器(KDLCApplication 启动时 init)
 */
public class RequestManager {

	private static RequestQueue requestQueue;
	private static ImageLoader imageLoader;
	private static BitmapLruCache bitmapLruCache;

	public static void init(Context context) {
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		// The cache budget is an eighth of the heap limit in bytes; for example, 64 MB max memory
		// gives an 8 MB cache. sizeOf counts each bitmap by getByteCount, so eviction is by bytes,
		// not by entry count.
		bitmapLruCache = new BitmapLruCache((int) (Runtime.getRuntime().maxMemory() / 8));
		imageLoader = new ImageLoader(requestQueue, bitmapLruCache);
	}

	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}

	/**
	 * tag 用于 cancelAll, 通常是发起请求的页面
	 */
	public static void addRequest(Request<?> request, Object tag) {
		// With a null tag the request keeps any tag it already had.
		if (tag != null) {
			request.setTag(tag);
		}
		requestQueue.add(request);
	}

	public static void cancelAll(Object tag) {
		requestQueue.cancelAll(tag);
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	public static BitmapLruCache getBitmapLruCache() {
		return bitmapLruCache;
	}

	public static class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

		public BitmapLruCache(int maxBytes) {
			super(maxBytes);
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
