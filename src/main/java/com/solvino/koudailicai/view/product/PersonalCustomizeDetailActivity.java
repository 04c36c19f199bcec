/*
 * Shows the detail page of a personal-customize product. onCreate registers a receiver that closes
 * the screen on an "invest_disable" broadcast, sizes the views from the screen dimensions, and
 * shows the first locally cached record if one exists. It then calls
 * pullRefreshLayout.setLoadRefreshing after 500 ms. Network responses go through parseData to
 * parseDetailInfo, which replaces the shared data field, loads the detail web page and redraws
 * through updateViews. The invest button sends the user to login, to identity confirmation, or on
 * to PersonalCustomizeActivity, depending on login and verification state.
 */
package com.solvino.koudailicai.view.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.PersonalCustomizeDetailInfo;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.share.ShareBoardPopup;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.NetActivity;
import com.solvino.koudailicai.view.NetScrollViewActivity;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.invest.PersonalCustomizeActivity;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.ConfirmIdentityActivity;
import com.galvovo.database.OrmManager;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCustomizeDetailActivity extends NetScrollViewActivity {
	private ScrollView scrollView;
	/**
	 * 详情主体区域
	 */
	private RelativeLayout detailView;

	/**
	 * 年化收益率（标签）
	 */
	private TextView aprLabel;
	/**
	 * 年化收益率（数值&单位）
	 */
	private TextView apr;
	private TextView profitsTip;

	private RelativeLayout bottomLayout;
	private TextView investButton;

	private View lineView;

	/**
	 * 跑马灯
	 */
	private TextView marqueeText;
	private RelativeLayout marqueeLayout;


	private WebView detailWeb;
	
	private ShareInfo shareInfo;

	/**
	 * Fraction of screen height used as the APR label's top margin; on a 1920 px tall screen 1920
	 * * 0.053 = 101.76, truncated to 101 px.
	 */
	private double aprTopRatio = 0.053;
	/**
	 * Used as the top margin of both profitsTip and lineView, so both get the same gap.
	 */
	private double tipTopRatio = 0.025;
	private String detailUrl;

	private int screenHeight;
	private int screenWidth;
	/**
	 * Fraction of screen width kept for content; each side margin is (w - w * 0.919) / 2, e.g.
	 * 1080 px gives 87.48 / 2 = 43.74, truncated to 43 px.
	 */
	private double sideMarginRatio = 0.919;
	/**
	 * Sets both the bottom bar height and the web view's bottom margin, so the web content ends
	 * where the overlaid bar begins (192 px on a 1920 px screen).
	 */
	private double bottomMarginRatio = 0.1;
	/**
	 * Invest button height as a fraction of screen height, e.g. 1920 * 0.07 = 134.4, truncated to
	 * 134 px.
	 */
	private double buttonHeightRatio = 0.07;
	private static final int shareType = 2;


	/**
	 * Created on the thread that builds the activity, so the delayed runnables below run on that
	 * same UI thread.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must stay paired with the unregisterReceiver call in onDestroy.
		registerInvestReceiver();
		initDetailUrl();
		// initViews must run before adjustLayout, which reads the layout params of the views found
		// there; bottomLayout has params only after it has been added to its parent.
		initViews();
		adjustLayout();
		// On a first start data is still null, so this builds a placeholder titled "私人订制" before
		// any cached or network data arrives.
		setupTitleBar();
		bindListeners();

		loadCachedData();

		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
	}


	private void initDetailUrl() {
		detailUrl = getStringOrDefault(207, "https://deposit.example/personal/personal-detail");
	}

	private void initViews() {
		scrollView = (ScrollView) findViewById(R.id.scrollview);

		detailView = (RelativeLayout) findViewById(R.id.detailView);
		lineView = findViewById(R.id.lineAboveWebview);
		detailWeb = (WebView) findViewById(R.id.detail_web);
		detailWeb.getSettings().setJavaScriptEnabled(true);

		aprLabel = (TextView) findViewById(R.id.aprLabel);
		apr = (TextView) findViewById(R.id.apr);

		profitsTip = (TextView) findViewById(R.id.profitsTip);

		marqueeText = (TextView) findViewById(R.id.tvTtYellowMarqueeInfo);
		marqueeLayout = (RelativeLayout) findViewById(R.id.rlTtYellowMarqueeInfo);

		// Inflated without a parent, then added to the first child of the content root. The
		// RelativeLayout.LayoutParams cast on the next line holds only when that child is a
		// RelativeLayout.
		bottomLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.sublayout_btn_bottom, null);
		((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)).addView(bottomLayout);
		((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		investButton = (TextView) bottomLayout.findViewById(R.id.investBtn);

		autoRefresh = false;
	}

	private void setupTitleBar() {
		// Later calls, made from updateViews after data has been set, skip the placeholder and use
		// the loaded title.
		if (data == null) {
			data = new PersonalCustomizeDetailInfo();
			((PersonalCustomizeDetailInfo) data).setTitle("私人订制");
		}
		// Only the exact string "1" adds the share action; null or any other value gives a plain
		// title bar. The summary fills both text slots of ShareInfo.
		if("1".equals(((PersonalCustomizeDetailInfo)data).getProject_is_share())){
			shareInfo = new ShareInfo(((PersonalCustomizeDetailInfo) data).getTitle(),
					((PersonalCustomizeDetailInfo) data).getSummary(),
					((PersonalCustomizeDetailInfo) data).getProject_share_url(),
					((PersonalCustomizeDetailInfo) data).getSummary(),
					null);
			initTitleBar(((PersonalCustomizeDetailInfo) data).getTitle(), null, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showShareDialog(null, shareType);
				}
			}, "分享");
		}else{
			initTitleBar(((PersonalCustomizeDetailInfo) data).getTitle(),(View.OnClickListener) null, (View.OnClickListener) null, (String) null);
		}
		
	}

	private void adjustLayout() {
		screenHeight = getScreenHeight();
		screenWidth = getScreenWidth();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) aprLabel.getLayoutParams();
		params.topMargin = (int) ((screenHeight) * aprTopRatio);
		aprLabel.setLayoutParams(params);

		RelativeLayout.LayoutParams tipParams = (RelativeLayout.LayoutParams) profitsTip.getLayoutParams();
		tipParams.topMargin = (int) ((screenHeight) * tipTopRatio);
		profitsTip.setLayoutParams(tipParams);

		marqueeText.setPadding((int) ((screenWidth - screenWidth * sideMarginRatio) / 2), 0, (int) ((screenWidth - screenWidth * sideMarginRatio) / 2), 0);

		RelativeLayout.LayoutParams lineLayoutParams = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
		lineLayoutParams.topMargin = (int) ((screenHeight) * tipTopRatio);
		lineView.setLayoutParams(lineLayoutParams);
		RelativeLayout.LayoutParams webLayoutParam = (RelativeLayout.LayoutParams) detailWeb.getLayoutParams();
		webLayoutParam.bottomMargin = (int) ((screenHeight) * bottomMarginRatio);
		detailWeb.setLayoutParams(webLayoutParam);

		RelativeLayout.LayoutParams buttomLayoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
		buttomLayoutParams.height = (int) ((screenHeight) * bottomMarginRatio);
		bottomLayout.setLayoutParams(buttomLayoutParams);
		RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) investButton.getLayoutParams();
		buttonParams.height = (int) ((screenHeight) * buttonHeightRatio);
		buttonParams.leftMargin = (int) ((screenWidth - screenWidth * sideMarginRatio) / 2);
		buttonParams.rightMargin = (int) ((screenWidth - screenWidth * sideMarginRatio) / 2);
		investButton.setLayoutParams(buttonParams);
	}

	private void bindListeners() {
		investButton.setOnClickListener(investClickListener);
	}

	private void loadCachedData() {
		// Only the first cached row is used; a null or empty result leaves data as it was.
		List<PersonalCustomizeDetailInfo> cachedData = OrmManager.queryAll(PersonalCustomizeDetailInfo.class);
		if (cachedData != null && cachedData.size() > 0) {
			data = cachedData.get(0);
			updateViews(false);
		}
		// The refresh indicator is started after 500 ms instead of straight away in onCreate.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullRefreshLayout.setLoadRefreshing();
			}
		}, 500);
	}
	
	/**
	 * Redraws every view from data. The visibility and click listeners are set in both branches of
	 * each check, so a later record with fewer fields hides or clears what an earlier one showed.
	 */
	private void updateViews(boolean cached) {
		if (data != null) {
			setupTitleBar();

			detailView.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);

			SpannableString sStr = new SpannableString(((PersonalCustomizeDetailInfo) data).getFloating_rate());
			// Shrinks every '%' to 40% size; for "8%-12%" spans land on indexes 1 and 5. Searching
			// from fromIndex + 1 stops the same '%' from being found again.
			int fromIndex = ((PersonalCustomizeDetailInfo) data).getFloating_rate().indexOf("%");
			while (fromIndex > -1) {
				sStr.setSpan(new RelativeSizeSpan(0.4f), fromIndex, fromIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				fromIndex = ((PersonalCustomizeDetailInfo) data).getFloating_rate().indexOf("%", fromIndex + 1);
			}
			apr.setText(sStr);
			// With the 0.4 span, each '%' renders at 16 sp against the 40 sp digits.
			apr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);

			if (!StringUtil.isEmpty(((PersonalCustomizeDetailInfo) data).getDetail_desc())) {
				profitsTip.setText(((PersonalCustomizeDetailInfo) data).getDetail_desc());
				profitsTip.setVisibility(View.VISIBLE);
			} else {
				profitsTip.setVisibility(View.GONE);
			}


			if (!StringUtil.isEmpty(((PersonalCustomizeDetailInfo) data).getActivity_content())) {
				marqueeLayout.setVisibility(View.VISIBLE);
				marqueeText.setText(((PersonalCustomizeDetailInfo) data).getActivity_content());
				if (!StringUtil.isEmpty(((PersonalCustomizeDetailInfo) data).getActivity_url())) {
					marqueeLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PersonalCustomizeDetailActivity.this, WebViewActivity.class);
							intent.putExtra("url", ((PersonalCustomizeDetailInfo) data).getActivity_url());
							intent.putExtra("title", ((PersonalCustomizeDetailInfo) data).getActivity_title());
							intent.putExtra("shareInfo", new ShareInfo(((PersonalCustomizeDetailInfo) data).getActivity_title(),
									((PersonalCustomizeDetailInfo) data).getActivity_content(),
									((PersonalCustomizeDetailInfo) data).getShare_url(),
									((PersonalCustomizeDetailInfo) data).getActivity_content(
									), null));
							intent.putExtra("shareFlag", 1);
							startActivity(intent);
						}
					});
				} else {
					// Clears any listener left from an earlier record that had an activity URL.
					marqueeLayout.setOnClickListener(null);
				}
				// A TextView marquee scrolls only while the view is selected or focused.
				marqueeText.setSelected(true);
			} else {
				marqueeLayout.setVisibility(View.GONE);
			}

			// An empty btn_desc falls back to the default "立即预约" label.
			investButton.setText(StringUtil.isEmpty(((PersonalCustomizeDetailInfo) data).getBtn_desc()) ? "立即预约" : ((PersonalCustomizeDetailInfo) data).getBtn_desc());
			investButton.setBackgroundResource(R.drawable.btn_red_background);
			investButton.setOnClickListener(investClickListener);

		}

		// Runs even when data is null, so each redraw returns the page to the top.
		scrollView.scrollTo(0, 0);
	}
	
	private void showShareDialog(ShareBoardPopup.ShareSuccessListener shareSuccessListener, int shareFlag) {
		// Uses the shareInfo built in setupTitleBar, so share is reachable only after that method
		// found project_is_share equal to "1".
		ShareBoardPopup popup = new ShareBoardPopup(this, null, null, shareInfo, shareFlag, shareListener);
		popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 跳转实名认证
	 */
	private View.OnClickListener confirmIdentityListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// dialog was set by investClickListener when it showed the verification prompt.
			dialog.cancel();
			StringUtil.startActivity(PersonalCustomizeDetailActivity.this, ConfirmIdentityActivity.class);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results to the Umeng share SDK so share flows started from the popup
		// receive their callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}


	private View.OnClickListener investClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The checks run in order: login first, then real_verify_status equal to "1"; only a
			// user who passes both reaches the booking screen.
			if (!KDLCApplication.instance.isLoggedIn()) {
				dialog = DialogUtils.showFlaggedDialog(PersonalCustomizeDetailActivity.this, true, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(PersonalCustomizeDetailActivity.this, LoginAlreadyActivity.class);
						PersonalCustomizeDetailActivity.this.startActivity(i);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}, "您还未登录，现在去登录？");
			} else if (!KDLCApplication.instance.isPreferenceEqual("real_verify_status", "1")) {
				dialog = DialogUtils.showFlaggedDialog(PersonalCustomizeDetailActivity.this, true, confirmIdentityListener, "您还未通过实名认证，现在去认证？");
			} else {

				Intent i = new Intent(PersonalCustomizeDetailActivity.this, PersonalCustomizeActivity.class);
				// Passes whatever data holds, so before any load this is the placeholder or the
				// cached record.
				i.putExtra("PersonalCustomizeDetailInfo", (Parcelable) data);
				startActivity(i);
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in registerInvestReceiver.
		unregisterReceiver(investDisableReceiver);
	}

	public void registerInvestReceiver() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("invest_disable");
		registerReceiver(investDisableReceiver, intentFilter);
	}

	private BroadcastReceiver investDisableReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Lets another screen close this one by broadcasting "invest_disable".
            if (action.equals("invest_disable")) {
				PersonalCustomizeDetailActivity.this.finish();
			}
		}

	};

	@Override
	protected int initStatusViews() {
		return R.layout.activity_trust_detail;
	}

	@Override
	protected void retryLoad() {
		// Waits 500 ms before requesting detailUrl again.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestData(detailUrl);
			}
		}, 500);
	}

	/**
	 * 请求网络回调
	 */
	@Override
	protected Object parseData(JSONObject response) {
		return parseDetailInfo(response);
	}
	
	protected PersonalCustomizeDetailInfo parseDetailInfo(JSONObject response) {
		try {
			// A missing "code" throws JSONException, which reaches the catch below.
			int code = response.getInt("code");
			// 包含标的信息
			if (code == 0) {
				JSONObject data_json = response.getJSONObject("info");
				// The new object replaces data before it is filled. Fields read with getString,
				// getDouble, getInt or getLong throw on a missing key, leaving data partly filled
				// and the error status shown; opt* fields default to "" or 0. activity_content is
				// trimmed, so whitespace-only content becomes an empty string.
				data = new PersonalCustomizeDetailInfo();
				((PersonalCustomizeDetailInfo) data).setTitle(data_json.getString("title"));
				((PersonalCustomizeDetailInfo) data).setFloating_rate(data_json.getString("floating_rate"));
				((PersonalCustomizeDetailInfo) data).setApr(data_json.getDouble("apr"));
				((PersonalCustomizeDetailInfo) data).setPeriod(data_json.getInt("period"));
				((PersonalCustomizeDetailInfo) data).setPeriod_desc(data_json.getString("period_desc"));
				((PersonalCustomizeDetailInfo) data).setMin_invest_money(data_json.getLong("min_invest_money"));
				((PersonalCustomizeDetailInfo) data).setMin_invest_money_desc(data_json.getString("min_invest_money_desc"));
				((PersonalCustomizeDetailInfo) data).setSys_time(data_json.optLong("sys_time"));

				((PersonalCustomizeDetailInfo) data).setDetail_desc(data_json.optString("detail_desc"));

				((PersonalCustomizeDetailInfo) data).setBtn_desc(data_json.getString("btn_desc"));
				((PersonalCustomizeDetailInfo) data).setInvest_desc(data_json.optString("invest_desc"));
				((PersonalCustomizeDetailInfo) data).setDetail_url(data_json.optString("detail_url"));
				((PersonalCustomizeDetailInfo) data).setPersonal_invest(data_json.getString("personal_invest"));
				((PersonalCustomizeDetailInfo) data).setProject_is_share(data_json.optString("project_is_share"));
				((PersonalCustomizeDetailInfo) data).setProject_share_url(data_json.optString("project_share_url"));
				((PersonalCustomizeDetailInfo) data).setSummary(data_json.optString("summary"));
				((PersonalCustomizeDetailInfo) data).setActivity_content(data_json.optString("activity_content").trim());
				((PersonalCustomizeDetailInfo) data).setActivity_url(data_json.optString("activity_url"));
				((PersonalCustomizeDetailInfo) data).setActivity_title(data_json.optString("activity_title"));
				((PersonalCustomizeDetailInfo) data).setShare_url(data_json.optString("share_url"));

				// The web page loads only when detail_url is non-empty; otherwise the web view
				// keeps its previous page.
				if (!StringUtil.isEmpty(((PersonalCustomizeDetailInfo) data).getDetail_url())) {
					detailWeb.loadUrl(((PersonalCustomizeDetailInfo) data).getDetail_url());
				}

				updateViews(true);
			}
		} catch (JSONException e) {
			showStatus(otherContainer, NetActivity.NetActivityStatus.STATUS_ERR_NETWORK);
		}
		// For a non-zero code or a parse error this returns the data held before the call, which
		// may be cached, partly filled or the placeholder.
		return (PersonalCustomizeDetailInfo) data;
	}
}
