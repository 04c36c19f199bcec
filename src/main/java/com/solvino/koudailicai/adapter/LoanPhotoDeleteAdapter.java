/*
 * Binds a list of LoanUpLoadChildPhoto entries to rows of a photo wall whose photos can only be
 * removed. Each row uses the shared upload-item layout, with the upload icon, zoom icon and
 * message hidden. The photo is loaded from its URL through the Volley image loader from
 * RequestManager. Tapping a row's delete icon opens a confirmation dialog, and confirming passes
 * the row position to the DeleteHandler the owner has set.
 */
package com.solvino.koudailicai.adapter;

import android.app.AlertDialog;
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
import com.solvino.koudailicai.util.DialogUtils;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * 照片墙可删除adapter
 * 
 */
public class LoanPhotoDeleteAdapter extends BaseAdapter {

	/**
	 * Kept for the confirmation dialog, which is built when a delete icon is tapped rather than
	 * when the row is bound.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The caller's list itself is stored, so getCount and getView read whatever it holds at call
	 * time, and rows refresh only after notifyDataSetChanged.
	 */
	private List<LoanUpLoadChildPhoto> childPhotos;
	/** 删除图片接口 */
	private DeleteHandler deleteHandler;// 删除图片回调函数

	public LoanPhotoDeleteAdapter(Context context,
			List<LoanUpLoadChildPhoto> loanUpLoadChildPhotos) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.childPhotos = loanUpLoadChildPhotos;
	}

	public DeleteHandler getDeleteHandler() {
		return deleteHandler;
	}

	/**
	 * Must be set before any delete is confirmed, because the confirm click calls it without a
	 * null check.
	 */
	public void setDeleteHandler(DeleteHandler deleteHandler) {
		this.deleteHandler = deleteHandler;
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
		// A new row is inflated and its views are looked up once, then cached in a ViewHolder tag
		// so recycled rows skip findViewById.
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

		// The layout also carries upload, zoom and message parts this wall does not use, so they
		// are hidden on every bind; INVISIBLE keeps the message's space while GONE drops the
		// icons.
		holder.iv_uploadimg.setVisibility(View.GONE);// 隐藏上传图标
		holder.iv_fangda.setVisibility(View.GONE);// 隐藏点击进入大图的图标
		holder.tv_msg.setVisibility(View.INVISIBLE);
		// The banner drawable shows while the URL loads and again if the request fails.
		holder.iv_idcard2.setDefaultImageResId(R.drawable.banner_default);
		holder.iv_idcard2.setErrorImageResId(R.drawable.banner_default);
		holder.iv_idcard2.setImageUrl(loanUpLoadChildPhoto.getUrl(),
				RequestManager.getImageLoader());
		// A new listener is attached on every bind so a recycled row deletes its current position,
		// not the one it was first built for.
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			// Holds the dialog returned below so the inner confirm click can dismiss it.
			private AlertDialog showConfirmDialog;

			@Override
			public void onClick(View v) {
				showConfirmDialog = DialogUtils.showFlaggedDialog(mContext, true, 
						new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The handler runs before the dialog is dismissed, with the position
						// captured when this row was last bound.
						deleteHandler.delete(position);
						showConfirmDialog.dismiss();
					}
				}, "您确认删除吗？");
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

	public interface DeleteHandler {
		public void delete(int position);
	}
}
