/*
 * Lists the photos already uploaded for one loan document column and lets the user delete them one
 * at a time. onCreate reads the two endpoint addresses from config and the handle, period id,
 * type, column and title from the intent, builds the views and then loads the list. The same
 * identifying values go out as query parameters on both the list request and the delete request. A
 * successful delete removes the row locally and sets result code 2003. Load failures switch the
 * page to a status panel whose reload button runs the load again.
 */
package com.solvino.koudailicai.view.loan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.LoanPhotoDeleteAdapter;
import com.solvino.koudailicai.domain.LoanUpLoadChildPhoto;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanDeletePicActivity extends BaseActivity implements
		LoanPhotoDeleteAdapter.DeleteHandler, BaseHttpErrorListener.HttpErrorInterface {
	/**
	 * Passed to setResult after each successful delete, so the screen that opened this one can
	 * tell the photo set changed.
	 */
	public static final int DELETE_RESULT_CODE = 2003;
	private RelativeLayout contentLayout, noNetLayout;
	private LinearLayout progressLayout;
	private TextView networkText, reloadButton;
	
	private TitleView titleView;
	private ListView photoList;
	private TextView nextButton;

	private String picListUrl;
	private String deletePicUrl;

	private LinearLayout agreeLayout;

	private String preUrl;
	private String handle;
	private String bigType;
	private String loanRecordPeriodId;
	private String column;
	private String pageTitle;
	private LoanPhotoDeleteAdapter photoAdapter;
	// 图片列表
	private List<LoanUpLoadChildPhoto> photos;
	// 删除的图片位置
	private int deletePosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_electrocar_deletephoto);
		initParams();
		initViews();
		initTitleBar();
		loadPhotos();
		bindListeners();
	}

	private void initParams() {
		// Config values are read only once the config has loaded; any address still empty
		// afterwards falls back to the built-in default, so both URLs are set before loadPhotos
		// runs.
		if (getConfig().isLoaded()) {
			picListUrl = getConfig().getConfigValue(242);
			deletePicUrl = getConfig().getConfigValue(243);
		}
		if (StringUtil.isEmpty(picListUrl)) {
			picListUrl = "https://deposit.example/loan/get-pic-list";
		}
		if (StringUtil.isEmpty(deletePicUrl)) {
			deletePicUrl = "https://deposit.example/loan/delete-pic";
		}
		// Values for missing extras stay null and are placed into the request URLs as they are.
		if (null != getIntent()) {
			Intent intent = getIntent();
			handle = intent.getStringExtra("handle");
			loanRecordPeriodId = intent.getStringExtra("loan_record_period_id");
			bigType = intent.getStringExtra("bigtype");
			column = intent.getStringExtra("column");
			pageTitle = intent.getStringExtra("title");
		}
	}

	private void initViews() {
		contentLayout = (RelativeLayout) findViewById(R.id.rl_page);
		noNetLayout = (RelativeLayout) findViewById(R.id.NoNetLayout);
		progressLayout  = (LinearLayout) findViewById(R.id.progressView);
		networkText = (TextView) findViewById(R.id.networktext);
		reloadButton = (TextView) findViewById(R.id.networkload);
		
		titleView = (TitleView) findViewById(R.id.loantitle);
		photoList = (ListView) findViewById(R.id.lv_photo);
		nextButton = (TextView) findViewById(R.id.tv_next);
		agreeLayout = (LinearLayout) findViewById(R.id.ll_agree);
	}

	private void initTitleBar() {
		titleView.setTitle(pageTitle);
		titleView.showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}

	/**
	 * Runs on create and again on each reload: it replaces the list and adapter with new ones,
	 * then requests the list, so rows appear only after loadListener fills the new list.
	 */
	private void loadPhotos() {
		// Registers this activity as the error interface of the inherited httpErrorListener; that
		// interface's methods here are showNoNetwork and showErrReq.
		httpErrorListener.setErrInterface(this);
		agreeLayout.setVisibility(View.GONE);
		nextButton.setText("确定");
		nextButton.setEnabled(true);

		photos = new ArrayList<LoanUpLoadChildPhoto>();
		photoAdapter = new LoanPhotoDeleteAdapter(this, photos);
		photoAdapter.setDeleteHandler(this);
		photoList.setAdapter(photoAdapter);
		request(picListUrl + "?handle=" + handle + "&loan_record_period_id="
				+ loanRecordPeriodId + "&type=" + bigType + "&column=" + column,
				loadListener);
	}

	@Override
	public void delete(int position) {
		// Only one delete is tracked at a time: a second delete before the first response
		// overwrites this index, and the response removes whatever index is stored when it
		// arrives.
		deletePosition = position;
		// The file name is the text after the last slash of the stored full URL, so a/b/x.jpg
		// gives x.jpg; a URL with no slash is used whole, because lastIndexOf returns -1 and the
		// substring then starts at 0.
		String fileName = photos
				.get(position)
				.getUrl()
				.substring(
						photos.get(position).getUrl().lastIndexOf("/") + 1);

		loadingDialog = DialogUtils.showLoadingDialog(this, "删除中...");
		// Posts the inherited timeoutMessage after 40000 ms; deleteListener removes it when a
		// response arrives.
		handler.sendEmptyMessageDelayed(timeoutMessage, 40000);
		request(deletePicUrl + "?handle=" + handle + "&loan_record_period_id="
				+ loanRecordPeriodId + "&type=" + bigType + "&column=" + column
				+ "&url=" + fileName, deleteListener);
	}

	private void bindListeners() {
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				retryLoad();
			}
		});
	}

	private void refreshPhotos() {
		photoAdapter.notifyDataSetChanged();
		showContent();
	}

	// 删除成功返回数据
	private Response.Listener<JSONObject> deleteListener = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject obj) {
			// The timeout message is removed only when a loading dialog exists, which matches
			// delete() always creating one before it sends.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				handler.removeMessages(timeoutMessage);
			}
			try {
				if (obj.getInt("code") == 0) {
					DialogUtils.showShortToast((Context) activity,
							obj.getString("message"));
					// The list is trimmed locally instead of being reloaded, so the row at the
					// stored position disappears without another request.
					photos.remove(deletePosition);
					photoAdapter.notifyDataSetChanged();
					setResult(DELETE_RESULT_CODE);
				} else {
					DialogUtils.showShortToast((Context) activity,
							obj.getString("message"));
				}
			} catch (JSONException e) {
				showErrReq();
				e.printStackTrace();
			}
		}
	};
	// 获取图片列表
	private Response.Listener<JSONObject> loadListener = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject obj) {
			try {
				if (obj.getInt("code") == 0) {
					// Each entry in data is a path relative to pre_url; joining the two gives the
					// full URL that delete() later cuts back to a file name.
					preUrl = obj.getString("pre_url");
					JSONArray array = obj.getJSONArray("data");
					// The list is cleared before filling, so a repeated response does not append
					// duplicate rows.
					photos.clear();
					for (int i = 0; i < array.length(); i++) {
						String url = array.getString(i);
						LoanUpLoadChildPhoto photo = new LoanUpLoadChildPhoto(
								column, preUrl + url, handle,
								loanRecordPeriodId, bigType);
						photos.add(photo);
					}
					refreshPhotos();
				} else if (obj.getInt("code") == -1) {
					DialogUtils.showShortToast((Context) activity,
							obj.getString("message"));
				}
			} catch (JSONException e) {
				showErrReq();
				e.printStackTrace();
			}
		}
	};
	@Override
	public void showNoNetwork() {
		showStatus(false);
	}
	
	@Override
	public void showErrReq() {
		showStatus(true);
	}
	/**
	 * Both failure cases share one panel and differ only in its text: true shows the request-error
	 * text, false the no-connection text.
	 */
	private void showStatus(Boolean isError) {
		noNetLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		networkText.setText(isError ? "网络出错" : "网络未连接");
	}

	private void showContent() {
		noNetLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the progress panel while loadPhotos rebuilds the list; on success, refreshPhotos in
	 * loadListener switches back to the content panel.
	 */
	private void retryLoad() {
		noNetLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		loadPhotos();
	}

}
