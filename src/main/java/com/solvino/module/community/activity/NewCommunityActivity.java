/*
 * Hosts the community web pages in one or two CommunityFragment web views and acts as the native
 * side of their JavaScript bridge. Pages drive the activity through CommunityJsBridge callbacks:
 * opening a page decides whether the share button shows, openFragment swaps between a main and a
 * detail fragment, and a share config JSON fills shareInfo and the platform map used by the share
 * popup. Image upload is a round trip: UploadJsInterface records the upload type and opens the
 * picker, onActivityResult resolves a file path and hands it to UploadManager, and uploadListener
 * reports the result back into the current page's JavaScript. A successful share, or an EventBus
 * event, may post a report to shareReportUrl, and back handling tries web history first, then the
 * fragment switch, then finishes.
 */
package com.solvino.module.community.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.CommunityWebView;
import com.solvino.koudailicai.lib.ui.KdlcProgressBar;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.UploadManager;
import com.solvino.koudailicai.util.UrlUtils;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.util.share.ShareBoardPopup;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.auxiliary.event.LabeledEvent;
import com.solvino.module.community.fragment.CommunityFragment;
import com.solvino.module.community.navigation.CommunityJsBridge;
import com.galvovo.codec.Logger;
import com.android.volley.Response;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCommunityActivity extends BaseActivity implements ShareBoardPopup.ShareSuccessListener {

	/**
	 * Start URL from the intent, wrapped for banner entry and normalized in onCreate; used as the
	 * fallback page after login and as the base of the question share report URL.
	 */
	private String url;

	/**
	 * Ordered map from platform key to display label for the share popup; stays null until a share
	 * config with a non-empty platform array arrives, then is rebuilt in the page's order.
	 */
	private LinkedHashMap<String, String> platformNames = null;

	private String loginUrl = "wap2app://app.launch/login/onlyshequ";
	private String integralUrl = "wap2app://app.launch/inte/show";

	/**
	 * Checked first in onActivityResult, so a result with this code never reaches the file or
	 * image branches even though the codes differ.
	 */
	private int loginRequestCode = 0;

	/**
	 * Request codes matched in onActivityResult; they hold the same values as the public
	 * FILE_CHOOSER_REQUEST and IMAGE_PICK_REQUEST constants.
	 */
	private int CHOOSE_FILE_CODE = 1;
	private int PICK_IMAGE_CODE = 2;

	/**
	 * mainFragment is built in onCreate and detailFragment lazily on the first openFragment with
	 * flag true; currentFragment receives upload results, login reloads and back presses, and
	 * previousFragment is where back returns after a switch.
	 */
	private CommunityFragment mainFragment;
	private CommunityFragment detailFragment;
	private CommunityFragment currentFragment;
	private CommunityFragment previousFragment;

	/**
	 * 1 uploads a post attachment, 2 an avatar; set by UploadJsInterface before the picker opens
	 * and read again both to pick the endpoint and to choose which page callback runs when the
	 * upload finishes.
	 */
	private int uploadType = 1;

	public static final int FILE_CHOOSER_REQUEST = 1;
	public static final int IMAGE_PICK_REQUEST = 2;

	public static final String UPLOAD_URL = "https://bbs.company.example/publish/ajax/android_upload/";
	public static final String AVATAR_UPLOAD_URL = "https://bbs.company.example/people/ajax/android_exchange_avatar/";
	public static final String NICKNAME_URL = "http://bbs.company.example/?/app/nickname/";

	/**
	 * Pending callback from the page's file chooser; answered once in onActivityResult and then
	 * cleared so it is not answered twice.
	 */
	private ValueCallback<Uri> filePathCallback;
	private AlertDialog loadingDialog;

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from
	 * upload callbacks and the JavaScript interface run on the UI thread.
	 */
	private Handler mainHandler = new Handler();

	private RelativeLayout rootLayout;
	private RelativeLayout titleBar;
	private ImageView backButton, shareButton, closeButton;
	private TextView titleTextView, textButton, headerText;
	private KdlcProgressBar progressBar;
	private CommunityWebView webView;

	private String fromWhere = "";
	private View.OnClickListener finishListener;

	/** is_up参数，为1时分享成功后上报 */
	private String isUp;

	private String questionId;

	private String uploadPostId;

	/**
	 * Set by openFragment and cleared when back returns to the previous fragment; it also lets
	 * showCloseButton act before the page reports it has loaded.
	 */
	private boolean hasSwitchedFragment = false;

	private CommunityJsBridge communityCallback = new CommunityJsBridge() {

		@Override
		public void openPage(String url) {
			// Clears the old title so share text built later does not reuse the previous page's
			// title.
			pageTitle = null;
			handlePageUrl(url);
		}

		@Override
		public void showCloseButton(boolean hasLoaded) {
			// Without a loaded page or a fragment switch the close button stays hidden; once
			// visible, its click behaviour is the one set in setupTitleBar.
			if (!hasLoaded && !hasSwitchedFragment)
				return;
			if (closeButton.getVisibility() != View.VISIBLE) {
				if (finishListener == null) {
					finishListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					};
				}
				closeButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void openFragment(String url, boolean flag) {
			// flag true loads the URL into the detail fragment, created on first use with the same
			// bridge, and shows it; false loads into the main fragment and switches back, which
			// does nothing if main is already current.
			hasSwitchedFragment = true;
			if (flag) {
				if (detailFragment == null) {
					detailFragment = new CommunityFragment();
					detailFragment.setBridge(communityCallback);
				}
				detailFragment.loadPage(url);
				switchFragment(mainFragment, detailFragment);
			} else {
				mainFragment.loadPage(url);
				switchFragment(detailFragment, mainFragment);
			}
		}

		@Override
		public void setPageTitle(String title) {
			// The title is stored only when the title bar exists, so share text falls back to no
			// title otherwise.
			if (titleBar != null) {
				pageTitle = title;
				titleTextView.setText(title);
			}
		}

		@Override
		public void setFilePathCallback(ValueCallback<Uri> filePathCB) {
			filePathCallback = filePathCB;
		}

		@Override
		public void setUploadPostId(String postId) {
			uploadPostId = postId;
		}

		@Override
		public void onShareConfig(String configJson) {
			// Missing keys become empty strings through optString and a missing sharePlatform
			// becomes null, which leaves the platform map unchanged; malformed JSON or any error
			// from setShareInfo is printed and dropped.
			if (configJson != null) {
				try {
					JSONObject JsonObjShare = new JSONObject(configJson);
					if (JsonObjShare != null) {
						setShareInfo(JsonObjShare.optString("isShare"),
								JsonObjShare.optString("shareTitle"),
								JsonObjShare.optString("sharePageTitle"),
								JsonObjShare.optString("shareContent"),
								JsonObjShare.optString("shareUrl"),
								JsonObjShare.optString("shareImg"),
								JsonObjShare.optJSONArray("sharePlatform"),
								JsonObjShare.optString("shareSuccessAlert"),
								JsonObjShare.optString("shareIsUp"),
								JsonObjShare.optString("shareUpId"),
								JsonObjShare.optString("shareUpType"),
								JsonObjShare.optString("shareUpUrl"),
								JsonObjShare.optString("shareBtnTitle"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	};

	/**
	 * Every UI change in these callbacks is posted through mainHandler; in onUploadDone, status 1
	 * means a response body arrived and any other status shows the network error toast.
	 */
	private UploadManager.UploadListener uploadListener = new UploadManager.UploadListener() {

		@Override
		public void onUploadProcess(int percent) { }

		@Override
		public void onUploadDone(final int status, final String result) {
			if (status == 1) {
				try {
					JSONObject json = new JSONObject(result);
					// A response with success false shows the server's err_msg and closes the
					// loading dialog.
					if (!json.optBoolean("success")) {
						final String message = json.optString("err_msg");
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (loadingDialog != null && loadingDialog.isShowing())
									loadingDialog.dismiss();
								Toast.makeText(NewCommunityActivity.this, message,
										Toast.LENGTH_SHORT).show();
							}
						});
					} else {

						// These five values go to the page's uploadFileDone in this order, each
						// turned into a JavaScript string literal by toJsString.
						final String deleteUrl = json.optString("delete_url");
						final String attachId = json.optString("attach_id");
						final String thumb = json.optString("thumb");
						final String attachName = json.optString("attach_orig_name");
						final String fileSize = json.optString("attach_file_size");

						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								// The avatar case calls uploadPortraitFileDone with no arguments;
								// any other uploadType notifies the page of nothing, yet the
								// dialog below is still dismissed.
								switch (uploadType) {
								case 1:
									currentFragment.getWebView().loadUrl("javascript:uploadFileDone(" + toJsString(deleteUrl) + "," + toJsString(attachId) + ","
											+ toJsString(thumb) + "," + toJsString(attachName) + "," + toJsString(fileSize) + ")");
									break;
								case 2:
									currentFragment.getWebView().loadUrl("javascript:uploadPortraitFileDone()");
								}

								if (loadingDialog != null && loadingDialog.isShowing())
									loadingDialog.dismiss();
							}
						});
					}
				} catch (JSONException e) {
					// A body that is not valid JSON is reported to the user the same way as a
					// network failure.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (loadingDialog != null && loadingDialog.isShowing())
								loadingDialog.dismiss();
							Toast.makeText(NewCommunityActivity.this, "网络出错，请稍后重试",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				// 网络错误
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (loadingDialog != null && loadingDialog.isShowing())
							loadingDialog.dismiss();
						Toast.makeText(NewCommunityActivity.this, "网络出错，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				});
			}

		}

		@Override
		public void initUpload(int status) {
			// The loading dialog is created once and reused for later uploads; it is only shown
			// again if not already showing.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (loadingDialog == null) {
						loadingDialog = DialogUtils.showCancelableLoadingDialog(NewCommunityActivity.this,
								"努力上传中...", false);
					}
					if (!loadingDialog.isShowing()) {
						loadingDialog.show();
					}
				}
			});
		}
	};

	/**
	 * Applies a page's share config: "1" or "0" switch the share and report flags, while any other
	 * value, including empty, keeps their previous state. The page title is stored in the
	 * award_config field, which showSharePopup reads back as the popup title. Platform codes map
	 * to keys, with "wx" stored as "wechat" and unknown codes skipped; for example
	 * ["qq","wx","foo"] gives qq then wechat.
	 */
	public void setShareInfo(String isShare, String shareTitle,
			String pageTitle, String shareContent, String shareUrl,
			String shareImg, JSONArray sharePlatform, String shareSuccessAlert, // 此参数客户端分享的时候没有使用，所以无效
			String shareIsUp, String shareUpId, String shareUpType, String shareUpUrl, String shareButtonTitle) throws Exception {
		if ("1".equals(isShare)) {
			shareEnabled = true;
		} else if ("0".equals(isShare)) {
			shareEnabled = false;
		}

		if ("1".equals(shareIsUp)) { // 分享结果上报
			needShareReport = true;
		} else if ("0".equals(shareIsUp)) {
			needShareReport = false;
		}

		activityId = shareUpId;
		shareType = shareUpType;
		activityUrl = shareUrl;
		// The button update goes through runOnUiThread so it touches views on the UI thread
		// whichever thread delivered the config.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateShareButton(shareButtonTitle);
			}
		});

		// 构建分享信息
		shareInfo = new ShareInfo();
		shareInfo.setUrl(shareUrl);
		shareInfo.setDesc(shareContent);
		shareInfo.setTitle(shareTitle);
		shareInfo.setAward_config(pageTitle);
		shareInfo.setShareLogo(shareImg);

		if (sharePlatform != null && sharePlatform.length() > 0) {
			if (platformNames == null) {
				platformNames = new LinkedHashMap<String, String>();
			} else {
				platformNames.clear();
			}
			for (int i = 0; i < sharePlatform.length(); i++) {
				String platform = sharePlatform.getString(i);
				if ("wx".equals(platform)) {
					platformNames.put("wechat", "微信");
				} else if ("wechatf".equals(platform)) {
					platformNames.put("wechatf", "朋友圈");
				} else if ("qqzone".equals(platform)) {
					platformNames.put("qqzone", "QQ空间");
				} else if ("qq".equals(platform)) {
					platformNames.put("qq", "QQ好友");
				} else if ("sina".equals(platform)) {
					platformNames.put("sina", "微博");
				} else if ("sms".equals(platform)) {
					platformNames.put("sms", "短信");
				}

			}
		}

	}

	/**
	 * One-shot flag: the first share success or LabeledEvent that sees it true sends the report
	 * and clears it.
	 */
	private boolean needShareReport = false;

	/** 将文本转为JavaScript字符串字面量 */
	private static String toJsString(String value) {
		return JSONObject.quote(value).replace("%", "\\u0025");
	}

	private boolean shareEnabled = false;
	private String shareButtonTitle;


	/**
	 * The click handler reads platformNames and shareInfo when clicked, so a later share config is
	 * picked up without rebinding.
	 */
	private void updateShareButton(String text) {
		this.shareButtonTitle = text;
		if (null != titleBar) {
			if (shareEnabled) {
				shareButton.setVisibility(View.VISIBLE);
	    		shareButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showSharePopup(NewCommunityActivity.this, platformNames, SHARE_TYPE_CODE);
					}
				});
	    	} else {
				shareButton.setVisibility(View.GONE);
	    	}
		}
	}

	/**
	 * Passed to the popup and returned as the from argument of shareSuccess, where the question
	 * report requires it.
	 */
	private static final int SHARE_TYPE_CODE = 8;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views are bound in readIntentExtras before the fragment is created, because bridge
		// callbacks touch the title bar and buttons; EventBus registration here is paired with
		// unregister in onDestroy.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_new);
		EventBus.getDefault().register(this);
		loadDepositUrl();
		readIntentExtras();
		// 使用封装的方法格式化URL
		url = StringUtil.normalizeUrl(url);
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color,true);

		// Cleared here and set again with a timestamp in onPause.
		AppConstants.isBackground = false;

		mainFragment = new CommunityFragment();
		mainFragment.setQuestionMode(1);
		mainFragment.setBridge(communityCallback);
		mainFragment.setNeedCookie(true);
		mainFragment.loadPage(url);
		currentFragment = mainFragment;
		// The main fragment is added without hiding anything; later switches hide and show
		// fragments in the same container.
		getSupportFragmentManager().beginTransaction().add(R.id.rl_web, mainFragment).commit();

	}

	@Override
	public Resources getResources() {
		// Replaces the configuration on every call so the system font size is ignored: fontScale
		// is 1.0, or 0.9 when the stored screenHeight is below 860, e.g. "800" gives 0.9 and
		// "1920" gives 1.0; parseInt throws if the stored value is not a number.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		config.fontScale = 1.0f;
		if (!StringUtil.isEmpty(KDLCApplication.instance
				.getPreference("screenHeight"))) {
			if (Integer.parseInt(KDLCApplication.instance
					.getPreference("screenHeight")) < 860) {
				config.fontScale = 0.9f;
			}
		}

		if (res != null) {
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
		return res;
	}

	private void loadDepositUrl() {
		// Uses global config entry 169 when the config is ready, otherwise or when it is empty the
		// built-in report URL.
		if (getKdlcApp().isConfigReady()) {
			shareReportUrl = getKdlcApp().getGlobalConfigValue(169);
		}
		if (StringUtil.isEmpty(shareReportUrl)) {
			shareReportUrl = "https://deposit.company.example/activity/success-up";
		}

	}

	private String shareReportUrl;

	private String bbsShareFlag;

	private String pageTitle;

	private String shareContent;
	private String currentUrl;

	protected void handlePageUrl(String url) {
		// currentUrl keeps the undecoded URL, which becomes the shared link; only URLs containing
		// bbs_share are decoded and parsed, and every other URL hides the share button.
		currentUrl = url;
		Log.i("=========","============url"+url);
		if (url.contains("bbs_share")) {
			try {
				url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			parseQueryParams(url);
			if ("1".equals(bbsShareFlag)) { // 显示分享按钮
				shareButton.setVisibility(View.VISIBLE);
				shareButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Share text is built at click time: the part of the title before the
						// first "-", trimmed and bracketed, then shareContent, so "Topic - Forum"
						// with content "Nice" gives 【Topic】Nice; with no title the click does
						// nothing.
						if (null != pageTitle) {
							String[] splits = pageTitle.split("-");
							StringBuffer buffer = new StringBuffer();
							buffer.append("【").append(splits[0].trim())
									.append("】");


								if (shareContent != null) { // 如果有分享内容，则追加分享内容
									buffer.append(shareContent);
								}


							shareInfo = new ShareInfo(buffer.toString(),
									"示例社区", currentUrl,
									"示例社区", null);
							showSharePopup(NewCommunityActivity.this,
									platformNames, SHARE_TYPE_CODE);
						}
					}
				});
			} else {
				shareButton.setVisibility(View.GONE);
			}
		} else {
			shareButton.setVisibility(View.GONE);
		}

	}

	private void readIntentExtras() {
		// For banner entry the intent URL is appended unencoded as redirectUrl to the community
		// page from config entry 154 or its built-in default, unlike the login path, which encodes
		// it.
		fromWhere = getIntent().getStringExtra("fromWhere");

		url = getIntent().getStringExtra("url");
		if ("fromBanner".equals(fromWhere)) { // Banner进入时，在URL后面增加redirectUrl参数
			url = StringUtil
					.ensureUrlPrefix(StringUtil
							.isEmpty(KDLCApplication.instance
									.getGlobalConfigValue(154)) ? "https://deposit.company.example/page/community-bbs" : KDLCApplication.instance
									.getGlobalConfigValue(154))
					+ "&redirectUrl=" + url;
		}
		// Views are bound here rather than in onCreate so setupTitleBar can wire them immediately.
		titleBar = (RelativeLayout) findViewById(R.id.title);
		backButton = (ImageView) findViewById(R.id.iv_webview_back);
		closeButton = (ImageView) findViewById(R.id.iv_webview_close);
		shareButton = (ImageView) findViewById(R.id.iv_webview_share);
		textButton = (TextView) findViewById(R.id.tv_text_btn);
		titleTextView = (TextView) findViewById(R.id.title_text);
		setupTitleBar();
	}

	private void setupTitleBar() {
		titleTextView.setText(getIntent().getStringExtra("title"));

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});

		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
  	  	// Every result goes to the share SDK first so its own login or share flows complete
  	  	// regardless of the request code.
  	  	UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
		if (requestCode == loginRequestCode) {
			switch (resultCode) {
			case 1:
				if (intent != null) {
					// After a login result of 1 the current page, or the start URL if the web view
					// has none, gets a SESSIONID query when missing, is URL-encoded, wrapped as
					// redirectUrl and reloaded with its cookie set first; an encoding failure
					// leaves the redirect empty.
					String oldURL = currentFragment.getWebView().getUrl();
					if (oldURL == null) {
						oldURL = url;
					}
					if(!oldURL.contains("SESSIONID")){
						Logger.debug("oldURL 不包含 SESSIONID");
						oldURL = UrlUtils.appendQuery(oldURL, "SESSIONID=" + KDLCApplication.instance.getSessionId());
					}
					Logger.debug("getUrl");
					String newURL = "";
					try {
						newURL = URLEncoder.encode(oldURL, "utf-8");
					} catch (UnsupportedEncodingException e) {
						newURL = "";
						e.printStackTrace();
					}
					String bbsUrl = "";
					bbsUrl = StringUtil.ensureUrlPrefix(StringUtil.isEmpty(KDLCApplication.instance.getGlobalConfigValue(154)) ? "https://deposit.company.example/page/community-bbs" : KDLCApplication.instance.getGlobalConfigValue(154)) +
							"&redirectUrl=" + newURL;
					currentFragment.getWebView().setCookie(bbsUrl, true);
					currentFragment.loadPage(bbsUrl);
				}
				break;
			default:
				break;
			}
		} else if (requestCode == CHOOSE_FILE_CODE) {

			// A cancelled or failed pick delivers null, so the page's pending chooser still
			// completes.
			if (filePathCallback != null) {
				Uri result = null;
				if (intent != null && resultCode == RESULT_OK) {
					result = intent.getData();
				}
				filePathCallback.onReceiveValue(result);
				filePathCallback = null;
			}
		} else if (requestCode == PICK_IMAGE_CODE) {
			if (intent == null) {
				Toast.makeText(NewCommunityActivity.this, "请选择图片文件",
						Toast.LENGTH_SHORT).show();
			} else {
				Uri selectedImage = intent.getData();
				if (selectedImage == null) {
					Toast.makeText(NewCommunityActivity.this, "请选择图片文件",
							Toast.LENGTH_SHORT).show();
				} else {
					String imagePath = "";
					// The content URI is resolved to a file path through the MediaStore DATA
					// column; if no cursor comes back the path stays empty and the format check
					// below rejects it.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = managedQuery(selectedImage, filePathColumn,
							null, null, null);
					if (cursor != null) {
						int column_index = cursor
								.getColumnIndexOrThrow(filePathColumn[0]);
						cursor.moveToFirst();
						imagePath = cursor.getString(column_index);
						// On newer versions the managedQuery cursor is left for the activity to
						// manage.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							cursor.close();
						}
					}

					// Only exact lower- or upper-case extensions pass, so "a.jpg" and "a.JPG"
					// upload but "a.Jpg" shows the format toast.
					if (imagePath != null
							&& (imagePath.endsWith(".png")
									|| imagePath.endsWith(".PNG")
									|| imagePath.endsWith(".jpg")
									|| imagePath.endsWith(".JPG")
									|| imagePath.endsWith(".jpeg") || imagePath
										.endsWith(".JPEG"))) {
						UploadManager.getInstance().setListener(uploadListener);
						String cookie = "";
						if (null != currentFragment.getWebView()) {
							cookie =  currentFragment.getWebView().getCookie4Upload();
						}
						// The post id rides along as an extra cookie pair after the web view's
						// upload cookies.
						if (!StringUtil.isEmpty(uploadPostId)) {
							cookie = cookie + ";uploadFilePostId=" + uploadPostId;
						}
						// uploadType picks both the form field name and the endpoint.
						switch (uploadType) {
						case 1:
							UploadManager.getInstance().upload(
									imagePath,
									"kdlc_bbs_upload",
									UPLOAD_URL,
									cookie, null);
							break;
						case 2:
							UploadManager.getInstance().upload(
									imagePath,
									"kdlc_bbs_avatar_upload",
									AVATAR_UPLOAD_URL,
									cookie, null);
						}
					} else {
						Toast.makeText(NewCommunityActivity.this, "请选择JPG或PNG格式文件", Toast.LENGTH_SHORT).show();
					}

				}

			}

		}
	}

	@Override
    protected void onPause() {
		super.onPause();
		// The time of going to the background is recorded together with the flag cleared in
		// onCreate.
		AppConstants.isBackground = true;
        AppConstants.backgroundTime = System.currentTimeMillis();
	}

	private String shareType;
	private String activityUrl;
	private String activityId;

	private void parseQueryParams(String url) {
		// Takes everything after the first "?", or the whole string when there is none since
		// indexOf gives -1, and splits on "&"; a key absent from this URL keeps its earlier value.
		// For "p?bbs_share=1&question_id=42" the flag becomes "1" and questionId "42".
		String otherParams = url.substring(url.indexOf("?") + 1);
		StringTokenizer tokenizer = new StringTokenizer(otherParams, "&");
		String temp = "";
		while (tokenizer.hasMoreTokens()) {
			temp = tokenizer.nextToken();
			if (!StringUtil.isEmpty(temp)) {
				if (temp.contains("bbs_share=")) {
					bbsShareFlag = temp.substring(temp.indexOf("=") + 1).trim();
				} else if (temp.contains("is_up=")) {
					isUp = temp.replace("is_up=", "").trim();
				} else if (temp.contains("question_id=")) {
					questionId = temp.replace("question_id=", "").trim();
				} else if (temp.contains("bbs_share_content=")) {
					shareContent = temp.replace("bbs_share_content=", "").trim();
				}
			}
		}
	}

	private ShareBoardPopup sharePopup;
	private ShareInfo shareInfo;

	private void showSharePopup(ShareBoardPopup.ShareSuccessListener listener,
			LinkedHashMap<String, String> platform, int s) {
		// shareInfo must have been set by setShareInfo or the bbs_share click handler before this
		// runs; its award_config is passed as the popup title.
		sharePopup = new ShareBoardPopup(this, listener, platform,
				shareInfo.getAward_config(), true, shareInfo, s, shareHelper);
		sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
				0, 0);
	}

	private final static String SHARE_KEY = "bbs_share";

	@Override
	public void shareSuccess(int from, String platform) {
		// The config-driven report takes precedence and fires once; otherwise a question page with
		// is_up=1 shared from this activity's popup reports type 3, with activity_id "0" when no
		// question_id was parsed and the start URL plus "&isShare=1".
		if (needShareReport) {
			needShareReport = false;
			HttpParams params = new HttpParams();
			params.add("share_type", shareType);
			params.add("activity_id", activityId);
			params.add("activity_url", activityUrl);
			params.add("share_platform", platform);
			sendRequest(shareReportUrl, params, shareReportListener);
		} else if ("1".equals(isUp) && from == SHARE_TYPE_CODE) {
			HttpParams params = new HttpParams();
			params.add("share_type", "3");
			params.add("activity_id", StringUtil.isEmpty(questionId) ? "0"
					: questionId);
			params.add("activity_url", url + "&isShare=1");
			params.add("share_platform", platform);
			sendRequest(shareReportUrl, params, shareReportListener);
		}
	}

	/**
	 * Code 0 with a non-empty message shows a dialog; code -2 and every other code are ignored,
	 * and a response without a code throws and is swallowed.
	 */
	private Response.Listener<JSONObject> shareReportListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			parseResponse(response);
		}

		public void parseResponse(JSONObject jsonObject) {
			try {
				if (jsonObject.getInt("code") == -2) {
				} else if (jsonObject.getInt("code") == 0) { // 提交分享成功提示
					if (!StringUtil.isEmpty(jsonObject.optString("message"))) {
						messageDialog = DialogUtils
								.showMessageDialog(
										(Activity) NewCommunityActivity.this,
										jsonObject
												.optString("message"));
					}
				}
			} catch (JSONException e) {
			}
		}
	};


	/** 打开图片选择器 **/
	private void openImageChooser(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(
				Intent.createChooser(intent, "选择图片"), requestCode);
	}

	public void switchFragment(CommunityFragment from, CommunityFragment to) {
		// Switching to the fragment already current does nothing; otherwise the old one is hidden
		// and recorded as previous, and commitAllowingStateLoss avoids an exception when the state
		// is already saved.
		if (currentFragment != to) {
			currentFragment = to;
			previousFragment = from;
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction().hide(from);
			if (!to.isAdded()) {
				// 隐藏当前的fragment，add下一个到Activity中
				transaction.add(R.id.rl_web, to).commitAllowingStateLoss();

			} else {
				// 隐藏当前的fragment，显示下一个
				transaction.show(to).commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	private void handleBack() {
		// Pages whose URL contains "question" skip their web history; next, a switched fragment
		// returns to the previous one once, and otherwise the activity finishes.
		if (currentFragment.getCurrentUrl() != null
				&& !currentFragment.getCurrentUrl().contains("question")
				&& currentFragment.getWebView() != null
				&& currentFragment.getWebView().canGoBack()) {
			currentFragment.getWebView().goBack();
		} else if (hasSwitchedFragment && previousFragment != null) {
			hasSwitchedFragment = false;
			switchFragment(currentFragment, previousFragment);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Open dialogs are dismissed before the window goes away, and the EventBus registration
		// from onCreate is released.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (messageDialog != null && messageDialog.isShowing()) {
			messageDialog.dismiss();
		}
		loadingDialog = null;
		messageDialog = null;
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(LabeledEvent event) {
		// Any LabeledEvent sends the pending config report with platform "0" and clears the flag,
		// so a later shareSuccess does not send it again.
		if (event != null && needShareReport) {
			needShareReport = false;
			HttpParams params = new HttpParams();
			params.add("share_type", shareType);
			params.add("activity_id", activityId);
			params.add("activity_url", activityUrl);
			params.add("share_platform", "0");
			sendRequest(shareReportUrl, params, shareReportListener);
		}
	}

	/**
	 * Page-facing upload entry points; uploadType is set before the picker is posted to the main
	 * thread, and both methods use PICK_IMAGE_CODE, so they differ only in the type recorded.
	 */
	final class UploadJsInterface {

		public UploadJsInterface() {
		}

		@JavascriptInterface
		public void clickToUploadOnAndroid() {
			uploadType = 1;
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					openImageChooser(PICK_IMAGE_CODE);
				}
			});
		}

		@JavascriptInterface
		public void clickToUploadPortraitOnAndroid() {
			uploadType = 2;
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					openImageChooser(PICK_IMAGE_CODE);
				}
			});
		}
	}
}
