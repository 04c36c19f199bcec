/*
 * Groups the device's images into albums by bucket display name, using one media store query, and
 * keeps the result in a single shared instance. init must supply a context before the first
 * getImageBuckets that reads the store. Later calls get the stored list unless refresh is true.
 */
package com.solvino.koudailicai.localalbum;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.solvino.koudailicai.localalbum.bean.ImageBucket;
import com.solvino.koudailicai.localalbum.bean.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's pictures grouped by album (bucket), read from the media store once and kept until a
 * refresh is asked for.
 */
public class AlbumDataManager {

	private static AlbumDataManager instance;

	/**
	 * Taken from the application context, so the singleton holds no activity.
	 */
	private ContentResolver resolver;

	private List<ImageBucket> buckets;

	public static synchronized AlbumDataManager getInstance() {
		if (instance == null) {
			instance = new AlbumDataManager();
		}
		return instance;
	}

	public void init(Context context) {
		if (resolver == null) {
			resolver = context.getApplicationContext().getContentResolver();
		}
	}

	public List<ImageBucket> getImageBuckets(boolean refresh) {
		if (buckets != null && !refresh) {
			return buckets;
		}
		// The linked map keeps albums in the order their first image appears in the cursor. No
		// sort order is given, so that order is the provider's.
		Map<String, ImageBucket> byName = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null, null);
		// A null cursor leaves the map empty, and an empty list is then stored and returned.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				// A null bucket name is a valid map key, so images without a name are grouped into
				// one album whose name is null.
				String name = cursor.getString(2);
				ImageBucket bucket = byName.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					byName.put(name, bucket);
				}
				bucket.imageList.add(item);
			}
			cursor.close();
		}
		buckets = new ArrayList<ImageBucket>(byName.values());
		return buckets;
	}
}
