/*
 * Lets the user gather images, taken with the camera or chosen on a separate album screen, in a
 * grid, then uploads them one at a time and reports the last returned file URL to the caller. The
 * selection lives in the static lists of AlbumSelection (bitmaps and paths), which the grid
 * adapter reads directly and other screens may change, so the grid is refreshed on resume and
 * after those screens return. The upload button registers uploadCallback with UploadManager and
 * sends the last bitmap. Each successful reply removes that image, updates the result intent and
 * sends the new last one, until the list is empty and the activity finishes. A failed upload
 * dismisses the dialog and shows a toast, and the images not yet sent stay selected.
 */
package com.solvino.koudailicai.localalbum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.localalbum.AlbumSelection;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.FileManager;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.UploadManager;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布中gridview显示、与UploadManager交互
 */

public class AlbumPublishedActivity extends BaseActivity {
	private TitleView titleView;
	private GridView gridView;
	private PhotoGridAdapter adapter;
	private AlertDialog progressDialog;
	private Intent resultIntent;
	// 返回给前一个页面 最后一张图片的url
	private String uploadedFileUrl;
	// 后台控制的图片上传接口
	private String uploadUrl;
	// 向后台传参的
	private String loanRecordId;
	// 图片类型
	private String columnType;
	/**
	 * Sent as the "type" query parameter, while columnType goes out as "column".
	 */
	private String bigType;
	private String handle;
	/**
	 * Not used here except to be echoed back to the caller in the result intent.
	 */
	private int position;
	/**
	 * Built once per upload run and reused for every later upload started from the callback.
	 */
	private String sessionCookie;
	// 已上传成功的数量
	private volatile int uploadedCount = 0;
	// 拍照图片保存路径
	private String cameraImagePath = "";
	private static final int REQUEST_CAPTURE_IMAGE = 1008;

	/**
	 * The request codes tell onActivityResult which screen returned; RESULT_UPLOADED is the result
	 * code the caller receives after at least one success.
	 */
	private int REQUEST_PICK_PHOTO = 1003;
	private int REQUEST_PHOTO_DETAIL = 1004;
	public static final int RESULT_UPLOADED = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_activity_selectimg);
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
		// initData must run before initGrid, because it clears the static selection the new
		// adapter reads, and initViews must run before initTitleBar, which uses titleView.
		initData();
		initGrid();
		initViews();
		initTitleBar();
	}
	 

	/**
	 * 获取图片上传URL 和 向后台传入的参数
	 */
	private void initData() {

		// The configured upload URL is used when the app config is loaded; otherwise, or when it
		// is empty, the built-in fallback below applies.
		if (getAppConfig().isConfigLoaded()) {
			uploadUrl = getAppConfig().getUrl(240); // 获取图片上传URL
		}

		if (StringUtil.isEmpty(uploadUrl)) {
			uploadUrl = "https://deposit.example/loan/upload-image";
		}

		// 获取传入的上传参数
		Bundle bundle = getIntent().getBundleExtra("upbundle");
		if (bundle != null) {
			loanRecordId = bundle.getString("loan_record_id");
			columnType = bundle.getString("type");
			handle= bundle.getString("handle");
			bigType= bundle.getString("bigtype");
			 position= bundle.getInt("position");
			// Bundle.getInt returns 0 for a missing key. If the bundle itself is absent, the
			// static limits keep whatever values they had before.
			AlbumSelection.minCount = bundle.getInt("min");
			AlbumSelection.maxCount = bundle.getInt("max");
		}

		uploadUrl = StringUtil.formatUrl(uploadUrl);

		// Appends with "&" when the URL already has a query, otherwise with "?". Any field left
		// null because the bundle was missing is concatenated as the text "null".
		if (uploadUrl.contains("?"))
			uploadUrl += "&loan_record_id=" + loanRecordId + "&type="+bigType+"&column=" + columnType + "&handle="+handle;
		else
			uploadUrl += "?loan_record_id=" + loanRecordId + "&type="+bigType+"&column=" + columnType + "&handle="+handle;
		// 清空上次保留的选择
		AlbumSelection.bitmaps.clear();
		AlbumSelection.paths.clear();
	}

	private void initViews() {
		titleView = (TitleView) this.findViewById(R.id.loantitle);

	}

	/**
	 * 清空已选图片和缓存
	 */
	private void clearSelection() {
		AlbumSelection.bitmaps.clear();
		AlbumSelection.paths.clear();
		// Besides emptying both static lists, this also clears the FileManager cache, so it runs
		// only when the user leaves without uploading.
		FileManager.getInstance().clearCache();
	}

	private void initTitleBar() {
		titleView.setTitle("\u9009\u62e9\u56fe\u7247");
		titleView.showLeftButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("\u8fd4\u56de");
		titleView.setRightTextButton("\u4e0a\u4f20");
		titleView.showRightButton(publishClickListener);
	}

	// title上传
	private OnClickListener publishClickListener = new OnClickListener() {
		public void onClick(View v) {

			// The minimum check comes first, so when minCount is above 0 an empty selection gets
			// this toast; the next branch is reached only when minCount is 0 or less.
			if(AlbumSelection.bitmaps.size()<AlbumSelection.minCount){
				DialogUtils.showShortToast(activityContext,
						"\u8be5\u7c7b\u578b\u81f3\u5c11\u4e0a\u4f20"+AlbumSelection.minCount+"\u5f20\u56fe\u7247");
			}
			else if (AlbumSelection.bitmaps.size() == 0) { // 空对象要判断！
				DialogUtils.showShortToast(activityContext, "\u8bf7\u9009\u62e9\u56fe\u7247");
			}

			else {
				// The dialog is created on first use and recreated when the previous one is no
				// longer showing; one that is still showing is reused.
				if (progressDialog == null) {
					// 第一次用
					progressDialog = DialogUtils.showCancelableLoadingDialog(
							AlbumPublishedActivity.this, "\u52aa\u529b\u4e0a\u4f20\u4e2d...", false);
				} else if (!progressDialog.isShowing()) {
					// 后续取消再用
					progressDialog.dismiss();
					progressDialog = DialogUtils.showCancelableLoadingDialog(
							AlbumPublishedActivity.this, "\u52aa\u529b\u4e0a\u4f20\u4e2d...", false);
				}
				// 先设置上传回调
				UploadManager.getInstance().setUploadListener(uploadCallback);

				// The listener is set before the first upload so that its reply reaches
				// uploadCallback. Uploading starts from the end of the list: for [A, B, C], C goes
				// first.
				sessionCookie = "SESSIONID="
						+ KDLCApplication.instance.getSessionId();
				// 上传数组最后一张图片
				UploadManager.getInstance().uploadBitmap(
						AlbumSelection.bitmaps.get(AlbumSelection.bitmaps.size() - 1),
						"attach", uploadUrl, sessionCookie, 2048);
			}
		}

	};

	private Handler handler = new Handler();

	/**
	 * 关键接口，与UploadManager交互 循环依次上传数组中的对象;也是通过回调模式
	 */
	private UploadManager.UploadListener uploadCallback = new UploadManager.UploadListener() {

		@Override
		public void onUploadProcess(int uploadSize) {
		}

		@Override
		public void onUploadDone(int responseCode, String message) {

			// A responseCode of 1 is handled as a completed request with a JSON body; any other
			// code takes the network failure path at the bottom.
			if (responseCode == 1) {

				try {
					JSONObject jsonObject = new JSONObject(message);
					// optBoolean gives false when "success" is absent, so a body without that key
					// is treated as an error and err_msg is shown.
					if (!jsonObject.optBoolean("success")) {
						final String errMsg = jsonObject.optString("err_msg");
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (progressDialog.isShowing())
									progressDialog.dismiss();
								DialogUtils.showShortToast(activityContext,
										errMsg);
							}
						});
						return;
					}

					// 图片上传成功后，有返回一个filename，稍后放入显示页面
					uploadedFileUrl = jsonObject.optString("file");
					// Posting to handler makes the list removal, the adapter refresh and the next
					// upload run in order on the thread that created the handler, whichever thread
					// UploadManager calls back from.
					handler.post(new Runnable() {
						@Override
						public void run() {
							// 上传成功后需要在AlbumSelection静态对象中清掉此图片
							AlbumSelection.bitmaps
									.remove(AlbumSelection.bitmaps.size() - 1);
							// Removing the last entry of both lists matches what was just sent,
							// because every upload takes the last bitmap. selectedCount is kept in
							// step.
							AlbumSelection.selectedCount--;
							// AlbumSelection中的paths保存的是路径，而bitmaps保存的是bitmap对象
							AlbumSelection.paths.remove(AlbumSelection.paths.size() - 1);
							// 已上传数量加一
							uploadedCount++;

							adapter.notifyDataSetChanged();
							if (resultIntent == null) {
								resultIntent = new Intent();
							}

							// The result is set after every success, so a caller whose run stops
							// part-way still gets RESULT_UPLOADED with the count so far. For [A,
							// B, C], the final "url" is A's file and "newsucess" is 3.
							resultIntent.putExtra("position", position);
							resultIntent.putExtra("url", uploadedFileUrl);
							resultIntent.putExtra("newsucess", uploadedCount);
							setResult(RESULT_UPLOADED, resultIntent);
							// 下面处理循环上传的机制
							if (AlbumSelection.bitmaps.size() != 0) {
								// This call is the loop: every reply starts the next upload until
								// the list is empty.
								UploadManager.getInstance().uploadBitmap(
										AlbumSelection.bitmaps.get(AlbumSelection.bitmaps
												.size() - 1), "attach",
										uploadUrl, sessionCookie, 2048);
							} else {
								if (progressDialog.isShowing())
									progressDialog.dismiss();
								uploadedCount = 0;
								finish();
							}
						}
					});
				} catch (JSONException e) {

					handler.post(new Runnable() {
						@Override
						public void run() {
							if (progressDialog.isShowing())
								progressDialog.dismiss();
							DialogUtils.showShortToast(activityContext,
									"\u7f51\u7edc\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5...");
						}
					});
				}
			} else {
				// On a network failure nothing is removed, so pressing upload again resends the
				// same last image.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
						DialogUtils.showShortToast(activityContext, "\u7f51\u7edc\u4e2d\u65ad\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
					} 
				});
			}
		}

		@Override
		public void initUpload(int responseCode) {
		}
	};

	public void initGrid() {
		gridView = (GridView) findViewById(R.id.noScrollgridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new PhotoGridAdapter(this);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
					long id) {

				// The grid has one extra cell after the images. Its index equals bitmaps.size(),
				// and tapping it opens the camera or album popup.
				if (itemPosition == AlbumSelection.bitmaps.size()) {
					new CameraPopup(AlbumPublishedActivity.this, gridView);
				} else {
					// 查看已选图片
					Intent intent = new Intent(AlbumPublishedActivity.this,
							AlbumPhotoActivity.class);
					// Passes the index into the AlbumSelection lists, which the detail screen uses
					// to find the image.
					intent.putExtra("ID", itemPosition);
					startActivityForResult(intent, REQUEST_PHOTO_DETAIL);
				}
			}
		});

	}

	@SuppressLint("HandlerLeak")
	public class PhotoGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public PhotoGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * One more than the image count makes room for the add cell. With 3 images this returns 4,
		 * and position 3 is the add icon.
		 */
		public int getCount() {
			// 必须用AlbumSelection.bitmaps.size()这个静态变量
			return (AlbumSelection.bitmaps.size() + 1);
		}

		public Object getItem(int position) {
			return AlbumSelection.bitmaps.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled views keep their ViewHolder as a tag, which avoids a new findViewById on
			// every bind.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.album_item_published_grida, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			if (position == AlbumSelection.bitmaps.size()) { // 最后一格为添加图标
				// The add cell is hidden once the grid holds maxCount images: with maxCount 3 and
				// 3 images, position 3 is GONE.
				if (position == AlbumSelection.maxCount) { // 已达最大数量
					holder.imageView.setVisibility(View.GONE);
				} else {
					holder.imageView.setVisibility(View.VISIBLE);
					holder.imageView
							.setImageResource(R.drawable.loan_addpic_unfocused);
				}

			} else {
				// 如果选中不为空，显示
				holder.imageView.setVisibility(View.VISIBLE);
				holder.imageView
						.setImageBitmap(AlbumSelection.bitmaps.get(position));
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView imageView;
		}
	}

	@Override
	protected void onResume() {
		// The refresh comes before super because screens opened from here may have changed the
		// static lists.
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * 照相机选择弹出界面
	 */
	public class CameraPopup extends PopupWindow {
		/**
		 * The constructor shows the popup itself, at the bottom of parent, so callers only need to
		 * create it.
		 */
		public CameraPopup(final Context mContext, View parent) {
			super(mContext);

			View view = View.inflate(mContext, R.layout.album_item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.in_from_bottom));

			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			// A transparent background, together with focusable and outside-touchable, makes
			// PopupWindow dismiss on a touch outside its content.
			setBackgroundDrawable(new ColorDrawable(0));
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			Button cameraButton = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button photoButton = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button cancelButton = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			cameraButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					openCamera();
					// 选择完后，关闭该弹出窗口
					dismiss();
				}
			});
			photoButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(AlbumPublishedActivity.this,
							AlbumPicActivity.class);
					startActivityForResult(intent, REQUEST_PICK_PHOTO);

					// 选择完后，关闭该弹出窗口
					dismiss();
				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// 要关闭该弹出窗口
					dismiss();
				}
			});
		}
	}

	// 开启拍照功能
	public void openCamera() {
		// 常规方法检查如果目录不存在就新建目录
		try {
			// A failure here is only logged, and the capture intent is still started.
			FileManager.getInstance().createDir("");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A millisecond timestamp name keeps successive shots from overwriting each other. The
		// path is kept in a field because onActivityResult reads it after the camera returns.
		cameraImagePath = FileManager.getInstance().getBaseDir()
				+ String.valueOf(System.currentTimeMillis()) + ".jpg";

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT asks the camera app to write the full image to this file, so
		// onActivityResult loads that file rather than reading the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(cameraImagePath)));
		startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
	}

	@Override
	public void onBackPressed() {
		// Leaving with back discards the selection and the cache, the same as the title bar's left
		// button.
		clearSelection();
		finish();

		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_CAPTURE_IMAGE) { // 由拍照返回到这里

			// A shot is added only while the selection is below maxCount; extra shots are dropped
			// without a message.
			if (AlbumSelection.paths.size() < AlbumSelection.maxCount) { /// 先检查数量
				if (resultCode == Activity.RESULT_OK) {

					// 进行图片转换存储等等

					if (!StringUtil.isEmpty(cameraImagePath)) {
						try {
							Bitmap capturedBitmap = AlbumSelection
									.loadBitmap(cameraImagePath);
							// A null bitmap or an IOException leaves both lists unchanged, so
							// paths and bitmaps stay the same length.
							if (capturedBitmap != null) {
								AlbumSelection.bitmaps.add(capturedBitmap);
								AlbumSelection.paths.add(cameraImagePath);
								AlbumSelection.selectedCount++;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						DialogUtils.showShortToast(activityContext,
								"\u62cd\u7167\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u64cd\u4f5c(\u5efa\u8bae\u7528\u7cfb\u7edf\u76f8\u673a\u4e00\u6b21\u6027\u62cd\u5b8c\u540e\u9009\u62e9\u56fe\u7247\u4e0a\u4f20)");
					}
				}
			}

		}
		else if(requestCode == REQUEST_PHOTO_DETAIL && resultCode == RESULT_OK){
			adapter.notifyDataSetChanged();
		}
		else if(resultCode==AlbumPicActivity.RESULT_CODE_PICKED){
			adapter.notifyDataSetChanged();   
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
