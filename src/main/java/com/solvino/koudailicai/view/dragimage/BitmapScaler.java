package com.solvino.koudailicai.view.dragimage;

import android.graphics.Bitmap;

/**
 * Scales a picture to fit the screen: as wide as the screen, or as high if that is the tighter
 * side, keeping its proportions.
 */
public class BitmapScaler {

	public static Bitmap scaleBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {
		float scale = Math.min((float) screenWidth / bitmap.getWidth(), (float) screenHeight / bitmap.getHeight());
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
