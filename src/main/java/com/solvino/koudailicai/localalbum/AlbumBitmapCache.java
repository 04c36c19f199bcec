/*
 * Loads images for image views in the background and remembers them in memory, keyed by file path.
 * loadBitmap checks the cache first; the cache holds only soft references, so the garbage
 * collector may drop entries under memory pressure. On a miss it decodes on a new thread, trying
 * the thumbnail and then a downsampled original, stores the result and hands it to the listener
 * through the handler. The handler is created along with the instance, so listener calls run on
 * the creating thread's looper.
 */
package com.solvino.koudailicai.localalbum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.solvino.koudailicai.view.BaseActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AlbumBitmapCache extends BaseActivity {

	public static interface OnBitmapLoadedListener {
		public void onBitmapLoaded(ImageView imageView, Bitmap bitmap, Object... objects);
	}

	/**
	 * Every access is wrapped in a synchronized block, because loader threads write to the map
	 * while callers read it.
	 */
	private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

	public void cacheBitmap(String key, Bitmap bitmap) {
		if (!TextUtils.isEmpty(key) && bitmap != null) {
			synchronized (bitmapCache) {
				bitmapCache.put(key, new SoftReference<Bitmap>(bitmap));
			}
		}
	}

	public void loadBitmap(final ImageView imageView, final String thumbnailPath, final String path, final OnBitmapLoadedListener listener) {
		// original path and thumbnail path can not be both empty
		if (TextUtils.isEmpty(path) && TextUtils.isEmpty(thumbnailPath)) {
			return;
		}
		// make thumbnail path be the first priority
		final boolean useThumbnail;
		final String key;
		if (!TextUtils.isEmpty(thumbnailPath)) {
			useThumbnail = true;
			// The key stays the thumbnail path even when the thumbnail fails to decode and the
			// original is used instead.
			key = thumbnailPath;
		} else if (!TextUtils.isEmpty(path)) {
			useThumbnail = false;
			key = path;
		} else {
			return;
		}
		SoftReference<Bitmap> reference;
		synchronized (bitmapCache) {
			reference = bitmapCache.get(key);
		}
		if (reference != null) {
			Bitmap bitmap = reference.get();
			if (bitmap != null) {
				if (listener != null) {
					// if you want to show cached bitmap, you can use the listener.
					listener.onBitmapLoaded(imageView, bitmap, path);
				}
				imageView.setImageBitmap(bitmap);
				return;
			}
		}
		// On a miss the view is blanked here and this method never sets it again; showing the
		// loaded bitmap is left to the listener.
		imageView.setImageBitmap(null);
		new Thread() {
			Bitmap bitmap;

			@Override
			public void run() {
				try {
					if (useThumbnail) {
						bitmap = BitmapFactory.decodeFile(thumbnailPath);
						if (bitmap == null) {
							bitmap = decodeSampledBitmap(path);
						}
					} else {
						bitmap = decodeSampledBitmap(path);
					}
				} catch (Exception e) {
				}
				if (bitmap == null) {
					// The fallback picture is cached under the same key too, so later calls get it
					// from the cache, without decoding again, for as long as the reference holds.
					bitmap = AlbumPicActivity.defaultBitmap;
				}
				cacheBitmap(key, bitmap);
				if (listener != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onBitmapLoaded(imageView, bitmap, path);
						}
					});
				}
			}
		}.start();
	}

	public Bitmap decodeSampledBitmap(String path) throws IOException {
		BufferedInputStream boundsStream = new BufferedInputStream(new FileInputStream(new File(path)));
		//Decode image size
		BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
		boundsOptions.inJustDecodeBounds = true;
		// First pass reads only width and height; no pixels are decoded.
		BitmapFactory.decodeStream(boundsStream, null, boundsOptions);
		boundsStream.close();

		//Find the correct scale value. It should be the power of 2.
		final int REQUIRED_SIZE = 256;
		int width_tmp = boundsOptions.outWidth;
		int height_tmp = boundsOptions.outHeight;
		int scale = 0;
		// Finds the smallest shift that brings both sides to 256 or less. For 3000x2000, shifts 0
		// to 3 leave the width above 256, and shift 4 gives 187x125, so inSampleSize becomes 16.
		while (true) {
			if (width_tmp >> scale <= REQUIRED_SIZE &&
					height_tmp >> scale <= REQUIRED_SIZE) {
				break;
			}
			scale++;
		}

		//Decode with inSampleSize
		BufferedInputStream sampleStream = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
		sampleOptions.inSampleSize = (int) Math.pow(2, scale);
		sampleOptions.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(sampleStream, null, sampleOptions);
		sampleStream.close();
		return bitmap;
	}

	public Handler handler = new Handler();
	public final String tag = getClass().getSimpleName();
}
