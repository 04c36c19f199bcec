/*
 * Binds LoanUpLoadChildPhoto entries to rows of a photo wall whose items offer upload and zoom
 * instead of deletion. Each row uses the same upload-item layout as the deletable wall, hides the
 * delete icon, loads the photo URL through the Volley image loader, and shows the title with a
 * success/maximum count. Taps on the zoom and upload icons are passed, with the row position, to
 * the PhotoAdapterListenerSetter the owner sets.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.LoanUpLoadChildPhoto;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * 照片墙可点击放大adapter
 * 
 */
public class LoanPhotoDemoListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<LoanUpLoadChildPhoto> childPhotos;
	/** 点击出现大图的接口 */
	private PhotoAdapterListenerSetter callback;// 放大图片回调函数

	public LoanPhotoDemoListAdapter(Context context,
			List<LoanUpLoadChildPhoto> loanUpLoadChildPhotos) {
		mInflater = LayoutInflater.from(context);
		this.childPhotos = loanUpLoadChildPhotos;
	}

	public PhotoAdapterListenerSetter getCallback() {
		return callback;
	}

	/**
	 * Must be set before either icon can be tapped, because both click handlers call it without a
	 * null check.
	 */
	public void setCallback(PhotoAdapterListenerSetter callback) {
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return childPhotos.size();
	}

	@Override
	public Object getItem(int position) {
		return childPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LoanUpLoadChildPhoto loanUpLoadChildPhoto = childPhotos
				.get(position);
		ViewHolder holder;
		// The row's views are looked up only when a new row is inflated, and recycled rows reuse
		// them from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.activity_loan_photoupload_item, null);
			holder.iv_uploadimg = (ImageView) convertView
					.findViewById(R.id.iv_uploadimg);
			holder.iv_fangda = (ImageView) convertView
					.findViewById(R.id.iv_fangda);
			holder.iv_delete = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
			holder.iv_idcard2 = (NetworkImageView) convertView
					.findViewById(R.id.iv_idcard2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the delete icon's visibility is set here; the upload icon, zoom icon and message
		// keep the visibility the layout gives them.
		holder.iv_delete.setVisibility(View.GONE);// 删除按键隐藏
		// The banner drawable stands in while the photo loads and if loading fails.
		holder.iv_idcard2.setDefaultImageResId(R.drawable.banner_default);
		holder.iv_idcard2.setErrorImageResId(R.drawable.banner_default);
		holder.iv_idcard2.setImageUrl(loanUpLoadChildPhoto.getUrl(),
				RequestManager.getImageLoader());
		// Builds title(success/max); for example, title A with success_num 1 and max_num 3 reads
		// A(1/3).
		holder.tv_msg.setText(loanUpLoadChildPhoto.getTitle() + "("
				+ loanUpLoadChildPhoto.getSuccess_num() + "/"
				+ loanUpLoadChildPhoto.getMax_num() + ")");

		// Both listeners are replaced on every bind, so a recycled row reports its current
		// position.
		holder.iv_fangda.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.setZoomClickListener(position);
			}
		});

		holder.iv_uploadimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.setClickListener(position);
			}
		});

		return convertView;
	}

	class ViewHolder {
		NetworkImageView iv_idcard2;
		ImageView iv_uploadimg;
		ImageView iv_fangda;
		ImageView iv_delete;
		TextView tv_msg;
	}

	/**
	 * Implemented by the owner: setZoomClickListener receives zoom-icon taps and setClickListener
	 * receives upload-icon taps, each with the tapped row's position.
	 */
	public interface PhotoAdapterListenerSetter {
		public void setZoomClickListener(int position);

		public void setClickListener(int position);
	}

}
