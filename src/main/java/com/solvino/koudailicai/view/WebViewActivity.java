/*
 * Hosts an in-app browser screen for H5 pages and links those pages to the native parts of the
 * app. onCreate reads the intent extras to pick the start URL, title and share setup. A URL that
 * points at the community forum is handed to the community screen, and this activity finishes
 * without building any views. Otherwise initViews configures the WebView and loads the URL with
 * fromapp and the session id appended. From then on, KdlcWebViewClient and handleUrlScheme
 * intercept every navigation and either route it to a native screen or reload it through loadUrl.
 * JavaMethod lets page scripts configure sharing, set cookies and copy text, and onActivityResult
 * reloads the current page when a native flow finishes.
 */
package com.solvino.koudailicai.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.domain.WhiteBlackControl;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.KdlcProgressBar;
import com.solvino.koudailicai.lib.ui.SubmitView;
import com.solvino.koudailicai.util.ActivityStackManager;
import com.solvino.koudailicai.util.DeviceInfo;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.FileManager;
import com.solvino.koudailicai.util.NetworkUtil;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.UrlUtils;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.util.dialog.QrCodeDialog;
import com.solvino.koudailicai.util.share.ShareBoardPopup;
import com.solvino.koudailicai.view.credits.CreditsExchangeActivity;
import com.solvino.koudailicai.view.credits.MyCreditsActivity;
import com.solvino.koudailicai.view.dragimage.DragImageActivity;
import com.solvino.koudailicai.view.invest.KdlcExtentsionCrowdFundInvest;
import com.solvino.koudailicai.view.invest.PersonalCustomizeActivity;
import com.solvino.koudailicai.view.loan.LoanProjectActivity;
import com.solvino.koudailicai.view.loan.MyLoanActivity;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.koudailicai.view.more.ActiveCenterActivity;
import com.solvino.koudailicai.view.product.TrustDetailActivity;
import com.solvino.koudailicai.view.selfcenter.MessageListActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.AddBankCardActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.ConfirmIdentityActivity;
import com.solvino.koudailicai.view.selfcenter.invite.SendSmsDialog;
import com.solvino.koudailicai.view.selfcenter.password.BackPasswordActivity;
import com.solvino.koudailicai.view.selfcenter.password.ModifyPasswordTradingActivity;
import com.solvino.koudailicai.view.selfcenter.password.SetTradPwdActivity;
import com.solvino.module.auxiliary.event.StatusEvent;
import com.solvino.module.auxiliary.plugin.PluginLauncher;
import com.solvino.module.auxiliary.scheme.SchemeRouter;
import com.solvino.module.community.activity.NewCommunityActivity;
import com.solvino.module.fingerprint.FingerprintChecker;
import com.solvino.module.hybrid.offline.HybridUpdateHelper;
import com.solvino.module.main.MainActivity;
import com.solvino.module.products.productdetail.ProductDetailActivity;
import com.solvino.module.userhall.myfunds.MyFundsNewActivity;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ToastUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the ShareBoardPopup listener in the share paths, so completed shares come back
 * to shareSuccess, where they may be reported to the server.
 */
public class WebViewActivity extends BaseActivity implements
		ShareBoardPopup.ShareSuccessListener {

	/**
	 * Bit flags read from this extra: 0x0001 makes the loaded page's own title replace the title
	 * bar text, and 0x0002 scrolls to the page bottom once the first load finishes, after which
	 * the whole value is reset to 0.
	 */
	public static final String WEB_VIEW_SET_TYPE_EXTRA = "webViewSetType";

	/**
	 * Holds the class name of the launching activity. When it names SplashActivity, both back
	 * paths call exitToMain instead of simply closing.
	 */
	private static final String FROM_ACTIVITY_EXTRA = "fromactivity";
	/**
	 * Starts at 0 and is overwritten from WEB_VIEW_SET_TYPE_EXTRA. onPageFinished clears it after
	 * applying the scroll bit, which also turns off the title bit for the rest of the session.
	 */
	private int webViewSetType = 0;

	private RelativeLayout titleBar;
	private ImageView backButton, closeButton, shareButton;
	private TextView titleText, rightTextButton;

	private KdlcProgressBar progressBar;

	public WebView webView;
	private LinearLayout webContainer;

	/**
	 * Blank view sized to the current soft keyboard height by the global layout listener in
	 * initViews, so content above it stays reachable while the window pans.
	 */
	private View keyboardSpacer; // 键盘高度
	private RelativeLayout.LayoutParams spacerParams;

	/**
	 * url is rewritten as the user navigates, gaining fromapp and session parameters along the
	 * way. originalUrl keeps the normalized intent URL and is passed to the login screen so the
	 * page can be reopened after login. The " " default of activeId is overwritten by
	 * readIntentExtras, possibly with null.
	 */
	private String title, url, originalUrl, activeId = " ", shareType, isSign;

	private RelativeLayout errorLayout;
	private TextView errorText;
	private TextView reloadButton;
	/**
	 * shareInfo comes from the launching intent and drives the title bar share button, while
	 * webShareInfo is rebuilt from page URLs or the JS bridge and drives the bottom share flow.
	 */
	private ShareInfo shareInfo = null;
	private ShareInfo webShareInfo = null;
	private String startFromInsuranceDetail;

	private String fundInfoUrl, reportUrl, sendInviteUrl, fundAccountUpdateUrl;

	/**
	 * Set by the openFileChooser overloads and consumed in onActivityResult for
	 * REQUEST_PICK_IMAGE, which delivers the picked URI or null and then clears it so each chooser
	 * gets exactly one answer.
	 */
	private ValueCallback<Uri> fileCallback;

	AlertDialog alertDialog;
	private boolean needRefresh;

	public final static int RESULT_LOGIN_SUCCESS = 1;

	private final static String ACTIVITY_CLICK_GO_SCHEME = "wap2app://app.launch/activity/clickgo";
	private final static String INTEGRATION_ADDRESS_SCHEME = "wap2app://app.launch/intergration/address";

	private final static String REALNAME_AUTH_SCHEME = "wap2app://app.launch/realname/authentication";
	private final static String TRADE_RECORD_SCHEME = "wap2app://app.launch/fund/tradeRecord";
	private final static String FUND_ACCOUNT_SCHEME = "wap2app://app.launch/fund/fundAccount";
	private final static String PERSONAL_INVEST_SCHEME = "wap2app://app.launch/personal/invest";
	private final static String INVEST_ABORTED_SCHEME = "wap2app://app.insurance/investAborted";
	private final static String INVEST_SUCCESS_SCHEME = "wap2app://app.insurance/investSuccessfully";

	private final static String YIYUAN_INVEST_SOURCE_SCHEME = "wap2app://app.launch/yiyuan/invest?source_id=";
	private final static String YYDB_LOGIN_SCHEME = "wap2app://app.launch/login/applogin?source=yydb";
	private final static String YIYUAN_INVEST_STAGE_SCHEME = "wap2app://app.launch/yiyuan/invest?stage=";

	private final static String LOAN_CLICK_GO_SCHEME = "wap2app://app.launch/loan/clickgo";

	private final static String EXCHANGE_PAY_PWD_SCHEME = "kdlcapp://app.launch/password/exchangepaypwd";
	private final static String SET_PAY_PWD_SCHEME = "kdlcapp://app.launch/password/setpaypwd";
	private final static String RESET_PAY_PWD_SCHEME = "kdlcapp://app.launch/password/resetpaypwd";

	private final static String MY_BORROW_SCHEME = "kdlcapp://app.launch/usercenter/myborrow";

	private final static String SECURITIES_OPEN_LOG_SCHEME = "kdlcapp://app.launch/securities-open-log";

	public final static String SHARE_PLATFORM_TYPE_EXTRA = "share_platform_type";
	private final static String ACTIVITY_CENTER_SCHEME = "wap2app://app.launch/discovery/activity-center";

	/**
	 * These share type codes are handed to ShareBoardPopup and come back as the type argument of
	 * shareSuccess. They are separate from the request codes below, even though the value 12
	 * appears in both groups.
	 */
	private final static int SHARE_TYPE_ACTIVITY = 8;
	private final static int SHARE_TYPE_PACKET_RULE = 10;
	public final static int SHARE_TYPE_PRIZE = 12;

	private final static int REQUEST_MODIFY_TRADE_PWD = 14;
	private final static int REQUEST_SET_TRADE_PWD = 13;

	public final static int REQUEST_SELECT_CONTACT = 15;

	private String LOGIN_SCHEME = "wap2app://app.launch/login/applogin";
	/**
	 * Request code for the login screen. onActivityResult reloads the page only when this request
	 * returns RESULT_LOGIN_SUCCESS (1) with non-null data.
	 */
	private int REQUEST_LOGIN = 0;

	private int REQUEST_PICK_IMAGE = 1;
	private static final int REQUEST_LOAN_OR_INVEST = 11;

	private static final int REQUEST_YYDB = 12;

	private String GO_FLAG;
	private String GO_TYPE;

	/**
	 * Set when readIntentExtras redirects to the community screen. In that case initViews never
	 * runs and webView stays null, so the lifecycle methods check this flag before touching it.
	 */
	private boolean openedCommunity = false;
	private boolean pendingReload = false;

	public static final int SHARE_TYPE_DEFAULT = 2;
	private String reportShareType;
	/**
	 * Chooses the title bar decoration in setupTitleBar: 1 shows the share icon, 4 shows a text
	 * share button, 2 shows a rules link, and 3 shows a help icon. Value 4 also changes the login
	 * prompt text and the dialog used after a share is reported.
	 */
	private int shareFlag = 0;
	private int shareBtnType;
	private String shareButtonTip;
	private String activityId;
	private String activityUrl;
	/**
	 * Ordered map from platform key to display label. The order of insertion is the order in which
	 * platforms are listed. The parse methods and configureShare clear it whenever a platform list
	 * is supplied.
	 */
	private LinkedHashMap<String, String> sharePlatforms = new LinkedHashMap<String, String>();

	private View.OnClickListener backClickListener;
	private View.OnClickListener shareClickListener;
	private View.OnClickListener bottomShareListener;

	/**
	 * Defaults used by handleGoRedirect. handleGoParams overwrites them, and a later URL that
	 * lacks a parameter keeps the value left by an earlier one.
	 */
	private String goProjectId = "0";
	private String goProjectType = "3";
	private String goTitle = "";

	private boolean hasShare = false;

	private String shareLabel;
	private String shareTypeParam;
	private String activityIdParam;
	private String userAgent;

	private ShareBoardPopup shareDialog;

	private WhiteBlackControl whiteBlackControl;
	private boolean isPendingShare = false;

	/**
	 * Closes any loading dialog, then acts on the server code. On 0 it shows the message and
	 * reloads the current page, adding SESSIONID if missing. On -2 it shows a loading dialog. Any
	 * other code only shows the message, and a malformed body shows an empty toast.
	 */
	private Response.Listener<JSONObject> refreshResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.cancel();
				// Removes the pending loading message so that it cannot reopen the dialog after
				// this response has arrived.
				mainHandler.removeMessages(loadingMessageWhat);
			}
			try {
				if (response.getInt("code") == 0) {
					DialogUtils.showShortToast((Context) currentActivity,
							response.optString("err_msg"));
					String url = webView.getUrl();
					if (!url.contains("SESSIONID")) {
						url = UrlUtils.appendQuery(url, "SESSIONID=" + KDLCApplication.instance.getSessionId());
					}
					onUrlChanged(url);
					webView.loadUrl(url);
				} else if (response.getInt("code") == -2) {
					loadingDialog = DialogUtils
							.showDefaultLoadingDialog(WebViewActivity.this);
				} else {
					DialogUtils.showShortToast((Context) currentActivity,
							response.optString("err_msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				DialogUtils.showShortToast((Context) currentActivity, "");
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The window pans rather than resizes when the keyboard opens. The keyboard spacer from
		// initViews supplies the extra room at the bottom.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		setContentView(R.layout.activity_webview);

		// Registration happens before the community check and onDestroy unregisters
		// unconditionally, so both paths keep the EventBus registration balanced.
		EventBus.getDefault().register(this);

		/** 加载白名单控制 */
		loadWhiteBlackControl();

		// May start the community screen and finish this one. The branch below then skips all view
		// setup because openedCommunity is set.
		readIntentExtras();

		if (!openedCommunity) {
			// Must run before setupBottomShare and setupTitleBar, because both of them dereference
			// the title bar views that it looks up.
			initViews();
			if (hasShare) {
				setupBottomShare();
			}
			setupTitleBar();
			SystemBarTintAdjustManager.getInstance().setActivity(this)
					.setStatusBar(R.color.global_red_color, true);
			loadWebConfig();
		} else {
			Logger.info("isToCommit", "isToCommit" + openedCommunity);
		}

	}

	/**
	 * Overrides the font scale on every resource lookup so that the system font size setting does
	 * not enlarge the pages. A stored screenHeight of "800" gives a scale of 0.9, while "900" or
	 * an empty value gives 1.0. Apart from fontScale, the configuration applied here holds default
	 * values.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		config.fontScale = 1.0f;
		if (!StringUtil.isEmpty(KDLCApplication.instance
				.getPreference("screenHeight"))
				&& Integer.parseInt(KDLCApplication.instance
						.getPreference("screenHeight")) < 860) {
			config.fontScale = 0.9f;
		}
		if (res != null) {
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
		return res;
	}

	/**
	 * Reads global config entry 275 as JSON into a WhiteBlackControl, or uses an empty default
	 * when the entry is blank. setDomainCookie later checks it against the current URL.
	 */
	private void loadWhiteBlackControl() {
		String nativeHttpWhiteList = KDLCApplication.instance
				.getGlobalConfigValue(275);
		if (StringUtil.isEmpty(nativeHttpWhiteList)) {
			whiteBlackControl = new WhiteBlackControl();
		} else {
			whiteBlackControl = JsonUtil.fromJson(nativeHttpWhiteList,
					WhiteBlackControl.class);
		}
	}

	/**
	 * Fills the title and back button, then decorates the right side of the title bar according to
	 * shareFlag. Flags 1 and 4 do so only when the intent carried shareInfo.
	 */
	protected void setupTitleBar() {
		titleText.setText(this.title);

		this.backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackAction();
			}
		});

		if ((this.shareFlag == 1 || this.shareFlag == 4) && shareInfo != null) {

			if (this.shareFlag == 1) {
				this.shareButton.setVisibility(View.VISIBLE);
				this.shareButton
						.setImageResource(R.drawable.icon_webview_share);
				this.rightTextButton.setVisibility(View.GONE);
			} else {
				this.rightTextButton.setVisibility(View.VISIBLE);
				this.rightTextButton.setText("分享有奖");
				this.shareButton.setVisibility(View.GONE);
			}

			// Kept in a field so that shouldOverrideUrlLoading can reattach this same listener
			// after an ordinary navigation.
			shareClickListener = new View.OnClickListener() {

				public void onClick(View packageArray) {
					showShareDialog(shareInfo, WebViewActivity.this, null,
							SHARE_TYPE_DEFAULT);
				}
			};
			rightTextButton.setOnClickListener(shareClickListener);
			shareButton.setOnClickListener(shareClickListener);

		} else if (shareFlag == SHARE_TYPE_DEFAULT) {

			this.rightTextButton.setVisibility(View.VISIBLE);
			rightTextButton.setText("规则详情");

			shareButton.setVisibility(View.GONE);

			rightTextButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(WebViewActivity.this, WebViewActivity.class);
					// Opens the stored rule page in a new instance of this activity. An empty
					// preference is replaced with " ", so the extra is never blank and
					// readIntentExtras's default URL is not used.
					intent.putExtra(
							"url",
							StringUtil.isEmpty(KDLCApplication.instance
									.getPreference("packetRuleUrl")) ? " "
									: KDLCApplication.instance
											.getPreference("packetRuleUrl"));
					WebViewActivity.this.startActivity(intent);
				}

			});
		} else if (shareFlag == 3) {
			this.rightTextButton.setVisibility(View.GONE);
			this.shareButton.setVisibility(View.VISIBLE);
			this.shareButton
					.setImageResource(R.drawable.selftcenter_lastday_help);
			this.shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(WebViewActivity.this, WebViewActivity.class);
					EventTracker.onEvent(WebViewActivity.this,
							"App_Rule_Description_Click", "体验金说明");
					intent.putExtra("title", "体验金说明");
					intent.putExtra("url",
							WebViewActivity.this.getIntent().getStringExtra(
									"help_page"));
					WebViewActivity.this.startActivity(intent);
				}
			});

		}

	}

	/**
	 * Copies the intent extras into fields in a fixed order. It may finish the activity on a
	 * community URL but still keeps reading the remaining extras. When the URL carries is_share=1
	 * with a title and description, it also prepares webShareInfo for the bottom share button.
	 */
	private void readIntentExtras() {
		Intent originIntent = this.getIntent();
		this.activeId = originIntent.getStringExtra("activeId");
		this.isSign = originIntent.getStringExtra("is_sign");
		this.webViewSetType = originIntent.getIntExtra(
				WebViewActivity.WEB_VIEW_SET_TYPE_EXTRA, 0);
		this.startFromInsuranceDetail = originIntent
				.getStringExtra("start_from_insurance_detail");

		// An empty or missing url extra falls back to a fixed default page, so the code below can
		// treat url as non-null.
		this.url = StringUtil.isEmpty(originIntent.getStringExtra("url")) ? "https://pre-api.service.example"
				: originIntent.getStringExtra("url");
		this.url = StringUtil.normalizeUrl(this.url);
		Logger.debug("====msg_webview_url:", "webUrl:  " + this.url);
		this.originalUrl = this.url;

		this.shareType = StringUtil.isEmpty(originIntent
				.getStringExtra("shareType")) ? "0" : originIntent
				.getStringExtra("shareType");

		// Community pages open in their own screen. This activity finishes at once, and
		// openedCommunity prevents onCreate from building the views.
		if (this.url.contains("https://deposit.service.example/page/forum-bbs")
				|| this.url.contains("/bbs/")) {
			openedCommunity = true;
			Logger.warn("isToCommit跳转社区url＝" + url);
			Intent intent = new Intent(WebViewActivity.this,
					NewCommunityActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
			WebViewActivity.this.finish();
		}

		pendingReload = false;

		this.title = StringUtil.isEmpty(originIntent
				.getStringExtra("title")) ? "" : originIntent
				.getStringExtra("title");
		this.shareFlag = getIntent().getIntExtra("shareFlag", 0);

		this.shareInfo = originIntent.getParcelableExtra("shareInfo");

		// All three markers must be present. The two branches build webShareInfo the same way and
		// differ only in whether the share URL is also saved to the "shareUrl" preference, which
		// the red packet share flow and the QR code dialog read later.
		if (this.url.contains("is_share=1")
				&& this.url.contains("share_title=")
				&& this.url.contains("share_desc=")) {
			final String url = this.url;
			if (this.url.contains("share_platform")) {
				webShareInfo = new ShareInfo();
				parseShareTitleParams(webShareInfo, this.url);
				webShareInfo.setUrl(url);
				hasShare = true;
				KDLCApplication.instance.setPreference("shareUrl",
						webShareInfo.getUrl());
			} else {
				webShareInfo = new ShareInfo();
				parseShareTitleParams(webShareInfo, this.url);
				webShareInfo.setUrl(url);
				hasShare = true;
			}

		}

	}

	/**
	 * Reads four endpoint URLs from global config entries 169, 116, 259 and 114 once the config
	 * has loaded. Any entry that is still empty falls back to a fixed URL, so later requests and
	 * redirects always have an endpoint.
	 */
	protected void loadWebConfig() {
		if (getGlobalConfig().isConfigLoaded()) {
			this.reportUrl = getGlobalConfig().getGlobalConfigValue(169);
			this.fundInfoUrl = KDLCApplication.instance
					.getGlobalConfigValue(116);
			this.fundAccountUpdateUrl = KDLCApplication.instance
					.getGlobalConfigValue(259);
			this.sendInviteUrl = getGlobalConfig().getGlobalConfigValue(114);
		}

		// 防止未进行调取接口就改为本地写死 string
		if (StringUtil.isEmpty(this.reportUrl)) {
			this.reportUrl = "https://deposit.service.example/activity/success-up";
		}
		if (StringUtil.isEmpty(this.fundInfoUrl)) {
			this.fundInfoUrl = "https://deposit.service.example/fund/fund-info";
		}
		if (StringUtil.isEmpty(this.fundAccountUpdateUrl)) {
			this.fundAccountUpdateUrl = "https://deposit.service.example/fund/fund-account-update";
		}
		if (StringUtil.isEmpty(this.sendInviteUrl)) {
			this.sendInviteUrl = "https://deposit.service.example/account/send-invite-sms";
		}
	}

	/**
	 * Looks up the views, wires the close, reload and back handlers, configures the WebView, and
	 * starts the first load. The WebView stays invisible until onPageFinished decides between
	 * showing it and showing the error layout.
	 */
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	private void initViews() {

		titleBar = (RelativeLayout) findViewById(R.id.rl_title);
		backButton = (ImageView) findViewById(R.id.iv_webview_back);
		closeButton = (ImageView) findViewById(R.id.iv_webview_close);
		titleText = (TextView) findViewById(R.id.title_text);
		// 右侧文字按钮
		rightTextButton = (TextView) findViewById(R.id.tv_text_btn);

		// 右侧分享按钮
		shareButton = (ImageView) findViewById(R.id.iv_webview_share);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The extra key "frowWhere" is read exactly as spelled. When it matches, the
				// caller receives RESULT_OK on close, as it does on the final back step in
				// onBackAction.
				if ("fromMyFundDetail".equals(getIntent().getStringExtra(
						"frowWhere"))) {

					WebViewActivity.this.setResult(Activity.RESULT_OK);
				}

				WebViewActivity.this.finish();
			}
		});

		progressBar = (KdlcProgressBar) findViewById(R.id.progress_bar_horizontal);
		webView = (WebView) findViewById(R.id.webviewAw);
		webContainer = (LinearLayout) findViewById(R.id.ll_web);

		// 精准键盘高度调控
		keyboardSpacer = findViewById(R.id.ding);
		spacerParams = (RelativeLayout.LayoutParams) keyboardSpacer
				.getLayoutParams();
		// Measures the keyboard on every layout pass as the root view height minus the bottom of
		// the visible frame. For example, a root height of 1920 and a visible bottom of 1200 give
		// a 720 pixel spacer. When the keyboard is closed the difference is 0 and the spacer is
		// hidden.
		webContainer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						getWindow().getDecorView()
								.getWindowVisibleDisplayFrame(r);
						int keyboardHeight = getWindow().getDecorView()
								.getRootView().getHeight() - r.bottom;

						if (keyboardHeight > 0) {
							spacerParams.height = keyboardHeight;
							keyboardSpacer.setLayoutParams(spacerParams);
							keyboardSpacer.setVisibility(View.VISIBLE);
						} else {
							keyboardSpacer.setVisibility(View.GONE);
						}
					}
				});

		errorLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
		reloadButton = (TextView) findViewById(R.id.networkload);
		errorText = (TextView) findViewById(R.id.networktext);

		// Retries this.url, which is the last URL this activity loaded rather than the page's own
		// current URL, and only does so when a network connection is available.
		reloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetworkUtil.isNetworkAvailable(WebViewActivity.this)) {
					ToastUtil.showToast(WebViewActivity.this, "网络未连接,请稍后重试!");
				} else {
					errorLayout.setVisibility(View.GONE);
					webView.loadUrl(WebViewActivity.this.url);
				}
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);
		// Appends "/KDLC/" plus the app version to the default user agent string so that pages can
		// tell they are running inside the app.
		userAgent = webView.getSettings().getUserAgentString();
		webView.getSettings().setUserAgentString(
				userAgent + "/KDLC/" + DeviceInfo.getAppVersionName());
		// Zoom controls are offered only when the intent carries is_sign "1". The on-screen
		// control setter exists from API 11 onward, which is why it sits behind the version check.
		if ("1".equals(isSign)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				webView.getSettings().setDisplayZoomControls(true);
			}
			webView.getSettings().setBuiltInZoomControls(true);
		}
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// 开启 DOM storage API 功能
		webView.getSettings().setDomStorageEnabled(true);
		// 开启 database storage API 功能
		webView.getSettings().setDatabaseEnabled(true);
		// 关闭远程调试。（WebViewDevTool）
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Turns off remote debugging of WebView contents. The flag is process-wide, so it
			// applies to every WebView in the app.
			WebView.setWebContentsDebuggingEnabled(false);
		}
		// Javascript交互逻辑
		// 提供给H5调用交互逻辑 function方法
		webView.addJavascriptInterface(new JavaMethod(), "kdlcJsApi");

		// Marks the request as coming from the app before the session is appended. For example
		// "/page" becomes "/page?fromapp=1", and "/page?a=1" becomes "/page?a=1&fromapp=1".
		url = url.contains("?") ? url + "&fromapp=1" : url
				+ "?fromapp=1";

		url = StringUtil.appendSession(url);

		onUrlChanged(url);
		webView.loadUrl(url);

		webView.setWebViewClient(new KdlcWebViewClient());
		webView.setWebChromeClient(new KdlcWebChromeClient());
		// The page stays hidden here and onPageFinished makes it visible. Otherwise a failed load
		// would briefly show the WebView's own error page before the native error layout replaces
		// it.
		webView.setVisibility(View.INVISIBLE);
		// Sends a back key press on the WebView to onBackAction, so web history is walked before
		// the screen closes. Returning true for ACTION_DOWN stops the activity's own back handling
		// from also running.
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					WebViewActivity.this.onBackAction();
					handled = true;
				}
				return handled;
			}
		});
	}

	/**
	 * EventBus calls this on the main thread for each posted StatusEvent. Code 101 reloads the
	 * page, while every other code is ignored.
	 */
	public void onEventMainThread(StatusEvent e) {
		if (101 == e.getCode() && webView != null) {
			webView.reload();
		}
	}

	@Override
	protected void onPause() {
		if (!openedCommunity) {
			webView.onPause();
		}
		super.onPause();
	}

	/**
	 * Clears two global flags on every resume. When isUpdateChecked is set, both flags are
	 * consumed and the current page is reloaded with SESSIONID added if it is missing.
	 */
	@Override
	protected void onResume() {
		if (!openedCommunity) {
			AppConstants.isPasswordSet = false;
			AppConstants.isNetworkReady = false;
			if (AppConstants.isUpdateChecked) {
				AppConstants.isSplashDisplayed = false;
				AppConstants.isUpdateChecked = false;
				String url = webView.getUrl();
				if (!url.contains("SESSIONID")) {
					url = UrlUtils.appendQuery(url, "SESSIONID=" + KDLCApplication.instance.getSessionId());
				}
				onUrlChanged(url);
				webView.loadUrl(url);
			}
		}
		super.onResume();
		if (!openedCommunity) {
			webView.onResume();
		}

		if (!StringUtil.isEmpty(webView.getUrl())) {
			Logger.debug("" + webView.getUrl());
			// A current URL that contains "needRefresh" reloads on every resume. The local reset
			// to false does not carry over, because the next resume recomputes it from the URL.
			needRefresh = webView.getUrl().contains("needRefresh");
			Logger.debug("" + needRefresh);
			if (needRefresh) {
				needRefresh = false;
				webView.reload();
			}
		}

	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);

		// The WebView is destroyed only when it was created, that is, outside the community path.
		// Pages opened with is_sign "1" are hidden first.
		if (!openedCommunity) {
			if ("1".equals(isSign)) {
				webView.setVisibility(View.GONE);
			}
			webView.destroy();
		}
		super.onDestroy();
	}

	private AlertDialog loginDialog;

	/**
	 * Builds the login prompt once and shows the same instance again on later calls. The tip text
	 * is therefore fixed by the shareFlag value in effect at the first call. Any loading dialog is
	 * closed before the prompt opens.
	 */
	private void showLoginDialog(boolean needShareAfterLogin) {
		if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
		if (loginDialog == null) {
			String tipText = shareFlag == 4 ? "请先登录再分享，有机会获得现金奖励"
					: "请先登录再分享";
			loginDialog = DialogUtils.showDualActionDialog(WebViewActivity.this,
					true, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							loginDialog.dismiss();
						}

					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Closes an open share popup before moving to the login screen.
							if (shareDialog != null && shareDialog.isShowing()) {
								shareDialog.dismiss();
							}
							Intent intent = new Intent();
							intent.setClass(WebViewActivity.this,
									LoginAlreadyActivity.class);
							WebViewActivity.this.startActivity(intent);
							loginDialog.dismiss();
						}

					}, tipText, "取消", "去登录", true);
		} else {
			loginDialog.show();
		}
	}

	/**
	 * Back steps through web history first. On the last page it sets result 100, or RESULT_OK for
	 * the fund detail caller, and then finishes. When launched from the splash screen it goes to
	 * exitToMain instead.
	 */
	public void onBackAction() {
		if (SplashActivity.class.getName().equals(
				getIntent().getStringExtra(FROM_ACTIVITY_EXTRA))) {
			exitToMain();
		} else {
			if (webView.canGoBack()) {
				webView.goBack();
				errorLayout.setVisibility(View.GONE);
			} else {
				setResult(100);
				if ("fromMyFundDetail".equals(getIntent().getStringExtra(
						"frowWhere"))) {
					WebViewActivity.this.setResult(Activity.RESULT_OK);
				}
				WebViewActivity.this.finish();
			}
		}
	}

	/**
	 * Matches the URL against a fixed list of substring rules, and the first rule that matches
	 * wins, so the order of the checks decides the outcome. Most rules open a native screen or
	 * start a share, and a few load a page or finish this activity. It returns false only when no
	 * rule matches, telling the caller to load the URL as an ordinary page.
	 */
	public boolean handleUrlScheme(final WebView view, String url) {

		boolean handled = true;

		// Any URL holding title=, desc= and url= is treated as a share request before the other
		// rules are checked, even when it would also match a scheme further down.
		if (url.contains("title=") && url.contains("desc=")
				&& url.contains("url=")) {
			if (url.contains("share_platform")) {
				webShareInfo = new ShareInfo();
				parseShareParams(webShareInfo, url);
				// The launching intent chooses between the red packet rule share type (10) and the
				// prize share type (12), which shareSuccess handles differently.
				if (SHARE_TYPE_PACKET_RULE == getIntent().getIntExtra(
						SHARE_PLATFORM_TYPE_EXTRA, -1)) {
					showShareDialog(webShareInfo, WebViewActivity.this,
							sharePlatforms, SHARE_TYPE_PACKET_RULE);
				} else {
					showShareDialog(webShareInfo, WebViewActivity.this,
							sharePlatforms, SHARE_TYPE_PRIZE);
				}

				KDLCApplication.instance.setPreference("shareUrl",
						webShareInfo.getUrl());
			} else {
				webShareInfo = new ShareInfo();
				parseShareParams(webShareInfo, url);
				// This path passes no listener and no platform map to the share popup.
				showShareDialog(webShareInfo, null, null, SHARE_TYPE_DEFAULT);
			}
		} else if (url.contains("is_share=1") && url.contains("share_title=")
				&& url.contains("share_desc=")) {
			if (url.contains("share_platform")) {
				webShareInfo = new ShareInfo();
				parseShareTitleParams(webShareInfo, url);
				webShareInfo.setUrl(url);
				setupBottomShare();

				KDLCApplication.instance.setPreference("shareUrl",
						webShareInfo.getUrl());
			} else {
				webShareInfo = new ShareInfo();
				parseShareTitleParams(webShareInfo, url);
				webShareInfo.setUrl(url);
				setupBottomShare();
			}

			if (StringUtil.isWebUrl(url)) {
				this.url = url.contains("?") ? url
						+ "&fromapp=1" : url + "?fromapp=1";

				this.url = StringUtil.appendSession(this.url);
			} else {
				this.url = url;
			}

			onUrlChanged(this.url);
			view.loadUrl(this.url);

		} else if (url.contains(".jpg")) {
			Intent intent = new Intent();
			intent.setClass(WebViewActivity.this, DragImageActivity.class);
			intent.putExtra("bitmapUrl", url);
			intent.putExtra("title", title);
			WebViewActivity.this.startActivity(intent);
		} else if (url.contains(LOGIN_SCHEME)) {
			// With post_need=1 the login screen receives everything needed to reopen this page,
			// including originalUrl, title, share data and shareFlag. Otherwise login runs for a
			// result, and onActivityResult reloads the current page after a successful login.
			if (url.contains("post_need=1")) {
				Intent intent = new Intent(this, LoginAlreadyActivity.class);
				intent.putExtra("fromWebView", true);
				intent.putExtra("WebViewRefresh", true);
				intent.putExtra("url", originalUrl);
				intent.putExtra("title", title);
				intent.putExtra("activeId", activeId);
				intent.putExtra("shareType", shareType);
				intent.putExtra("shareInfo", shareInfo);
				intent.putExtra("shareFlag", shareFlag);
				startActivity(intent);
			} else {
				AppConstants.isNetworkReady = true;
				Intent intent = new Intent(this, LoginAlreadyActivity.class);
				intent.putExtra("fromWebView", true);

				startActivityForResult(intent, REQUEST_LOGIN);
			}

		} else if (url.contains(ACTIVITY_CLICK_GO_SCHEME)) {

			handleGoParams(url);

		} else if (url.contains(REALNAME_AUTH_SCHEME)) {
			Intent intent = new Intent(WebViewActivity.this,
					ConfirmIdentityActivity.class);
			startActivity(intent);
		} else if (url.contains(TRADE_RECORD_SCHEME)
				|| url.contains(FUND_ACCOUNT_SCHEME)) {

			// Insurance detail callers marked "2" receive RESULT_OK. Fund detail callers return to
			// the existing funds screen by clearing the activities above it, and any other caller
			// opens a new funds screen. In every case this screen finishes.
			if ("2".equals(startFromInsuranceDetail)) {
				WebViewActivity.this.setResult(Activity.RESULT_OK);
			} else if ("fromMyFundDetail".equals(getIntent().getStringExtra(
					"frowWhere"))) {

				Intent intent = new Intent(this, MyFundsNewActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {

				startActivity(new Intent(WebViewActivity.this,
						MyFundsNewActivity.class));
			}
			WebViewActivity.this.finish();

		} else if (url.contains(INVEST_ABORTED_SCHEME)) {
			finish();
		} else if (url.contains(INVEST_SUCCESS_SCHEME)) {
			if ("1".equals(startFromInsuranceDetail)) {
				WebViewActivity.this.setResult(Activity.RESULT_OK);
			}
			finish();
		} else if (url.contains(PERSONAL_INVEST_SCHEME)) {
			// This flow needs both a login and a real-name check. Only when both pass does it open
			// the customize screen, whose RESULT_OK reloads the page.
			if (!KDLCApplication.instance.isLoggedIn()) {
				Intent intent = new Intent(this, LoginAlreadyActivity.class);
				intent.putExtra("fromWebView", true);
				startActivityForResult(intent, REQUEST_LOGIN);
			} else {
				if (!KDLCApplication.instance.isPreferenceEqual(
						"real_verify_status", "1")) {
					if (this.loadingDialog != null
							&& this.loadingDialog.isShowing()) {
						this.loadingDialog.dismiss();
					}
					loadingDialog = DialogUtils.showCustomConfirmDialog(
							WebViewActivity.this, true, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									loadingDialog.dismiss();
									StringUtil
											.startActivityByClass(
													WebViewActivity.this,
													ConfirmIdentityActivity.class);
								}
							}, "您还未通过实名认证，现在去认证？");

				} else {
					startActivityForResult(new Intent(this,
							PersonalCustomizeActivity.class),
							REQUEST_LOAN_OR_INVEST);
				}
			}

		} else if (url.endsWith(".pdf")) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} else if (url.contains(INTEGRATION_ADDRESS_SCHEME)) {

			try {
				// The whole URL is decoded first, so extractParams receives plain values. If
				// decoding fails, the raw URL is used as it is.
				url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {

			}
			Intent intent = new Intent(WebViewActivity.this,
					CreditsExchangeActivity.class);

			if (url.contains("record_id=")) {
				String[] LOTTERY_INFO = extractParams(url, new String[] {
						"record_id=", "is_lottery=", "lottery_award=" });
				intent.putExtra("LOTTERY_INFO", LOTTERY_INFO);
			}

			Parcelable extraItem = getIntent().getParcelableExtra(
					"exechange_item_extras");

			intent.putExtra("exechange_item_extras", extraItem);
			startActivity(intent);

		} else if (url.contains(YIYUAN_INVEST_SOURCE_SCHEME)) {
			Intent intent = new Intent(this, KdlcExtentsionCrowdFundInvest.class);
			intent.putExtra("kecf_yydb_url", url);
			startActivityForResult(intent, REQUEST_YYDB);
		} else if (url.contains(YYDB_LOGIN_SCHEME)) {
			AppConstants.isSplashDisplayed = true;
			AppConstants.isUpdateChecked = false;
			Intent intent = new Intent(WebViewActivity.this,
					LoginAlreadyActivity.class);
			intent.putExtra("from_webview_YYDB", "1");
			startActivityForResult(intent, REQUEST_LOGIN);
		} else if (url.contains(YIYUAN_INVEST_STAGE_SCHEME + 1)) {
			Intent intent = new Intent(WebViewActivity.this,
					ConfirmIdentityActivity.class);
			intent.putExtra("from_webview_YYDB", "1");
			startActivityForResult(intent, REQUEST_YYDB);
		} else if (url.contains(YIYUAN_INVEST_STAGE_SCHEME + 2)) {
			KDLCApplication.instance.setPreference("real_verify_status", "1");
			Intent intent = new Intent(WebViewActivity.this,
					AddBankCardActivity.class);
			intent.putExtra("from_webview_YYDB", "1");
			startActivityForResult(intent, REQUEST_YYDB);
		} else if (url.contains(YIYUAN_INVEST_STAGE_SCHEME + 3)) {
			KDLCApplication.instance.setPreference("real_verify_status", "1");
			KDLCApplication.instance.setPreference("card_bind_status", "1");
			Intent intent = new Intent(WebViewActivity.this,
					SetTradPwdActivity.class);
			intent.putExtra("from_webview_YYDB", "1");
			startActivityForResult(intent, REQUEST_YYDB);
		} else if (url.contains(LOAN_CLICK_GO_SCHEME)) {
			try {
				url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String projectId = "";
			String isApply = "";

			// Splits the decoded query on "&". A token containing "id=" gives the project id, and
			// one containing "is_apply=" gives the apply flag. Tokens that match neither are
			// ignored.
			String queryString = url.substring(url.indexOf("?") + 1);
			StringTokenizer tokenizer = new StringTokenizer(queryString, "&");
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				if (!StringUtil.isEmpty(token)) {
					if (token.contains("id=")) {
						projectId = token.replace("id=", "").trim();
					} else if (token.contains("is_apply=")) {
						isApply = token.replace("is_apply=", "").trim();
					}
				}
			}

			// An apply flag of "1" shows a dialog that leads to the loan list, and "0" opens the
			// loan project screen. Any other value does nothing, but the URL still counts as
			// handled.
			if ("1".equals(isApply)) {
				// 判断priority，1借款申请中
				DialogUtils.showSimpleActionDialog(WebViewActivity.this,
						"您当前有一笔申请正在处理中，请耐心等待结果", "马上查看", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startActivity(new Intent(
										WebViewActivity.this,
										MyLoanActivity.class));
								WebViewActivity.this.finish();
							}
						});
				return true;
			} else if ("0".equals(isApply)) {
				Intent intent = new Intent(this, LoanProjectActivity.class);
				intent.putExtra("type", projectId);
				startActivityForResult(intent, REQUEST_LOAN_OR_INVEST);
			}

		} else if (url.contains("scheme=mqqwpa")) {
			try {
				// 根据url打开对应的app applicaion
				EventTracker.onEvent(WebViewActivity.this, "App_Contact_Us",
						"QQ_服务中心");
				// Opens a fixed chat URI in an external app. The catch covers the case where no
				// installed app can handle it, and a toast is shown instead.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000000")));
			} catch (Exception e) {
				// 判断是否安装了qq服务
				DialogUtils.showShortToast((Context) currentActivity, "请确认安装了QQ");
			}
		} else if (url.contains(EXCHANGE_PAY_PWD_SCHEME)) {
			// 修改交易密码
			Intent intent = new Intent(WebViewActivity.this,
					ModifyPasswordTradingActivity.class);
			intent.putExtra("from_webview_fund_modifypaywd", "1");
			startActivityForResult(intent, REQUEST_MODIFY_TRADE_PWD);
		} else if (url.contains(SET_PAY_PWD_SCHEME)) {
			// 设置交易密码
			if ("1".equals(KDLCApplication.instance.getPreferences().getString(
					"real_verify_status"))) {// 进行过实名认证
				Intent intent = new Intent(WebViewActivity.this,
						SetTradPwdActivity.class);
				intent.putExtra("from_webview_fund_modifypaywd", "2");
				startActivityForResult(intent, REQUEST_SET_TRADE_PWD);
			} else {
				Intent intent = new Intent(WebViewActivity.this,
						ConfirmIdentityActivity.class);
				intent.putExtra("from_webview_fund_modifypaywd", "2");
				startActivityForResult(intent, REQUEST_SET_TRADE_PWD);
			}
		} else if (url.contains(RESET_PAY_PWD_SCHEME)) {
			// 重置交易密码
			AppConstants.isPaused = true;
			// Opens password recovery for the trade password, prefilled with the stored username
			// as the phone number.
			Intent intent = new Intent(getGlobalConfig(),
					BackPasswordActivity.class);
			intent.putExtra("phone", KDLCApplication.instance
					.getPreference("username"));
			intent.putExtra("find_pwd", "find_pay_pwd");
			startActivity(intent);
		} else if (url.contains(MY_BORROW_SCHEME)) {
			// 我的借款

			Intent intent = new Intent(WebViewActivity.this,
					MyLoanActivity.class);
			startActivity(intent);

		} else if (url.contains(ACTIVITY_CENTER_SCHEME)) {
			// 活动中心
			Intent intent = new Intent(this, ActiveCenterActivity.class);
			startActivity(intent);
		} else {
			handled = false;
		}

		return handled;
	}

	/**
	 * Builds a new popup on every call and keeps the latest one in shareDialog, so the login
	 * dialog can close it. The share type value comes back later to shareSuccess.
	 */
	private void showShareDialog(ShareInfo shareInfo,
			ShareBoardPopup.ShareSuccessListener listener,
			LinkedHashMap<String, String> sharePlatforms, int shareType) {

		shareDialog = new ShareBoardPopup(WebViewActivity.this, listener,
				sharePlatforms, shareInfo.getAward_config(), true, shareInfo,
				shareType, shareExtra);

		shareDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
				0, 0);

	}

	/**
	 * With no pending tip, the share icon is shown. Otherwise a text button shows the tip, and the
	 * tip is then cleared, so the next call falls back to the icon. The listener is built once and
	 * reads webShareInfo and needReportShare at click time, so later page updates take effect
	 * without rewiring.
	 */
	private void setupBottomShare() {
		if (StringUtil.isEmpty(shareButtonTip)) {
			shareButton.setVisibility(View.VISIBLE);
			rightTextButton.setVisibility(View.GONE);
		} else {
			shareButton.setVisibility(View.GONE);
			rightTextButton.setVisibility(View.VISIBLE);
			rightTextButton.setText(shareButtonTip);
			shareButtonTip = "";
		}

		if (bottomShareListener == null) {
			bottomShareListener = new View.OnClickListener() {

				public void onClick(View packageArray) {

					if (needReportShare) {
						showShareDialog(webShareInfo, WebViewActivity.this,
								sharePlatforms, SHARE_TYPE_ACTIVITY);
					} else {
						showShareDialog(webShareInfo, WebViewActivity.this,
								sharePlatforms, SHARE_TYPE_DEFAULT);
					}
				}
			};
		}
		rightTextButton.setOnClickListener(bottomShareListener);
		shareButton.setOnClickListener(bottomShareListener);

	}

	/**
	 * Only one report is sent per share, chosen in this order. A pending JS-requested report comes
	 * first and is cleared after sending. Next, a red packet rule share loads the stored share
	 * page. Then an activity share with an activeId is reported, and finally a prize share with
	 * both parameters, which are cleared after one report.
	 */
	@Override
	public void shareSuccess(int type, String shareType) {
		if (needReportShare) {
			Logger.info("isNeedReportShare", "isNeedReportShare");
			needReportShare = false;
			HttpParams params = new HttpParams();
			params.add("share_type", reportShareType);
			params.add("activity_id", activityId);
			params.add("activity_url", activityUrl);
			params.add("share_platform", shareType);
			postRequest(reportUrl, params, shareReportListener);

		} else if (type == SHARE_TYPE_PACKET_RULE) {

			// The stored "shareUrl" preference is the page to show after a red packet share. An
			// empty value becomes " ", which is not a web URL and so is loaded without fromapp or
			// session parameters.
			String packetShareSuccessUrl = StringUtil.isEmpty(KDLCApplication.instance
					.getPreference("shareUrl")) ? " " : KDLCApplication.instance
					.getPreference("shareUrl");
			if (StringUtil.isWebUrl(packetShareSuccessUrl)) {
				url = packetShareSuccessUrl.contains("?") ? packetShareSuccessUrl
						+ "&fromapp=1"
						: packetShareSuccessUrl
								+ "?fromapp=1";

				url = StringUtil.appendSession(url);
			} else {
				url = packetShareSuccessUrl;
			}
			onUrlChanged(url);
			webView.loadUrl(url);

			rightTextButton.setVisibility(View.VISIBLE);
			rightTextButton.setText("规则详情");
			shareButton.setVisibility(View.GONE);
			rightTextButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(WebViewActivity.this, WebViewActivity.class);
					intent.putExtra(
							"url",
							StringUtil.isEmpty(KDLCApplication.instance
									.getPreference("packetRuleUrl")) ? " "
									: KDLCApplication.instance
											.getPreference("packetRuleUrl"));
					WebViewActivity.this.startActivity(intent);
				}

			});

		} else if (type == SHARE_TYPE_ACTIVITY
				&& !StringUtil.isEmpty(this.activeId)) {
			HttpParams params = new HttpParams();
			params.add("share_type", this.shareType);
			params.add("activity_id", this.activeId);
			// Attaches isShare=1 to the shared URL after ensureQueryStart has prepared its query
			// part, so the server records the shared link.
			params.add("activity_url",
					StringUtil.ensureQueryStart(shareInfo.getUrl())
							+ "&isShare=1");
			params.add("share_platform", shareType);
			postRequest(reportUrl, params, shareReportListener);
		} else if (type == SHARE_TYPE_PRIZE
				&& !StringUtil.isEmpty(activityIdParam)
				&& !StringUtil.isEmpty(shareTypeParam)) {

			HttpParams params = new HttpParams();
			params.add("share_type", shareTypeParam);
			params.add("activity_id", activityIdParam);
			params.add("activity_url",
					StringUtil.ensureQueryStart(webShareInfo.getUrl())
							+ "&isShare=1");
			params.add("share_platform", shareType);
			postRequest(reportUrl, params, shareReportListener);

			activityIdParam = "";
			shareTypeParam = "";
		}
	}

	/**
	 * Passes every result to the share SDK first so that its own callbacks can finish. After that,
	 * the request code selects one branch of the else-if chain.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_LOGIN) {
			switch (resultCode) {
			case RESULT_LOGIN_SUCCESS:
				// Reloads the current page with SESSIONID attached when it is not already present.
				// The ? or & separator is chosen by whether the URL already has a query.
				if (data != null) {
					String url = webView.getUrl();
					if (!url.contains("SESSIONID")) {
						if (url.contains("?")) {
							url = url
									+ "&SESSIONID="
									+ KDLCApplication.instance.getSessionId();
						} else {
							url = url
									+ "?SESSIONID="
									+ KDLCApplication.instance.getSessionId();
						}
					}
					// Clears the cache, including disk files, before reloading so that the page is
					// fetched again with the new login state rather than shown from earlier
					// responses.
					webView.clearCache(true);
					onUrlChanged(url);
					webView.loadUrl(url);
				}
				break;
			default:
				break;
			}

		} else if (requestCode == REQUEST_LOAN_OR_INVEST) {
			if (resultCode == RESULT_OK) {
				String url = webView.getUrl();
				if (!url.contains("SESSIONID")) {
					url = UrlUtils.appendQuery(url, "SESSIONID=" + KDLCApplication.instance.getSessionId());
				}
				webView.clearCache(true);
				onUrlChanged(url);
				webView.loadUrl(url);
			}
		} else if (requestCode == REQUEST_YYDB) {
			if (resultCode == RESULT_OK) {
				String url = webView.getUrl();
				if (!url.contains("SESSIONID")) {
					url = UrlUtils.appendQuery(url, "SESSIONID=" + KDLCApplication.instance.getSessionId());
				}
				webView.clearCache(true);
				onUrlChanged(url);
				webView.loadUrl(url);
			}
		} else if (requestCode == REQUEST_SET_TRADE_PWD) {
			if (resultCode == RESULT_OK) {
				String url = webView.getUrl();
				if (!url.contains("SESSIONID")) {
					if (url.contains("?")) {
						url = url
								+ "&SESSIONID="
								+ KDLCApplication.instance.getSessionId();
					} else {
						url = url
								+ "?SESSIONID="
								+ KDLCApplication.instance.getSessionId();
					}
				}
				webView.clearCache(true);
				onUrlChanged(url);
				webView.loadUrl(url);
			}
		} else if (requestCode == REQUEST_MODIFY_TRADE_PWD) {
			if (resultCode == RESULT_OK) {
				String url = webView.getUrl();
				if (!url.contains("SESSIONID")) {
					if (url.contains("?")) {
						url = url
								+ "&SESSIONID="
								+ KDLCApplication.instance.getSessionId();
					} else {
						url = url
								+ "?SESSIONID="
								+ KDLCApplication.instance.getSessionId();
					}
				}
				webView.clearCache(true);
				onUrlChanged(url);
				webView.loadUrl(url);
			}
		} else if (requestCode == REQUEST_STOCK_LOGIN) {
			// Result code 3 from the login started by openSecuritiesSelect retries the securities
			// launch. Every other result code is ignored.
			if (resultCode == 3) {
				openSecuritiesSelect();
			}
		} else if (requestCode == REQUEST_SELECT_CONTACT
				&& resultCode == RESULT_OK) {

			// Each selected contact string has the form "name(mobile)". For "A(1)" and "B(2)" the
			// dialog shows "A、B" and selectedContacts becomes ["1", "2"]. deleteCharAt removes the
			// trailing separator, and that step relies on the list having been checked as
			// non-empty.
			if (data.getStringArrayListExtra("selectContactList") == null) {
				return;
			}
			List<String> contactList = data
					.getStringArrayListExtra("selectContactList");

			if (contactList.size() == 0) {
				return;
			}
			selectedContacts = new ArrayList<String>();
			StringBuilder sb = new StringBuilder();
			for (String contact : contactList) {
				int pos = contact.indexOf("(");
				String name = contact.substring(0, pos);
				String mobile = contact.substring(pos + 1,
						contact.indexOf(")", pos));
				sb.append(name + "、");
				selectedContacts.add(mobile);
			}
			sb.deleteCharAt(sb.length() - 1);
			inviteDialog = new SendSmsDialog(this);
			// Reset before the dialog opens, so the new send starts as not done until
			// shareSuccessListener reports success.
			sendDone = false;
			inviteAlertDialog = inviteDialog.showSendSmsDialog(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (inviteAlertDialog.isShowing()) {
								inviteAlertDialog.cancel();
							}
						}
					}, progressDoneListener, progressStartListener,
					sb.toString(), smsInviteText);
		} else if (requestCode == REQUEST_PICK_IMAGE && fileCallback != null) {
			// Cancelling the picker, or getting no data back, delivers null. The page's file input
			// therefore always gets an answer and can be used again.
			Uri result = null;
			if (data != null && resultCode == RESULT_OK) {
				result = data.getData();
			}
			fileCallback.onReceiveValue(result);
			fileCallback = null;
		}
	}

	private List<String> selectedContacts;
	private String smsInviteText;
	private AlertDialog inviteAlertDialog;
	private SendSmsDialog inviteDialog;

	private boolean sendDone;

	/**
	 * The submit view asks progressDone whether the invite request has succeeded yet. When it
	 * reports that everything is done, the invite dialog closes after 300 ms.
	 */
	private SubmitView.OnProgressDone progressDoneListener = new SubmitView.OnProgressDone() {

		@Override
		public boolean progressDone() {
			return sendDone;
		}

		@Override
		public void allDone() {
			mainHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (inviteAlertDialog.isShowing()) {
						inviteAlertDialog.cancel();
					}
				}
			}, 300);
		}
	};

	/**
	 * When the submit animation starts, the invite request is sent after 300 ms. It carries the
	 * collected mobile numbers as a JSON array in the "receivers" parameter.
	 */
	private SubmitView.OnProgressStart progressStartListener = new SubmitView.OnProgressStart() {

		@Override
		public void progressStart() {
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					HttpParams params = new HttpParams();
					params.add("receivers", JsonUtil.toJson(selectedContacts));
					postRequest(sendInviteUrl, params, shareSuccessListener,
							shareErrorListener);
				}
			}, 300);
		}
	};

	private Response.ErrorListener shareErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			showNetworkError();
		}

	};
	/**
	 * Code 0 marks the invite as sent. Code -2 shows a loading dialog and changes nothing else.
	 * Any other code, or a body that cannot be parsed, runs showNetworkError.
	 */
	private Response.Listener<JSONObject> shareSuccessListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			try {
				int code = response.getInt("code");
				if (code == 0) {
					sendDone = true;
				} else if (response.getInt("code") == -2) {
					loadingDialog = DialogUtils
							.showDefaultLoadingDialog(WebViewActivity.this);
					return;
				} else {
					showNetworkError();
				}
			} catch (JSONException e) {
				showNetworkError();
			}
		}
	};

	/**
	 * Only a code 0 response with a non-empty message shows anything. For shareFlag 4 that is the
	 * share success dialog, and for other flags it is a message dialog kept in loadingDialog. Code
	 * -2 and any parse failure are silently ignored.
	 */
	private Response.Listener<JSONObject> shareReportListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {

			try {

				if (response.getInt("code") == -2) {
					return;
				} else if (response.getInt("code") == 0) {
					if (!StringUtil.isEmpty(response.optString("message"))) {
						if (shareFlag == 4
								&& !StringUtil.isEmpty(response
										.optString("message"))) {
							DialogUtils.showShareSuccessDialog(
									WebViewActivity.this,
									response.optString("message"));
						} else {
							loadingDialog = DialogUtils.showMessageDialog(
									WebViewActivity.this,
									response.optString("message"));
						}
					}

				}

			} catch (JSONException e) {

			}
		}
	};

	/**
	 * Besides the toast, it resets sendDone and re-enables the submit button of an open invite
	 * dialog, so the user can send again.
	 */
	private void showNetworkError() {
		Toast.makeText(this, "网络出错，请稍后再试", Toast.LENGTH_SHORT).show();
		sendDone = false;

		if (this.inviteDialog != null && inviteAlertDialog.isShowing()) {
			inviteDialog.resetSubmitButton();
		}
	}

	/**
	 * Updates the title bar and progress bar while a page loads, and sends page file chooser
	 * requests to the image picker.
	 */
	public final class KdlcWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// Progress for a blank or empty URL is ignored so that it does not move the progress
			// bar or change the title.
			if (StringUtil.isEmpty(view.getUrl()) || "about:blank".equals(view.getUrl())) {
				return;
			}

			// At 100 percent, the page title replaces the bar text when flag bit 0x0001 is set.
			// Without that bit, it does so only when no title came from the intent.
			if (newProgress == 100
					&& (webViewSetType & 0x0001) != 0
					&& !StringUtil.isEmpty(WebViewActivity.this.webView
							.getTitle())) {
				titleText.setText(WebViewActivity.this.webView.getTitle());
			} else if (newProgress == 100
					&& !StringUtil.isEmpty(WebViewActivity.this.webView
							.getTitle()) && StringUtil.isEmpty(title)) {
				titleText.setText(WebViewActivity.this.webView.getTitle());
			}

			if (progressBar.getVisibility() != View.VISIBLE) {
				progressBar.setVisibility(View.VISIBLE);
			}
			progressBar.setPageLoadProgress(newProgress);
		}

		/**
		 * These three overloads are not declared by WebChromeClient. Older WebView versions look
		 * them up by name, and each one stores the callback and opens the image picker.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			fileCallback = uploadMsg;
			openImagePicker(REQUEST_PICK_IMAGE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			fileCallback = uploadMsg;
			openImagePicker(REQUEST_PICK_IMAGE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			fileCallback = uploadMsg;
			openImagePicker(REQUEST_PICK_IMAGE);
		}
	}

	/**
	 * Wraps a gallery pick of any image type in a chooser. The result arrives in onActivityResult
	 * under the given request code.
	 */
	private void openImagePicker(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "选择图片"),
				requestCode);
	}

	/**
	 * Intercepts resource requests and page navigations to serve offline resources, route app
	 * schemes, handle orientation and the error display, and reload ordinary links with the app's
	 * parameters.
	 */
	public class KdlcWebViewClient extends WebViewClient {

		/**
		 * WebView calls this on a background thread. The URL is first checked against
		 * interceptedUrls for updates. The offline helper's response is then returned, and a null
		 * response lets the WebView fetch from the network as usual.
		 */
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			// 业务拦截检测更新
			HybridUpdateHelper.checkBidUpdate(WebViewActivity.this,
					interceptedUrls, url);
			return HybridUpdateHelper.buildOfflineResponse(
					WebViewActivity.this, url.toString());
		}

		/**
		 * Request-object form used on newer API levels. It does the same work as the string form
		 * above, using the request's URL.
		 */
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				WebResourceRequest request) {
			// 业务拦截检测更新
			HybridUpdateHelper.checkBidUpdate(WebViewActivity.this,
					interceptedUrls, request.getUrl().toString());
			return HybridUpdateHelper.buildOfflineResponse(
					WebViewActivity.this, request.getUrl().toString());
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling the handler stops the load of any page whose certificate check fails.
			handler.cancel();

		};

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.debug("====msg_web", "-------------onPageStarted--------"
					+ url);
			// Only URLs containing onlyLandscape=1 lock the screen to landscape. Every other page
			// start locks it back to portrait.
			if (url.contains("onlyLandscape=1")) {
				Logger.info("====msg_web---- 横屏");
				WebViewActivity.this
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				Logger.info("====msg_web---- 竖 屏");
				WebViewActivity.this
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			// Reset at the start of each page, so only an error during this load shows the error
			// layout in onPageFinished.
			loadFailed = false;
			// A securities open-log URL that reaches this point is not shown. The view steps back
			// in history if it can, leaving shouldOverrideUrlLoading to handle the launch.
			if (url.contains(SECURITIES_OPEN_LOG_SCHEME)) {
				if (view.canGoBack()) {
					view.goBack();
				}
				return;
			}

			// schemeHandling is shared with shouldOverrideUrlLoading and alternates on each
			// schemekdlc sighting. The first sighting sets it and routes the URI, and the next one
			// clears it and returns, so back-to-back reports of the same link are routed once.
			if (url.startsWith("schemekdlc")) {
				if (schemeHandling) {
					schemeHandling = false;
					return;
				} else {
					schemeHandling = true;
				}
				Logger.debug("====msg_web", "---onPageStarted-------SchemeTool-" + url);
				SchemeRouter.handleUri(Uri.parse(url), WebViewActivity.this);
			} else {
				super.onPageStarted(view, url, favicon);
			}
		}

		/**
		 * Always returns true, so the WebView never navigates on its own. Special URLs are routed
		 * in this order: payment link, app scheme, securities, community, and then
		 * handleUrlScheme. Anything left is loaded explicitly with fromapp and the session added.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.debug("====msg_web", "-------------shouldOverrideUrlLoading--------"
					+ url);
			loadFailed = false;
			if (url.startsWith("weixin://wap/pay")) {
				KDLCApplication.openWeChatLink(WebViewActivity.this, url,
						"com.tencent.mm");
			} else if (url.startsWith("schemekdlc")) {
				if (schemeHandling) {
					schemeHandling = false;
					return true;
				} else {
					schemeHandling = true;
				}
				Logger.debug("====msg_web", "----shouldOverrideUrlLoading------SchemeTool--" + url);
				SchemeRouter.handleUri(Uri.parse(url), WebViewActivity.this);
			} else if (url.contains(SECURITIES_OPEN_LOG_SCHEME)) {
				try {
					// Takes the text after the first "?", splits it on "&", and saves the sec_name
					// value as the selected stock name. Any parsing failure is logged and the
					// securities launch still proceeds.
					String[] regmsg = url.split("[?]");
					String[] params = regmsg[1].split("&");
					String secName = extractSecName(params);
					KDLCApplication.instance.getPreferences().putValue(
							"select_stock_name", secName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				openSecuritiesSelect();
				view.reload();
			} else if (url.contains("https://deposit.service.example/page/forum-bbs") || url.contains("/bbs/")) {
				Logger.warn("shouldOverrideUrlLoading跳转社区url＝" + url);
				Intent intent = new Intent(WebViewActivity.this,
						NewCommunityActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
				WebViewActivity.this.finish();
			} else if (!handleUrlScheme(view, url)) {

				// An ordinary navigation restores the title bar share button that setupTitleBar
				// built, because earlier pages may have replaced it through setupBottomShare.
				if (shareClickListener != null) {
					if (shareFlag == 1) {
						rightTextButton.setVisibility(View.GONE);
						shareButton.setVisibility(View.VISIBLE);
						shareButton
								.setImageResource(R.drawable.icon_webview_share);
					} else {
						rightTextButton.setVisibility(View.VISIBLE);
						rightTextButton.setText("分享有奖");
						shareButton.setVisibility(View.GONE);
					}
					rightTextButton.setOnClickListener(shareClickListener);
					shareButton.setOnClickListener(shareClickListener);
				}

				if (StringUtil.isWebUrl(url)) {

					url = url.contains("?") ? url + "&fromapp=1" : url
							+ "?fromapp=1";

					url = StringUtil.appendSession(url);
				}

				// The field is updated as well, so the reload button and onBackAction work with
				// the page loaded last.
				WebViewActivity.this.url = url;
				onUrlChanged(WebViewActivity.this.url);
				view.loadUrl(WebViewActivity.this.url);
			}
			return true;
		}

		/**
		 * Closes any loading dialog, applies the one-time scroll, shows the close button once
		 * there is history, and chooses between the page and the error layout using the loadFailed
		 * flag.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Logger.debug("====msg_web", "-------------onPageFinished--------"
					+ url);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

			if ((webViewSetType & 0x0002) != 0) {
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The target is the scaled content height minus the status bar height plus
						// the title bar height. For example, content 1000 at scale 2.0 with a 60
						// pixel status bar and a 120 pixel title bar gives 2000 - 60 + 120 = 2060.
						// The 500 ms delay gives the content time to lay out.
						webView.scrollTo(
								0,
								(int) (webView.getContentHeight() * webView
										.getScale())
										- getStatusBarHeight()
										+ titleBar.getHeight());
					}
				}, 500);

				webViewSetType = 0;
			}

			// The close button lets the user leave in one tap once back would first walk web
			// history. It is only ever shown, never hidden again.
			if (webView.canGoBack() && closeButton.getVisibility() != View.VISIBLE) {
				closeButton.setVisibility(View.VISIBLE);
			}

			if (loadFailed) {
				webView.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				// The message tells a failed request on a working connection apart from having no
				// connection at all.
				if (NetworkUtil.isNetworkAvailable(WebViewActivity.this)) {
					errorText.setText("网络出错");
				} else {
					errorText.setText("网络未连接");
				}
			} else {
				webView.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
			}

		}

		/**
		 * This older callback form sets loadFailed, which onPageFinished reads to show the error
		 * layout. onPageStarted and shouldOverrideUrlLoading clear it again.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			loadFailed = true;
		}

	}

	public boolean loadFailed;

	/**
	 * Starts this screen for a titled URL and records the caller's class name, which decides
	 * whether back leaves through exitToMain.
	 */
	public static void openUrl(Activity activity, String title, String url) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra(FROM_ACTIVITY_EXTRA, activity.getClass().getName());
		activity.startActivity(intent);
	}

	/**
	 * Same as openUrl, but with shareFlag 1 and a ShareInfo, so the title bar shows the share icon
	 * for that content.
	 */
	public static void openUrlWithShare(Activity activity, String title,
			String url, ShareInfo shareInfo) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra(FROM_ACTIVITY_EXTRA, activity.getClass().getName());
		intent.putExtra("shareFlag", 1);
		Bundle args = new Bundle();
		args.putParcelable("shareInfo", shareInfo);
		intent.putExtras(args);
		activity.startActivity(intent);
	}

	/**
	 * A logged-in user who passes the fingerprint check with argument "3" simply closes this
	 * screen. Anyone else is sent to the main screen with a slide animation first.
	 */
	private void exitToMain() {
		if (KDLCApplication.instance.isLoggedIn()
				&& FingerprintChecker.verify(this, "3")) {
			finish();

		} else {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.scale_out_from_left);
			finish();
		}
	}

	/**
	 * Back presses the WebView does not consume arrive here. Apart from the splash case, they
	 * close the screen without walking web history.
	 */
	@Override
	public void onBackPressed() {
		if (SplashActivity.class.getName().equals(
				getIntent().getStringExtra(FROM_ACTIVITY_EXTRA))) {
			exitToMain();
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * The body is empty, so the calls made before each loadUrl have no effect.
	 */
	private void onUrlChanged(String url) {
	}

	/**
	 * Reads the query after the first "?", or the whole URL when there is none, and splits it on
	 * "&" before decoding each token, so encoded "&" signs stay inside their values. The first
	 * matching substring check wins: "share_title=x" contains "title=" and sets the title.
	 * award_config is written into webShareInfo, which is the object every caller passes in.
	 */
	private void parseShareParams(ShareInfo shareInfo, String url) {

		String queryString = url.substring(url.indexOf("?") + 1);
		StringTokenizer tokenizer = new StringTokenizer(queryString, "&");
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if (!StringUtil.isEmpty(token)) {
				try {
					token = URLDecoder.decode(token, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (token.contains("title=")) {
					shareInfo.setTitle(token.replace("title=", "").trim());
				} else if (token.contains("desc=")) {
					shareInfo.setDesc(token.replace("desc=", "").trim());
					shareInfo.setSummary(token.replace("desc=", "").trim());
				} else if (token.contains("url=")) {
					shareInfo.setUrl(token.replace("url=", "").trim());
				} else if (token.contains("share_type=")) {
					shareTypeParam = token.replace("share_type=", "").trim();
				} else if (token.contains("activity_id=")) {
					activityIdParam = token.replace("activity_id=", "").trim();
				} else if (token.contains("award_config=")) {
					webShareInfo.setAward_config(token.replace(
							"award_config=", "").trim());
				} else if (token.contains("share_platform=")) {
					sharePlatforms.clear();
					try {
						JSONObject jsonObj = new JSONObject(
								token.replace("share_platform=", ""));
						Iterator<?> keyIterator = jsonObj.keys();
						while (keyIterator.hasNext()) {
							String key = keyIterator.next().toString();
							String shareValue = jsonObj.getString(key);
							sharePlatforms.put(key, shareValue);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}

	}

	/**
	 * Reads share_title, share_desc and share_platform from the query. The description check
	 * matches "desc=" but strips "share_desc=", so "share_desc=Hi" yields "Hi". The URL is not
	 * read here, and callers set it themselves.
	 */
	private void parseShareTitleParams(ShareInfo shareInfo, String url) {

		String queryString = url.substring(url.indexOf("?") + 1);
		StringTokenizer tokenizer = new StringTokenizer(queryString, "&");
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if (!StringUtil.isEmpty(token)) {
				try {
					token = URLDecoder.decode(token, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (token.contains("share_title=")) {
					shareInfo
							.setTitle(token.replace("share_title=", "").trim());

				} else if (token.contains("desc=")) {
					shareInfo.setDesc(token.replace("share_desc=", "").trim());
					shareInfo
							.setSummary(token.replace("share_desc=", "").trim());
				} else if (token.contains("share_platform=")) {
					sharePlatforms.clear();
					try {
						JSONObject jsonObj = new JSONObject(
								token.replace("share_platform=", ""));
						Iterator<?> keyIterator = jsonObj.keys();
						while (keyIterator.hasNext()) {
							String key = keyIterator.next().toString();
							String shareValue = jsonObj.getString(key);
							sharePlatforms.put(key, shareValue);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}

	}

	/**
	 * Decodes each query token and stores the go parameters in fields. "go_project_type=" does not
	 * contain "go_project=", so the first two checks never clash. The prize voucher, which may be
	 * empty, is passed on before the redirect runs.
	 */
	private void handleGoParams(String url) {

		String queryString = url.substring(url.indexOf("?") + 1);
		StringTokenizer tokenizer = new StringTokenizer(queryString, "&");
		String prizeContent = "";
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if (!StringUtil.isEmpty(token)) {
				try {
					token = URLDecoder.decode(token, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (token.contains("go_project=")) {
					goProjectId = token.replace("go_project=", "").trim();
				} else if (token.contains("go_project_type=")) {
					goProjectType = token.replace("go_project_type=", "").trim();
				} else if (token.contains("title=")) {
					goTitle = token.replace("title=", "").trim();
				} else if (token.contains("go_type=")) {
					GO_TYPE = token.replace("go_type=", "").trim();
				} else if (token.contains("is_go=")) {
					GO_FLAG = token.replace("is_go=", "").trim();
				} else if (token.contains("prize_voucher=")) {
					prizeContent = token.replace("prize_voucher=", "").trim();
				}
			}
		}

		// 红包内容
		StringUtil.handlePrizeVoucher(prizeContent, this);

		handleGoRedirect();

	}

	/**
	 * Collects tag values in the order the tags are given. A token that does not contain the
	 * current tag is skipped, so the tags must appear in that order. For
	 * "?record_id=7&x=1&is_lottery=1&lottery_award=5" the result is {"7", "1", "5"}, and tags that
	 * never match stay null.
	 */
	private String[] extractParams(String url, String[] tags) {
		String queryString = url.substring(url.indexOf("?") + 1);
		StringTokenizer tokenizer = new StringTokenizer(queryString, "&");
		String[] params = new String[tags.length];
		int count = 0;
		while (tokenizer.hasMoreTokens() && count < tags.length) {
			String token = tokenizer.nextToken();
			if (!StringUtil.isEmpty(token) && token.contains(tags[count])) {
				params[count] = token.replace(tags[count], "").trim();
				count++;
			}
		}

		return params;
	}

	/**
	 * Object exposed to page scripts as kdlcJsApi. WebView calls its methods on a background
	 * thread, which is why work that touches views is posted to the UI thread.
	 */
	public class JavaMethod {

		@JavascriptInterface
		public void callPhoneMethod(String p) {
			String number = p.replaceAll("-", "").trim().toString();
			Intent phoneIntent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + number));
			WebViewActivity.this.startActivity(phoneIntent);
		}

		@JavascriptInterface
		public void setDomainCookie(String domain, String cook) {
			// Returns without setting the cookie whenever StringUtil.handleUrl gives a non-null
			// result for the current URL under the white and black list control.
			if (StringUtil.handleUrl(WebViewActivity.this, url, whiteBlackControl) != null) {
				return;
			}
			CookieSyncManager.createInstance(KDLCApplication.instance);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setCookie(domain, cook);
			// Writes the cookie for the given domain and flushes the cookie store through
			// CookieSyncManager.
			CookieSyncManager.getInstance().sync();
		}

		@JavascriptInterface
		public void invitePageData(String json) {
			
			try {
				JSONObject jsonObj = new JSONObject(json);
				smsInviteText = jsonObj.optString("sms_invite_text");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (cacheResetPending) {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (webView != null) {
							webView.getSettings().setCacheMode(
									WebSettings.LOAD_CACHE_ELSE_NETWORK);
						}
					}
				});
				cacheResetPending = false;
			}

		}

		@JavascriptInterface
		public void pageAddShare(String params) {
			if (params != null) {
				try {
					JSONObject jsonObj = new JSONObject(params);
					Logger.info("pageAddShare", "json" + jsonObj.toString());
					if (jsonObj != null) {
						configureShare(jsonObj.optString("isShare"),
								jsonObj.optString("shareTitle"),
								jsonObj.optString("sharePageTitle"),
								jsonObj.optString("shareContent"),
								jsonObj.optString("shareUrl"),
								jsonObj.optString("shareImg"),
								jsonObj.optJSONArray("sharePlatform"),
								jsonObj.optString("shareSuccessAlert"),
								jsonObj.optString("shareIsUp"),
								jsonObj.optString("shareUpId"),
								jsonObj.optString("shareUpType"),
								jsonObj.optString("shareUpUrl"),
								jsonObj.optString("shareBtnTitle"),
								jsonObj.optInt("isAddBtn"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@JavascriptInterface
		public void showQRCodeView() {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					WebViewActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							QrCodeDialog mQrCodeDialog = new QrCodeDialog(
									WebViewActivity.this,
									KDLCApplication.instance
											.getPreference("shareUrl"));
							mQrCodeDialog.show();
						}
					});
				}
			});
		}

		@JavascriptInterface
		public void pageCopyString(String string) {
			FileManager.copyToClipboard(string);
			ToastUtil.showToast(WebViewActivity.this, "复制成功");
		}

	}

	/**
	 * Shared with HybridUpdateHelper.checkBidUpdate from WebView's request threads.
	 */
	public volatile List<String> interceptedUrls = new ArrayList<>();
	/**
	 * Set by configureShare when the page asks for shares to be reported. shareSuccess clears it
	 * after the first report.
	 */
	private boolean needReportShare = false;
	/**
	 * Toggles with each schemekdlc URL seen by onPageStarted or shouldOverrideUrlLoading, so that
	 * alternate sightings are routed and skipped.
	 */
	private boolean schemeHandling = false;

	private Handler uiHandler = new Handler();

	/**
	 * Runs on the JS bridge thread. isShare and shareIsUp change their flags only when they are
	 * "1" or "0". webShareInfo is rebuilt from the page data, with sharePageTitle stored as the
	 * award config. Known platform codes are mapped to keys and labels, with "wx" stored as
	 * "wechat" and unknown codes skipped. A null or empty array keeps the previous platforms. The
	 * button update is then posted to the UI thread.
	 */
	public void configureShare(String isShare, String shareTitle,
			String sharePageTitle, String shareContent, String shareUrl,
			String shareImg, JSONArray sharePlatform, String shareSuccessAlert,
			String shareIsUp, String shareUpId, String shareUpType,
			String shareUpUrl, String shareButtonTitleJson, int isAddBtn)
			throws Exception {
		if ("1".equals(isShare)) {
			this.hasShare = true;
		} else if ("0".equals(isShare)) {
			this.hasShare = false;
		}

		if ("1".equals(shareIsUp)) {
			this.needReportShare = true;
		} else if ("0".equals(shareIsUp)) {
			this.needReportShare = false;
		}

		this.activityId = shareUpId;
		this.reportShareType = shareUpType;
		this.activityUrl = shareUrl;
		this.shareBtnType = isAddBtn;

		webShareInfo = new ShareInfo();
		webShareInfo.setUrl(shareUrl);
		webShareInfo.setDesc(shareContent);
		webShareInfo.setTitle(shareTitle);
		webShareInfo.setAward_config(sharePageTitle);
		webShareInfo.setShareLogo(shareImg);

		if (sharePlatform != null && sharePlatform.length() > 0) {
			// {"wx":"\u5fae\u4fe1"}

			sharePlatforms.clear();

			for (int i = 0; i < sharePlatform.length(); i++) {
				String shareSuccess = sharePlatform.getString(i);
				if ("wx".equals(shareSuccess)) {
					sharePlatforms.put("wechat", "微信");
				} else if ("wechatf".equals(shareSuccess)) {
					sharePlatforms.put("wechatf", "朋友圈");
				} else if ("qqzone".equals(shareSuccess)) {
					sharePlatforms.put("qqzone", "QQ空间");
				} else if ("qq".equals(shareSuccess)) {
					sharePlatforms.put("qq", "QQ好友");
				} else if ("sina".equals(shareSuccess)) {
					sharePlatforms.put("sina", "微博");
				} else if ("sms".equals(shareSuccess)) {
					sharePlatforms.put("sms", "短信");
				} else if ("sms_invite".equals(shareSuccess)) {
					sharePlatforms.put("sms_invite", "短信(免费)");
				} else if ("qrcode".equals(shareSuccess)) {
					sharePlatforms.put("qrcode", "二维码");
				} else if ("lowinvitation".equals(shareSuccess)) {
					sharePlatforms.put("lowinvitation", "低调邀请");
				}
			}
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateShareButton(shareButtonTitleJson);
			}
		});
	}

	/**
	 * Stores the tip first so that it survives a call made before the views exist. Button type 0
	 * shows a text share button when sharing is on and hides both buttons otherwise. Type 1 opens
	 * the share popup at once, and type 2 hides both buttons when shareLabel is null.
	 */
	private void updateShareButton(String shareButtonTip) {
		// 更新右上角分享按钮
		this.shareButtonTip = shareButtonTip;
		if (titleBar == null) {
			return;
		}
		switch (shareBtnType) {
		case 0:
			if (hasShare) {
				setupBottomShare();
				// setupBottomShare has already used the tip and cleared the field, so the text is
				// set again here from the parameter to keep the text button.
				rightTextButton.setVisibility(View.VISIBLE);
				rightTextButton.setText(shareButtonTip);
				shareButton.setVisibility(View.GONE);
			} else {
				shareButton.setVisibility(View.GONE);
				rightTextButton.setVisibility(View.GONE);
			}
			break;
		case 1:
			if (needReportShare) {
				showShareDialog(webShareInfo, WebViewActivity.this,
						sharePlatforms, SHARE_TYPE_ACTIVITY);
			} else {
				showShareDialog(webShareInfo, WebViewActivity.this,
						sharePlatforms, SHARE_TYPE_DEFAULT);
			}
			break;
		case 2:
			if (shareLabel == null) {
				shareButton.setVisibility(View.GONE);
				rightTextButton.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Users who are not logged in go to login with request code 789, and a result code of 3 brings
	 * them back here. Logged-in users launch the plugin with the stored stock name and their
	 * username.
	 */
	private void openSecuritiesSelect() {
		if (!KDLCApplication.instance.isLoggedIn()) {
			AppConstants.isPasswordSet = true;
			Intent intent = new Intent(this, LoginAlreadyActivity.class);
			startActivityForResult(intent, REQUEST_STOCK_LOGIN);
		} else {
			String appId = KDLCApplication.instance.getPreferences().getValue(
					"select_stock_name");
			String phone = KDLCApplication.instance.getPreferences().getString(
					"username");
			PluginLauncher.launch(this, appId, phone);
		}
	}

	public static final int REQUEST_STOCK_LOGIN = 789;

	/**
	 * Returns the value of the first sec_name pair, for example "X" from ["a=1", "sec_name=X"], or
	 * an empty string when no pair matches. A parameter without "=" throws, and the caller's catch
	 * keeps the previously stored name.
	 */
	private String extractSecName(String[] params) {

		String secName = "";

		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				String key = params[i].split("=")[0];
				String value = params[i].split("=")[1];
				if (key.equals("sec_name")) {
					secName = value;
					return secName;
				}
			}
		}
		return secName;

	}

	@Override
	public void finish() {
		// Detaches the whole view tree, including the WebView, before the activity finishes.
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}

	/**
	 * Acts only when is_go is "1", and GO_TYPE selects the target. Type 1 opens trust, fund or
	 * product detail depending on the project type. Type 2 returns to the product list on the main
	 * screen unless the caller was insurance detail "2", and finishes either way. Types 3, 4 and 6
	 * open credits, the home tab and messages, while type 5 does nothing.
	 */
	private void handleGoRedirect() {
		Intent intent = new Intent();
		if ("1".equals(this.GO_FLAG)) { // 跳转类型
			if ("1".equals(GO_TYPE)) {
				if ("3".equals(goProjectType)) {

					intent.setClass(this, TrustDetailActivity.class);
					// The project id is parsed as a long for the detail screens, so it has to be
					// numeric when the project type chooses trust or product detail.
					intent.putExtra("productId",
							Long.parseLong(goProjectId));
					intent.putExtra("productName", goTitle);
					startActivity(intent);

				} else if ("2".equals(goProjectType)) {

					intent.setClass(this, WebViewActivity.class);
					intent.putExtra("title", goTitle);
					intent.putExtra("url", fundInfoUrl + "?fund_id="
							+ goProjectId);
					startActivity(intent);

				} else {
					intent.setClass(this, ProductDetailActivity.class);
					intent.putExtra("productId",
							Long.parseLong(goProjectId));
					intent.putExtra("productName", goTitle);
					startActivity(intent);
				}

			} else if ("2".equals(GO_TYPE)) { // 跳转到产品列表
				if (!"2".equals(startFromInsuranceDetail)) {
					KDLCApplication.instance.setPreference("goProductList", "1");
					ActivityStackManager.getInstance().finishAllExcept(
							MainActivity.class);
				}

				finish();
			} else if ("3".equals(GO_TYPE)) {

				intent.setClass(this, MyCreditsActivity.class);
				startActivity(intent);
			} else if ("4".equals(GO_TYPE)) {

				StringUtil.goToHomeTab(this);

			} else if ("5".equals(GO_TYPE)) {

			} else if ("6".equals(GO_TYPE)) {
				// The message list is started with REQUEST_LOGIN, so when it returns
				// RESULT_LOGIN_SUCCESS with data, onActivityResult reloads the page as it would
				// after a login.
				StringUtil.startActivityForResult(this, new Intent(this,
						MessageListActivity.class), REQUEST_LOGIN);
			}

		}

	}

}
