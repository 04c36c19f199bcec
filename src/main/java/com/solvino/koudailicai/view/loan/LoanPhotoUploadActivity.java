/*
 * Shows a server-supplied list of photo categories for one loan record. From each row the user can
 * add photos through an album screen or open that row's uploaded photos for deletion. The page
 * closes with RESULT_OK only once every category has enough photos. onCreate reads the record id,
 * type and handle from the "photoBundle" extra, and showLoading then starts loadData, which builds
 * a fresh list and adapter and requests the page. DataListener fills the shared photos list and
 * header strings, and showContent renders them. Results from child screens either bump one row's
 * success count or trigger a full reload.
 */
package com.solvino.koudailicai.view.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.LoanPhotoDemoListAdapter;
import com.solvino.koudailicai.domain.LoanUpLoadChildPhoto;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.localalbum.AlbumPublishedActivity;
import com.solvino.koudailicai.localalbum.AlbumSelection;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.FileManager;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传电车资料
 *
 */
public class LoanPhotoUploadActivity extends BaseActivity implements LoanPhotoDemoListAdapter.PhotoAdapterListenerSetter,
		BaseHttpErrorListener.HttpErrorInterface {
	/**
	 * Tags the album launch; onActivityResult dispatches on the result code, not the request code,
	 * so these two codes only label the launches.
	 */
	public static final int ALBUM_REQUEST_CODE = 1001;

	public static final int DELETE_PHOTO_REQUEST_CODE = 2001;
	private ListView photoList;
	/**
	 * Created once and reused by every page request, both in loadData and in the reload after
	 * result code 2003.
	 */
	private Response.Listener<JSONObject> dataListener = new DataListener();
	private LoanPhotoDemoListAdapter adapter;
	/**
	 * Replaced by a new list in each loadData and cleared and refilled in place by parseResponse;
	 * the adapter is given this list, and notifyDataSetChanged redraws it after changes.
	 */
	private List<LoanUpLoadChildPhoto> photos;
	/** text button that saves and closes the page */
	private TextView nextButton;
	private TitleView titleView;
	private String loanType;
	private String loanRecordId;
	private String handle;
	private RelativeLayout pageLayout;
	private RelativeLayout noNetLayout;
	private LinearLayout progressLayout;
	private TextView headMessage;
	private TextView headMessageTwo;
	/** 按钮同意布局 */
	private LinearLayout agreeLayout;
	private TextView networkText;
	/** 重新加载按钮 */
	private TextView networkReloadView;

	private String descUrl;
	private String title;
	private String descOne;
	private String message;
	private String descTwo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_electrocar_photoupload);
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
		// Arguments must be loaded before showLoading, because loadData builds the request URL
		// from descUrl, loanRecordId, loanType and handle; views must be bound before setupTitle
		// and showLoading touch them.
		loadArguments();
		bindViews();
		setupTitle();
		showLoading();
		setListeners();
	}

	private void loadArguments() {
		// Takes the description URL from config entry 238 when config is available, falling back
		// to the fixed address when that is unavailable or empty.
		if (getConfig().isAvailable()) {
			descUrl = getConfig().getValue(238);
		}

		if (StringUtil.isEmpty(descUrl)) {
			descUrl = "https://deposit.lender.example/loan/trial-review-desc";
		}

		if (getIntent() != null) {
			Bundle bundle = getIntent().getBundleExtra("photoBundle");
			handle = bundle.getString("handle");
			loanRecordId = bundle.getString("loan_record_id");
			loanType = bundle.getString("type");
		}
	}

	private void bindViews() {
		pageLayout = (RelativeLayout) findViewById(R.id.rl_page);
		noNetLayout = (RelativeLayout) findViewById(R.id.NoNetLayout);
		progressLayout = (LinearLayout) findViewById(R.id.progressView);
		networkText = (TextView) findViewById(R.id.networktext);
		networkReloadView = (TextView) findViewById(R.id.networkload);
		titleView = (TitleView) findViewById(R.id.loantitle);
		photoList = (ListView) findViewById(R.id.lv_photo);
		agreeLayout = (LinearLayout) findViewById(R.id.ll_agree);
		nextButton = (TextView) findViewById(R.id.tv_next);
		headMessageTwo = (TextView) findViewById(R.id.tv_headmsg2);
		headMessage = (TextView) findViewById(R.id.tv_headmsg);
	}

	private void setupTitle() {
		titleView.setTitle("上传");
		titleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}

	private void loadData() {
		agreeLayout.setVisibility(View.GONE);
		nextButton.setText("保存资料");
		nextButton.setEnabled(true);
		// adapter
		photos = new ArrayList<LoanUpLoadChildPhoto>();
		adapter = new LoanPhotoDemoListAdapter(this, photos);
		adapter.setCallback(this);
		photoList.setAdapter(adapter);
		// For example, loanRecordId "12", loanType "car" and handle "h" request
		// descUrl?loan_record_id=12&type=car&handle=h.
		showPage(descUrl + "?loan_record_id=" + loanRecordId + "&type=" + loanType + "&handle=" + handle, dataListener);
	}

	/**
	 * set listeners for buttons clicking
	 */
	private void setListeners() {
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first row whose success_num is below min_num shows a toast and returns, so
				// RESULT_OK is set only when all rows meet their minimum; for example, min 2 with
				// success 1 blocks saving, and an empty list passes straight through.
				for (int i = 0; i < photos.size(); i++) {
					LoanUpLoadChildPhoto temp = photos.get(i);
					if (temp.getSuccess_num() < temp.getMin_num()) {
						DialogUtils.showShortToast(context, "请上传完整信息");
						return;
					}
				}
				setResult(RESULT_OK);
				finish();
			}
		});
		networkReloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying goes through showLoading, which rebuilds the list and adapter and sends
				// a new request.
				showLoading();
			}
		});
	}

	/**
	 * 显示Content
	 */
	private void showContent() {
		headMessageTwo.setVisibility(View.VISIBLE);
		// Joins descTwo and message with a newline when both are non-empty, shows whichever one is
		// present otherwise, and hides the second header line when neither is.
		if (!StringUtil.isEmpty(descTwo) && !StringUtil.isEmpty(message)) {
			headMessageTwo.setText(descTwo + "\n" + message);
		} else if (!StringUtil.isEmpty(descTwo)) {
			headMessageTwo.setText(descTwo);
		} else if (!StringUtil.isEmpty(message)) {
			headMessageTwo.setText(message);
		} else {
			headMessageTwo.setVisibility(View.GONE);
		}
		titleView.setTitle(title);
		headMessage.setText(descOne);
		adapter.notifyDataSetChanged();
		showPageLayout();
	}

	@Override
	public void setClickListener(int pos) {
		LoanUpLoadChildPhoto photo = photos.get(pos);

		// Remaining slots are max_num minus success_num; zero means the row is full and the album
		// is not opened.
		if (photo.getMax_num() - photo.getSuccess_num() == 0) {
			DialogUtils.showShortToast(context, "该项资料已全，请先删除照片");
		} else {

			Intent intent = new Intent(LoanPhotoUploadActivity.this, AlbumPublishedActivity.class);
			Bundle photoBundle = new Bundle();
			photoBundle.putString("loan_record_id", loanRecordId);

			photoBundle.putString("type", photo.getColumn());
			photoBundle.putString("handle", handle);
			photoBundle.putString("bigtype", loanType);
			// The album may pick only the remaining slots; for example, max 5 with 2 uploaded
			// allows 3. The row position travels along so the returned result can find its row.
			photoBundle.putInt("max", photo.getMax_num() - photo.getSuccess_num());
			photoBundle.putInt("min", photo.getMin_num());
			photoBundle.putInt("position", pos);
			intent.putExtra("upbundle", photoBundle);
			startActivityForResult(intent, ALBUM_REQUEST_CODE);

		}
	}

	@Override
	public void setZoomClickListener(int pos) {
		LoanUpLoadChildPhoto photo = photos.get(pos);
		// The delete screen opens only for a row with at least one uploaded photo; its identifiers
		// come from the row object, which parseResponse built with this page's loanType, handle
		// and loanRecordId.
		if (photo.getSuccess_num() > 0) {
			Intent intent = new Intent(LoanPhotoUploadActivity.this, LoanDeletePicActivity.class);
			intent.putExtra("handle", photo.getHandle());
			intent.putExtra("loan_record_period_id", photo.getLoan_record_id());
			intent.putExtra("bigtype", photo.getBigcolumn());
			intent.putExtra("column", photo.getColumn());
			intent.putExtra("title", photo.getTitle());
			startActivityForResult(intent, DELETE_PHOTO_REQUEST_CODE);
		} else {
			DialogUtils.showShortToast(context, "请先上传图片");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on the child's result code, so the request code is ignored.
		switch (resultCode) {

		// 上传资料返回码
		case 1002:

			int pos = data.getIntExtra("position", -1);
			// A missing or out-of-range position skips the row update and also the reset of the
			// shared album state below.
			if (pos != -1 && pos < photos.size()) {
				LoanUpLoadChildPhoto child = photos.get(pos);
				// 如果返回是新增图片，更改图片url
				if (child.getSuccess_num() == 0) {
					child.setUrl(data.getStringExtra("url"));
				}
				// Adds the newly uploaded count to the row; for example, 1 already uploaded plus
				// newsucess 2 gives 3.
				child.setSuccess_num(child.getSuccess_num() + data.getIntExtra("newsucess", -1));
				adapter.notifyDataSetChanged();
				// After a handled upload, resets the static AlbumSelection fields and clears
				// FileManager's cache so the next album launch starts from empty selection state.
				AlbumSelection.bitmaps.clear();
				AlbumSelection.paths.clear();
				AlbumSelection.selectedCount = 0;
				AlbumSelection.uploadCount = 0;
				AlbumSelection.totalCount = 0;
				AlbumSelection.needReload = true;
				FileManager.getInstance().clearCache();
			}
			break;
		// data changed elsewhere; reload the list
		case 2003:
			DialogUtils.showShortToast(context, "数据已变更，更新中...");
			// Reloads through showPage only: the current list and adapter are kept, and
			// parseResponse clears and refills them.
			showPage(descUrl + "?loan_record_id=" + loanRecordId + "&type=" + loanType + "&handle=" + handle, dataListener);
			break;
		}

	}

	// 加载数据监听器
	private class DataListener implements Response.Listener<JSONObject> {

		@Override
		public void onResponse(JSONObject response) {
			parseResponse(response);
		}

		public void parseResponse(JSONObject response) {
			// Every header key and every row key is read with getString or getInt, which throw
			// JSONException when a key is absent, so any missing field ends in showErrReq instead
			// of showContent.
			try {
				descTwo = response.getString("desc_two");
				message = response.getString("message");
				title = response.getString("title");
				descOne = response.getString("desc_one");
				JSONArray arrayContent = response.getJSONArray("data");
				photos.clear();
				for (int i = 0; i < arrayContent.length(); i++) {
					JSONObject obj = arrayContent.getJSONObject(i);
					String column = obj.getString("column");
					// This local shadows the page-level title field and holds the row's title
					// only.
					String title = obj.getString("title");
					String url = obj.getString("url");
					int max_num = obj.getInt("max_num");
					int min_num = obj.getInt("min_num");
					int success_num = obj.getInt("success_num");
					LoanUpLoadChildPhoto photo = new LoanUpLoadChildPhoto(column, title, url, max_num, min_num, success_num,
							loanType, handle, loanRecordId);
					photos.add(photo);
				}
				showContent();
			} catch (JSONException e) {
				showErrReq();
				e.printStackTrace();
			}
		}
	}

	@Override
	public void showNoNetwork() {
		showErrorView(false);
	}

	@Override
	public void showErrReq() {
		showErrorView(true);
	}

	/**
	 * true shows the request-error text, false the no-network text; both hide the progress and
	 * page layouts.
	 */
	private void showErrorView(Boolean isErrReq) {
		noNetLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		pageLayout.setVisibility(View.GONE);
		if (isErrReq) {
			networkText.setText("网络出错");
		} else {
			networkText.setText("网络未连接");
		}

	}

	private void showPageLayout() {
		noNetLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		pageLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Every call also starts loadData, so showing the spinner always begins a fresh request with a
	 * new list and adapter.
	 */
	private void showLoading() {
		noNetLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		pageLayout.setVisibility(View.GONE);
		loadData();
	}
}
