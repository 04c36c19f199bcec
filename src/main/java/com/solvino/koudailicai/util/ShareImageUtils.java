package com.solvino.koudailicai.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

/**
 * Pictures of a view, for sharing or saving to the gallery.
 */
public class ShareImageUtils {

	/** The view as it is drawn now. */
	public static Bitmap captureView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Saves a picture of the view to the phone's gallery; true when it was stored. */
	public static boolean saveToGallery(Activity activity, View view) {
		String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), captureView(view),
				"kdlc_" + System.currentTimeMillis(), null);
		return uri != null;
	}
}
