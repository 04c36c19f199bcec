/*
 * Shows the first-review or second-review document checklist for one loan record, lets the user
 * open an upload screen for each uploadable item, and submits the review. onCreate runs initData,
 * initTitleBar, initViews and setListeners in that order, and initViews starts the first load of
 * the review list. reviewListListener parses that response into photoList, kdRule and several int
 * fields, then redraws the step header through updateStepView. Returning successfully from the
 * upload screen reloads the list. The submit button posts the stored status and shows a dialog
 * that leads to MyLoanActivity on success.
 */
package com.solvino.koudailicai.view.loan;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.LoanPreliminaryAdapter;
import com.solvino.koudailicai.domain.LoanKdRule;
import com.solvino.koudailicai.domain.LoanUpLoadParentPhoto;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.ActivityStackManager;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.WebViewActivity;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 借款申请流程 > 初审/复审资料
 *
 */
public class LoanPreliminaryDataActivity extends BaseActivity
		implements BaseHttpErrorListener.HttpErrorInterface {

	private TitleView titleView;
	private ListView listView;
	private TextView nextButton;
	private ImageView circleOne, circleTwo, circleThree;
	private TextView acrossOneFirst, acrossOneSecond, acrossTwoFirst, acrossTwoSecond;
	private TextView msgOne, msgTwo;
	private TextView protocolText;
	private TextView networkText;
	private RelativeLayout noNetLayout;
	private LinearLayout progressView;
	private TextView networkLoad;
	private Intent intent;
	private List<LoanUpLoadParentPhoto> photoList;
	private LoanPreliminaryAdapter adapter;
	private LoanKdRule kdRule;
	private String description;
	/**
	 * Review status from the last review-list response, sent back unchanged as the status
	 * parameter when submitting.
	 */
	private int status;
	/**
	 * Review stage, -1 when the launching intent has no "handle" extra; it selects the title and
	 * step header and is sent with both requests and to the upload screen.
	 */
	private int handle;
	/**
	 * Page-wide upload flag from the review list; a row opens the upload screen only when this is
	 * 1 and the row's own flag is 1.
	 */
	private int isUpload;
	private View headerView, footerView;
	private static final int REQUEST_CODE_PHOTO_UPLOAD = 1001;
	private String loanRecordId,kdRuleTitle, reviewListUrl, agreementUrl, saveReviewUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_electrocar_preliminary);
		// initData must run first because the title reads handle, and initViews starts a request
		// whose URL uses reviewListUrl, handle and loanRecordId.
		initData();
		initTitleBar();
		initViews();
		setListeners();
		SystemBarTintAdjustManager.getInstance()
				.setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	private void initData() {
		// URLs come from the app config when it is loaded; any still empty afterwards, including
		// when config is not loaded, fall back to the fixed addresses below.
		if (getAppConfig().isLoaded()){
			reviewListUrl = getAppConfig().getUrl(237);
			agreementUrl = getAppConfig().getUrl(61);
			saveReviewUrl = getAppConfig().getUrl(241);
		}
		if (StringUtil.isEmpty(reviewListUrl)){
			reviewListUrl = "https://deposit.loanapp.example/loan/get-trial-review-list";
		}
		if (StringUtil.isEmpty(agreementUrl)){
			agreementUrl = "https://deposit.loanapp.example/page/agreement";
		}
		if (StringUtil.isEmpty(saveReviewUrl)){
			saveReviewUrl = "https://deposit.loanapp.example/loan/save-trial-review";
		}

		// Only intent extras fill loanRecordId and handle here; getIntExtra yields -1 when
		// "handle" is absent.
		if (getIntent() != null) {
			intent = getIntent();
			loanRecordId = intent.getStringExtra("loan_record_id");
			handle = intent.getIntExtra("handle", -1);
		}
		// With dataLoaded false, loadReviewList shows the full-screen progress view and errors
		// replace the list instead of showing a toast.
		dataLoaded = false;
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		titleView = (TitleView) findViewById(R.id.loantitle);
		// Only handle 2 gets the second-review title; any other value, including -1, gets the
		// first-review title until updateStepView runs.
		if (handle == 2) {
			titleView.setTitle("复审资料");
		} else {
			titleView.setTitle("初审资料");
		}
		titleView.showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoanPreliminaryDataActivity.this.finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}

	/**
	 * 初始化各个控件
	 */
	private void initViews() {
		titleView = (TitleView) findViewById(R.id.loantitle);
		listView = (ListView) findViewById(R.id.lv_elector);
		networkText = (TextView) findViewById(R.id.networktext);
		networkLoad = (TextView) findViewById(R.id.networkload);
		noNetLayout = (RelativeLayout) findViewById(R.id.NoNetLayout);
		progressView = (LinearLayout) findViewById(R.id.progressView);
		headerView = LayoutInflater.from(this).inflate(R.layout.activity_loan_electrocar_preliminary_head, null);
		circleOne = (ImageView) headerView.findViewById(R.id.iv_circleone);
		circleTwo = (ImageView) headerView.findViewById(R.id.iv_circletwo);
		circleThree = (ImageView) headerView.findViewById(R.id.iv_circlethree);
		acrossOneFirst = (TextView) headerView.findViewById(R.id.tv_acrossone_1);
		acrossOneSecond = (TextView) headerView.findViewById(R.id.tv_acrossone_2);
		acrossTwoFirst = (TextView) headerView.findViewById(R.id.tv_acrosstwo_1);
		acrossTwoSecond = (TextView) headerView.findViewById(R.id.tv_acrosstwo_2);
		msgOne = (TextView) headerView.findViewById(R.id.tv_msg1);
		msgTwo = (TextView) headerView.findViewById(R.id.tv_msg2);
		footerView = LayoutInflater.from(this).inflate(R.layout.activity_loan_electrocar_nextstep, null);
		nextButton = (TextView) footerView.findViewById(R.id.tv_next);
		protocolText = (TextView) footerView.findViewById(R.id.tv_protocol);
		nextButton.setEnabled(true);
		// The header is added as not selectable and takes list position 0, which is why the click
		// handler subtracts one.
		listView.addHeaderView(headerView, null, false);
		listView.addFooterView(footerView);
		photoList = new ArrayList<LoanUpLoadParentPhoto>();
		// The adapter keeps the same photoList instance, so clearing and refilling it in
		// reviewListListener followed by notifyDataSetChanged updates the rows.
		adapter = new LoanPreliminaryAdapter(this, photoList);
		listView.setAdapter(adapter);
		SpannableString spannableString = new SpannableString("我同意《安心分期用户服务协议》");
		// Indexes 4 to 14 (end exclusive) cover the ten characters between the 《 and 》 brackets,
		// so only the agreement name is underlined and coloured blue.
		spannableString.setSpan(new UnderlineSpan(), 4, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(0xff3399ff), 4, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		protocolText.setText(spannableString);
		// Registered before the first request so network failures are routed to showNoNetwork and
		// showErrReq.
		httpErrorListener.setErrInterface(this);
		loadReviewList();
	}

	private void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 去掉列表头部所占的位置
				position = position -1;
				// For example, tapping position 3 maps to photoList index 2; the footer sits at
				// photoList.size() + 1, which maps to size and fails the bound check, so it opens
				// nothing.
				if (position >= 0 && position < photoList.size()) {
					LoanUpLoadParentPhoto photo = photoList.get(position);
					if (isUpload == 1 && photo.getIs_column_upload() == 1) {
						Intent intent = new Intent(LoanPreliminaryDataActivity.this, LoanPhotoUploadActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("loan_record_id", loanRecordId);
						bundle.putString("type", photo.getColumn());
						// handle is passed as a String in the bundle while position is passed as
						// an int.
						bundle.putString("handle", handle + "");
						bundle.putInt("position", position);
						intent.putExtra("photoBundle", bundle);
						startActivityForResult(intent, REQUEST_CODE_PHOTO_UPLOAD);
					}
				}
			}
		});

		networkLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadReviewList();
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new loading dialog is shown only if none is currently visible, so repeated
				// taps do not stack dialogs.
				if ( loadingDialog==null  || (loadingDialog!=null && !loadingDialog.isShowing())) {
					loadingDialog = DialogUtils.showDefaultLoadingDialog(LoanPreliminaryDataActivity.this);
					// A timeout message is queued for 35 seconds; submitListener removes it once
					// the response arrives while the dialog is showing.
					dialogHandler.sendEmptyMessageDelayed(dialogTimeoutMsg, 35000);
				}
				// Submission carries the status taken from the most recent review-list response.
				String url = saveReviewUrl + "?loan_record_id=" + loanRecordId + "&handle=" + handle + "&status=" + status;
				sendRequest(url, submitListener);
			}
		});

		protocolText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoanPreliminaryDataActivity.this, WebViewActivity.class);
				// The agreement page's type parameter comes from the rule parsed in the last
				// review-list response.
				intent.putExtra("url", agreementUrl + "?type=" + kdRule.getKd_standard_value());
				intent.putExtra("title", "安心分期用户服务协议");
				startActivity(intent);
			}
		});
	}

	/**
	 * 审核状态 （根据状态，修改各个属性值）
	 */
	private void updateStepView() {
		// Stage 1 marks only the first circle blue and the first connector green; stage 2 marks
		// all three circles and both connectors; other values leave the header unchanged.
		switch (handle) {
			case 1:
				circleTwo.setImageResource(R.drawable.check_progress_grey);
				circleThree.setImageResource(R.drawable.check_progress_grey);
				circleOne.setImageResource(R.drawable.check_progress_blue);
				acrossOneFirst.setBackgroundResource(R.drawable.progress_vaticlebar_green_left);
				acrossOneSecond.setBackgroundResource(R.drawable.progress_vaticlebar_green_right);
				break;
			case 2:
				circleOne.setImageResource(R.drawable.check_progress_blue);
				circleTwo.setImageResource(R.drawable.check_progress_blue);
				circleThree.setImageResource(R.drawable.check_progress_blue);
				acrossOneFirst.setBackgroundResource(R.drawable.progress_vaticlebar_green_left);
				acrossOneSecond.setBackgroundResource(R.drawable.progress_vaticlebar_green_right);
				acrossTwoFirst.setBackgroundResource(R.drawable.progress_vaticlebar_green_left);
				acrossTwoSecond.setBackgroundResource(R.drawable.progress_vaticlebar_green_right);
				break;
			default:
				break;
		}
		// The rule title and description come from the review-list response that triggered this
		// call.
		msgOne.setText(kdRule.getKd_rule_title());
		msgTwo.setText(description);
		if (handle == 1) {
			titleView.setTitle("初审资料");
		} else if (handle == 2) {
			titleView.setTitle("复审资料");
		}
		// Called only after a successful parse, so the list replaces any progress or error view.
		showListView();
	}

	// 提交资料
	private Response.Listener<JSONObject> submitListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			handleSubmit(response);
		}

		public void handleSubmit(JSONObject response) {
			// The timeout message is removed only when the dialog is still showing.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				dialogHandler.removeMessages(dialogTimeoutMsg);
			}
			try {
				int code = response.getInt("code");
				// Code 0 means success; any other code shows the server message as a toast and
				// leaves the user on this screen to submit again.
				if (code == 0) {
					DialogUtils.showDialogWithTitle(LoanPreliminaryDataActivity.this, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Existing MyLoanActivity instances are finished first, then a fresh
							// one is started and this screen closes.
							ActivityStackManager.getInstance().finishAllOf(MyLoanActivity.class);
							Intent intent = new Intent(LoanPreliminaryDataActivity.this, MyLoanActivity.class);
							startActivity(intent);
							finish();
						}
					}, "提交成功，请去我的借款查看", "去看看", Gravity.CENTER);
				} else {
					// JSON errors in this response, including a missing message field, are shown
					// through showErrReq.
					DialogUtils.showShortToast(context, response.getString("message") + "，请重新提交");
				}
			} catch (JSONException e) {
				showErrReq();
			}
		}
	};

	// 获取审核资料列表
	private Response.Listener<JSONObject> reviewListListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			handleReviewList(response);
		}

		public void handleReviewList(JSONObject response) {
			try {
				// The server's handle replaces the local value only when no launching intent was
				// captured in initData.
				if (intent == null) {
					handle = response.getInt("handle");
				}
				description = response.getString("desc");
				status = response.getInt("status");
				isUpload = response.getInt("is_upload");
				JSONObject kdRuleObj = response.getJSONObject("kd_rule");
				kdRuleTitle = kdRuleObj.getString("kd_rule_title");
				kdRule = new LoanKdRule(kdRuleTitle,
						kdRuleObj.getString("kd_rule_content"),
						kdRuleObj.getString("kd_rule_value"));

				// The list is cleared before parsing, so each response replaces the rows instead
				// of appending duplicates.
				JSONArray arr = response.getJSONArray("data");
				photoList.clear();
				for (int i=0, size=arr.length(); i<size; i++) {
					JSONObject tmp = arr.getJSONObject(i);
					String statusInfo = tmp.optString("status_info");
					if (statusInfo == null) statusInfo = "";
					LoanUpLoadParentPhoto photo = new LoanUpLoadParentPhoto(tmp.getString("column"),
							tmp.getString("message"), tmp.getInt("status"), isUpload, statusInfo, tmp.getString("title"),
							tmp.getInt("is_column_upload"));
					photoList.add(photo);
				}
				// Set before redrawing so that later errors show as toasts while the loaded list
				// stays on screen.
				dataLoaded = true;
				adapter.notifyDataSetChanged();
				updateStepView();
			} catch (JSONException e) {
				showErrReq();
			}
		}
	};

	// 上传图片回调刷新界面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the upload screen reloads the list; a cancelled upload
		// leaves it as it was.
		if (requestCode == REQUEST_CODE_PHOTO_UPLOAD && resultCode == RESULT_OK) {
			loadReviewList();
		}
	}

	@Override
	public void showNoNetwork() {
		showStateMessage(false);
	}

	@Override
	public void showErrReq() {
		showStateMessage(true);
	}

	private void showStateMessage(Boolean isError) {
		// Before the first successful load, the error layout with its retry text replaces the
		// list; afterwards only a toast appears.
		if (dataLoaded == false) {
			noNetLayout.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			networkText.setText(isError ? "网络出错" : "网络未连接");
		} else {
			DialogUtils.showShortToast(context, isError ? "网络出错，请稍后再试" : "网络未连接，请检查网络设置后再试");
		}
	}

	private void showListView() {
		noNetLayout.setVisibility(View.GONE);
		progressView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void loadReviewList() {
		// The progress view is shown only for the first load; reloads after an upload or a retry
		// keep the current list visible.
		if (dataLoaded == false) {
			noNetLayout.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		// Retries and reloads reuse the current handle, which may have been updated from a
		// previous response.
		String url = reviewListUrl + "?handle=" + handle + "&loan_record_id=" + loanRecordId;
		sendRequest(url, reviewListListener);
	}
}
