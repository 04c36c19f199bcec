/*
 * Shows one album's images in cells from album_item_image_grid and keeps this screen's picks in
 * selectedPaths. Each bind loads the thumbnail with the shared ImageBucketAdapter listener, shows
 * the check mark from selectedPaths, and installs a click listener that toggles the pick. A new
 * pick is counted against the pictures already in AlbumSelection.paths plus those picked here.
 * After every accepted change, the OnSelectionChangedListener gets the cell's position.
 */
package com.solvino.koudailicai.localalbum.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.localalbum.AlbumBitmapCache;
import com.solvino.koudailicai.localalbum.AlbumSelection;
import com.solvino.koudailicai.localalbum.bean.ImageItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One album's pictures; a tap on a cell picks or unpicks it. Picks beyond what AlbumSelection
 * still allows are refused and message 0 goes to the handler.
 */
public class ImageGridAdapter extends BaseAdapter {

	public interface OnSelectionChangedListener {
		void onSelectionChanged(int position);
	}

	/** The picked pictures, image id to path, in the order they were picked. */
	public Map<String, String> selectedPaths = new LinkedHashMap<String, String>();

	private Activity activity;
	private List<ImageItem> items;
	private Handler handler;
	private OnSelectionChangedListener selectionListener;
	private AlbumBitmapCache cache = new AlbumBitmapCache();

	public ImageGridAdapter(Activity activity, List<ImageItem> items, Handler handler) {
		this.activity = activity;
		this.items = items;
		this.handler = handler;
	}

	public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
		this.selectionListener = listener;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.album_item_image_grid, null);
		}
		final ImageItem item = items.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		final View selected = convertView.findViewById(R.id.isselected);
		// The tag is set before the load, so the shared listener only draws into a cell still
		// showing this path.
		image.setTag(item.imagePath);
		cache.loadBitmap(image, item.thumbnailPath, item.imagePath, ImageBucketAdapter.listener);
		// The mark comes from the map, not from the view, so recycled cells show the right state.
		selected.setVisibility(selectedPaths.containsKey(item.imageId) ? View.VISIBLE : View.GONE);
		// Replaced on every bind, so a recycled cell toggles its current item and position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove returns null when the image wasn't picked, so this tap is an add;
				// otherwise the remove has already unpicked it, and unpicking is never refused.
				if (selectedPaths.remove(item.imageId) == null) {
					// Example: with 7 pictures already chosen and 2 picked here under maxCount 9,
					// the sum is 9 >= 9, so the next pick is refused and its mark stays off.
					if (AlbumSelection.paths.size() + selectedPaths.size() >= AlbumSelection.maxCount) {
						handler.sendEmptyMessage(0);
						return;
					}
					selectedPaths.put(item.imageId, item.imagePath);
				}
				selected.setVisibility(selectedPaths.containsKey(item.imageId) ? View.VISIBLE : View.GONE);
				if (selectionListener != null) {
					selectionListener.onSelectionChanged(position);
				}
			}
		});
		return convertView;
	}
}
