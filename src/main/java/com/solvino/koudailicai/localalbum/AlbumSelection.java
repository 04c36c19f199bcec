package com.solvino.koudailicai.localalbum;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked in the local album for one upload: their bitmaps and paths side by side,
 * the count picked, and the bounds the uploading screen set.
 */
public class AlbumSelection {

	public static List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	public static List<String> paths = new ArrayList<String>();

	public static int selectedCount = 0;

	public static int maxCount = 9;

	public static int minCount = 0;

	public static int uploadCount = 0;

	public static int totalCount = 0;

	public static boolean needReload = false;

	private static AlbumBitmapCache decoder;

	/** The picture downsampled to fit 256 px, as the album's thumbnails are. */
	public static Bitmap decodeBitmap(String path) throws IOException {
		if (decoder == null) {
			decoder = new AlbumBitmapCache();
		}
		return decoder.decodeSampledBitmap(path);
	}

	public static Bitmap loadBitmap(String path) throws IOException {
		return decodeBitmap(path);
	}
}
