/*
 * Adapts the album list to views from album_item_image_bucket, filling in the name, the picture
 * count and a cover image. The cover is the album's first picture, loaded through this adapter's
 * own AlbumBitmapCache. The shared listener sets the bitmap only if the ImageView's tag still
 * matches, because a recycled view may have been rebound to another album before the load
 * finished.
 */
package com.solvino.koudailicai.localalbum.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.localalbum.AlbumBitmapCache;
import com.solvino.koudailicai.localalbum.bean.ImageBucket;
import com.solvino.koudailicai.localalbum.bean.ImageItem;

import java.util.List;

/**
 * The albums: each cell shows the album's first picture, its name and how many pictures it holds.
 */
public class ImageBucketAdapter extends BaseAdapter {

	private Activity activity;
	private List<ImageBucket> buckets;
	private AlbumBitmapCache cache = new AlbumBitmapCache();

	/** Shows a loaded picture if the view still waits for it (its tag is the path); the grid uses it too. */
	static final AlbumBitmapCache.OnBitmapLoadedListener listener = new AlbumBitmapCache.OnBitmapLoadedListener() {
		@Override
		public void onBitmapLoaded(ImageView imageView, Bitmap bitmap, Object... objects) {
			// objects[0] is the first extra value the cache passes back. A mismatch means the view
			// now waits for another picture, and the bitmap is dropped.
			if (imageView != null && bitmap != null && objects[0].equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	};

	public ImageBucketAdapter(Activity activity, List<ImageBucket> buckets) {
		this.activity = activity;
		this.buckets = buckets;
	}

	@Override
	public int getCount() {
		// A null list shows as no albums.
		return buckets == null ? 0 : buckets.size();
	}

	@Override
	public Object getItem(int position) {
		return buckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.album_item_image_bucket, null);
		}
		ImageBucket bucket = buckets.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
		((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(bucket.imageList.size()));
		// An empty album gets no cover load and no new tag.
		if (!bucket.imageList.isEmpty()) {
			ImageItem first = bucket.imageList.get(0);
			// The tag is set before the load, so the listener's check against objects[0] sees the
			// current path.
			image.setTag(first.imagePath);
			cache.loadBitmap(image, first.thumbnailPath, first.imagePath, listener);
		}
		return convertView;
	}
}
