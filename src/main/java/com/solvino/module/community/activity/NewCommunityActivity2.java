/*
 * Hosts community forum pages in a stack of web views run by a WebViewController, and routes that
 * controller's page, chrome and stack callbacks to the title bar, progress bar and network-error
 * layout. The field webView always points at the page on top of the stack, so most callbacks and
 * results act on that page. Pages reach native code through two JavaScript interfaces: one sets up
 * sharing, dials numbers and shows a QR dialog; the other starts an image pick for a post
 * attachment or an avatar. Pick results come back through onActivityResult, which either answers
 * the WebView file-chooser callback or hands the file to UploadManager, whose listener calls page
 * JavaScript when the upload finishes. Share state comes from the page's JavaScript or from
 * bbs_share query parameters on each finished URL. A finished share or a LabeledEvent then sends a
 * report to successUpUrl.
 */
package com.solvino.module.community.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.CommunityWebView;
import com.solvino.koudailicai.lib.ui.KdlcProgressBar;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DeviceInfo;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.UploadManager;
import com.solvino.koudailicai.util.UrlUtils;
import com.solvino.koudailicai.util.dialog.QrCodeDialog;
import com.solvino.koudailicai.util.share.ShareBoardPopup;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.module.auxiliary.event.LabeledEvent;
import com.solvino.module.auxiliary.scheme.SchemeRouter;
import com.solvino.module.community.navigation.CommunityJsBridge;
import com.solvino.module.userhall.member.GrowthValueActivity;
import com.galvovo.codec.Logger;
import com.android.volley.Response;
import com.galvovo.sdk.component.ui.webview.BaseWebView;
import com.galvovo.sdk.component.ui.webview.WebViewController;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ShareSuccessListener so that ShareBoardPopup can report completed shares back through
 * shareSuccess.
 */
public class NewCommunityActivity2 extends BaseActivity implements ShareBoardPopup.ShareSuccessListener {

    public final static int FILE_CHOOSER_CODE = 1;
    public final static int PHOTO_PICK_CODE = 2;

    /**
     * onUrlChanged looks for this substring in each finished URL; a URL that carries only
     * bbs_share_content= also matches, because that name starts with the key.
     */
    private final static String BBS_SHARE_KEY = "bbs_share";
    /**
     * Passed to every ShareBoardPopup as its flag; shareSuccess compares the returned flag with it
     * before it reports a question share.
     */
    private final static int SHARE_MENU_FLAG = 8;

    /**
     * The photo-pick branch of onActivityResult sends the file here when uploadType is 1 and to
     * AVATAR_UPLOAD_URL when uploadType is 2.
     */
    public static final String UPLOAD_URL = "https://bbs.demo-site.example/publish/ajax/android_upload/";
    public static final String AVATAR_UPLOAD_URL = "https://bbs.demo-site.example/people/ajax/android_exchange_avatar/";
    public static final String NICKNAME_URL = "http://bbs.demo-site.example/?/demo/nickname/";

    private CommunityWebView webView;
    private View.OnClickListener rightButtonListener;
    private TextView reloadText;
    private RelativeLayout errorLayout;
    private String pageTitle;
    private String url;

    /**
     * Read from an intercepted JavaScript alert, passed to navigator, and appended to the upload
     * cookie so the server can tie the file to a post.
     */
    private String uploadPostId;
    /**
     * Last URL seen in onPageFinished; the title-bar share button reads it when clicked and uses
     * it as the share link.
     */
    private String currentUrl;

    private ShareInfo shareInfo;
    private String rightButtonText;
    /**
     * isUpFlag, questionId, shareContent and shareFlag are filled only by parseShareParams, and a
     * later URL that lacks a parameter leaves the earlier value in place.
     */
    private String isUpFlag;
    private String questionId;
    private String shareContent;
    private String shareFlag;
    /**
     * activityId, activityUrl and shareUpType come from applyShareConfig and are sent with the
     * share report to successUpUrl.
     */
    private String activityId;
    private String activityUrl;
    private String shareUpType;
    private String successUpUrl;

    /**
     * fileCallback serves the older openFileChooser path and filePathCallback serves
     * onShowFileChooser; onActivityResult answers whichever is set once and then clears it.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Every use checks for null first, so the close-button and post-id calls are skipped while it
     * is null.
     */
    private CommunityJsBridge navigator;
    /**
     * handleUrlScheme matches both scheme strings with contains, so they may appear anywhere in a
     * longer URL.
     */
    private String loginSchemeUrl = "wap2app://app.launch/login/onlyshequ";
    private String growthSchemeUrl = "wap2app://app.launch/inte/show";
    private boolean pendingFlagG = false;
    private boolean pendingFlagH = false;
    /**
     * When true, the next onPageFinished clears the current page's history once and then resets
     * the flag.
     */
    private boolean needClearHistory = false;

    /**
     * Request codes that onActivityResult dispatches on: 0 for login, 1 for the WebView file
     * chooser and 2 for the upload photo pick.
     */
    private int LOGIN_REQUEST_CODE = 0;
    private int FILE_CHOOSER_CALLBACK_CODE = 1;
    private int PHOTO_PICKER_CODE = 2;

    WebViewController webContainer;

    private TitleView titleView;
    private KdlcProgressBar progressBar;
    /**
     * Created on the first initUpload and reused afterwards; every upload outcome and onDestroy
     * dismiss it.
     */
    private AlertDialog loadingDialog;
    /**
     * 1 means a post attachment and 2 means an avatar; the upload bridge sets it, and both the
     * endpoint choice and the JavaScript callback after upload read it.
     */
    private int uploadType = 1;

    /**
     * Created while the activity is built on the main thread, so the Runnables that the JavaScript
     * bridge and upload callbacks post to it run on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * A LinkedHashMap keeps channels in the order the page listed them; it stays null until a page
     * sends a non-empty platform list.
     */
    private LinkedHashMap<String, String> shareChannels = null;

    private String fromWhere = "";

    /**
     * One-shot flag: the first shareSuccess or LabeledEvent that finds it true clears it and sends
     * the report, so a share is reported only once.
     */
    private boolean shareUpPending = false;

    private boolean shareEnabled = false;

    /**
     * EventBus registration must come before events are expected, and the success URL must be
     * known before any page can trigger a share.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_community_new);

        EventBus.getDefault().register(this);

        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);

        loadSuccessUpUrl();

        initViews();
    }

    /**
     * Pins the font scale so the system font-size setting cannot change page layout: 1.0 normally,
     * and 0.9 when the stored screenHeight preference parses below 860 (for example "800" gives
     * 0.9, "1920" gives 1.0).
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // The Configuration starts from defaults and only fontScale is set on it before it is
        // applied to the activity's resources.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        configuration.fontScale = 1.0f;
        if (!StringUtil.isEmpty(KDLCApplication.instance.getPreference("screenHeight"))){
            if (Integer.parseInt(KDLCApplication.instance
                    .getPreference("screenHeight")) < 860) {
                configuration.fontScale = 0.9f;
            }
        }

        if (resources != null) {
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }


    /**
     * Open dialogs are dismissed before the window goes away, and unregistering pairs with the
     * register in onCreate so EventBus stops calling into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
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

    private void initViews() {
        fromWhere = getIntent().getStringExtra("fromWhere");
        url = getIntent().getStringExtra("url");
        // A banner launch wraps the target page: the base from ensureQueryPrefix (global config
        // 154, or the built-in page when that is empty) gets "&redirectUrl=" plus the raw intent
        // url appended; this url is not encoded.
        if ("fromBanner".equals(fromWhere)) {
            String webUrl = KDLCApplication.instance.getGlobalConfigValue(154);
            url = StringUtil.ensureQueryPrefix(
                    StringUtil.isEmpty(webUrl) ? "https://deposit.demo-site.example/page/community-bbs" : KDLCApplication.instance.getGlobalConfigValue(154))
                    + "&redirectUrl=" + url;
        }
        url = StringUtil.normalizeUrl(url);

        titleView = (TitleView) findViewById(R.id.title);
        initTitleBar();
        progressBar = (KdlcProgressBar) findViewById(R.id.progress_bar_horizontal);
        errorLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
        reloadText = (TextView) errorLayout.findViewById(R.id.networkload);
        // Hides the error layout before reloading so a successful reload does not stay covered.
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(View.GONE);
                webView.reload();
            }
        });

        // Callbacks are bound before loadUrl so the first page's selection and load events already
        // reach this activity.
        webContainer = new WebViewController<>(this, R.id.layout_container, CommunityWebView.class);
        bindWebViewCallbacks();
        webContainer.loadUrl(url);
    }

    /**
     * The intent title is shown only until onReceivedTitle replaces it with the page's own title.
     */
    private void initTitleBar() {
        titleView.setTitle(getIntent().getStringExtra("title"));
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView.setLeftImageButton(com.solvino.koudailicai.R.drawable.back);
        titleView.setLeftTextButton("返回");
    }


    /**
     * With one page left the activity finishes; otherwise only the top web view is popped. Both
     * paths hide the error layout because it belongs to the page being left.
     */
    @Override
    public void onBackPressed() {
        if (webContainer.getFragmentCount() == 1) {
            errorLayout.setVisibility(View.GONE);
            finish();
        } else {
            errorLayout.setVisibility(View.GONE);
            webContainer.popWebView();
        }
    }

    /**
     * Uses global config 169 only once the config is ready; when the config is not ready or the
     * value is empty it falls back to the built-in endpoint.
     */
    private void loadSuccessUpUrl() {
        if (getApp().isConfigReady()) {
            successUpUrl = getApp().getGlobalConfigValue(169);
        }
        if (StringUtil.isEmpty(successUpUrl)) {
            successUpUrl = "https://deposit.demo-site.example/activity/success-up";
        }
    }

    private void bindWebViewCallbacks() {
        webContainer.setChromeListener(new WebViewController.ChromeListener() {
            // Keeps the single-URI callback and opens the gallery; onActivityResult must answer
            // it, and on cancel it is answered with null.
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                fileCallback = valueCallback;
                openImagePicker(FILE_CHOOSER_CALLBACK_CODE);
            }

            // Returning true tells the WebView this activity will answer filePathCallback;
            // onActivityResult answers it with one URI or with an empty array.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                filePathCallback = valueCallback;
                openImagePicker(FILE_CHOOSER_CALLBACK_CODE);
                return true;
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Blank or empty URLs do not show the progress bar, so the initial blank page
                // causes no flicker.
                if (StringUtil.isEmpty(view.getUrl()) || "about:blank".equals(view.getUrl())) {
                    return;
                }
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setPageLoadProgress(newProgress);

            }

            // Consumes only alerts that carry "uploadFilePostId=": the id is everything after that
            // 17-character marker (for "ok uploadFilePostId=42" it is "42"). Other alerts return
            // false and keep the WebView's default handling.
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                boolean flag = false;
                if (message.contains("uploadFilePostId=")) {
                    uploadPostId = message.substring(message.indexOf("uploadFilePostId=") + 17);
                    if (navigator != null) {
                        navigator.setUploadPostId(uploadPostId);
                    }
                    jsResult.confirm();
                    flag = true;
                }
                return flag;
            }

            // An empty title falls back to the fixed forum title, so the title bar is never blank.
            @Override
            public void onReceivedTitle(String title) {
                if (!StringUtil.isEmpty(title)) {
                    pageTitle = title;
                } else {
                    pageTitle = "示例论坛";
                }
                titleView.setTitle(pageTitle);
            }
        });

        webContainer.setPageListener(new WebViewController.PageListener() {
            // Stores the normalized URL in the url field that shareSuccess reads. URLs containing
            // publish, people, search or question anywhere open as a new stacked page, and all
            // others load in the current page. It always returns true, so the WebView itself never
            // loads the URL.
            @Override
            public boolean shouldOverrideUrl(WebView webView, String url) {
                url = StringUtil.normalizeUrl(url);
                NewCommunityActivity2.this.url = url;
                if (url.contains("publish") || url.contains("people") || url.contains("search") || url.contains("question")) {
                    webContainer.pushUrl(url);
                } else {
                    NewCommunityActivity2.this.webView.webViewLoadUrl(url);
                }
                return true;
            }

            // Orientation is chosen per page: a URL with onlyLandscape=1 locks landscape, and any
            // other URL locks portrait.
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                if (url.contains("onlyLandscape=1")) {
                    Logger.debug("====msg_web---- 横屏");
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    Logger.debug("====msg_web---- 竖 屏");
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                errorLayout.setVisibility(View.GONE);
            }

            // Forces the bar to 100, then refreshes the close button, runs the one-shot history
            // clear, and passes the top view's URL to onUrlChanged to update share state.
            @Override
            public void onPageFinished(WebView webView, String url) {
                progressBar.setPageLoadProgress(100);
                if(navigator != null) {
                    navigator.showCloseButton(NewCommunityActivity2.this.webView.canGoBack());
                }
                if (needClearHistory) {
                    NewCommunityActivity2.this.webView.clearHistory();
                    needClearHistory = false;
                }
                onUrlChanged(NewCommunityActivity2.this.webView.getUrl());
            }

            // A false return from handleUrlScheme leaves the URL to the controller's default
            // handling.
            @Override
            public boolean handleExternalUrl(WebView webView, String url) {
                return handleUrlScheme(url);
            }

            // The error layout stays visible until the next page start, reload or back press hides
            // it.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        });

        webContainer.setStackListener(new WebViewController.StackListener() {
            // Each time a page becomes top, webView is repointed to it and its settings are
            // applied; configureWebSettings skips the bridge setup on views it has already set up.
            @Override
            public void onPageSelected(BaseWebView webView) {
                NewCommunityActivity2.this.webView = (CommunityWebView) webView;
                configureWebSettings(NewCommunityActivity2.this.webView);
            }

            @Override
            public void onStackChanged() {

            }

            @Override
            public void onStackEmpty() {

            }
        });
    }

    /**
     * The "KDLC" user-agent marker also works as a set-up-once guard: the first call appends
     * "/KDLC/<app version>" and adds both JavaScript interfaces, and later calls on the same view
     * find the marker and skip them.
     */
    private void configureWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        if (!webView.getSettings().getUserAgentString().contains("KDLC")) {
            String defaltUserAgent = webView.getSettings().getUserAgentString();
            webView.getSettings().setUserAgentString(defaltUserAgent + "/KDLC/" + DeviceInfo.getAppVersionName());
            webView.addJavascriptInterface(new PageJsInterface(), "kdlcJsApi");
            webView.addJavascriptInterface(new UploadJsInterface(), "kdlcUploadFile");
        }
    }

    private void openImagePicker(int requestCode) {
        Intent imageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        imageIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(imageIntent, "选择图片"), requestCode);
    }

    /**
     * Called from the JavaScript bridge thread. The flags change only on "1" or "0", so the empty
     * string that optString gives for a missing key keeps the earlier value. Channel codes map to
     * display names and unknown codes are dropped, so ["wx","sms","foo"] yields wechat and sms in
     * that order; an empty or missing list keeps the previous channels.
     */
    public void applyShareConfig(String isShare, String shareTitle, String sharePageTitle, String shareContent,
                                 final String shareUrl, String shareImg, JSONArray sharePlatform, String shareSuccessAlert, String shareIsUp,
                                 final String shareUpId, final String shareUpType, String shareUpUrl, final String shareBtnTitle) throws Exception {
        if ("1".equals(isShare)) {
            shareEnabled = true;
        } else if ("0".equals(isShare)){
            shareEnabled = false;
        }

        if ("1".equals(shareIsUp)) {
            shareUpPending = true;
        } else if ("0".equals(shareIsUp)){
            shareUpPending = false;
        }

        activityId = shareUpId;
        this.shareUpType = shareUpType;
        activityUrl = shareUrl;

        // Title-bar changes must run on the UI thread, while this method runs on the bridge
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShareButton(shareBtnTitle);
            }
        });

        // The title-bar click in onUrlChanged may later replace this ShareInfo with one built from
        // the page title.
        shareInfo = new ShareInfo();
        shareInfo.setUrl(shareUrl);
        shareInfo.setDesc(shareContent);
        shareInfo.setTitle(shareTitle);
        shareInfo.setAward_config(sharePageTitle);
        shareInfo.setShareLogo(shareImg);

        if (sharePlatform != null && sharePlatform.length() > 0) {
            if (shareChannels == null) {
                shareChannels = new LinkedHashMap<String, String>();
            } else {
                shareChannels.clear();
            }
            for (int i = 0; i < sharePlatform.length(); i++) {
                String channelStr = sharePlatform.getString(i);
                if ("wx".equals(channelStr)) {
                    shareChannels.put("wechat", "微信");
                } else if ("wechatf".equals(channelStr)) {
                    shareChannels.put("wechatf", "朋友圈");
                } else if ("qqzone".equals(channelStr)) {
                    shareChannels.put("qqzone", "QQ空间");
                } else if ("qq".equals(channelStr)) {
                    shareChannels.put("qq", "QQ好友");
                } else if ("sina".equals(channelStr)) {
                    shareChannels.put("sina", "微博");
                } else if ("sms".equals(channelStr)) {
                    shareChannels.put("sms", "短信");
                }
            }
        }

    }

    /**
     * shareEnabled is read when this runs on the UI thread, so it reflects the flag that
     * applyShareConfig has just set.
     */
    private void showShareButton(String rightButtonText) {
        this.rightButtonText = rightButtonText;
        if (titleView != null) {
            if (shareEnabled) {
                titleView.setRightTextButton(rightButtonText);
                titleView.showRightButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShareDialog(NewCommunityActivity2.this, shareChannels, SHARE_MENU_FLAG);
                    }
                });
            } else {
                titleView.hiddenRightButton();
            }
        }
    }


    private boolean handleUrlScheme(String url) {
        boolean handleTag = false;
        if (!StringUtil.isEmpty(url)) {
            if (url.startsWith("weixin://wap/pay")) {
                KDLCApplication.openWeChatLink(this, url, "com.tencent.mm");
                handleTag = true;
            } else if (url.startsWith("schemekdlc")) {
                SchemeRouter.handleUri(Uri.parse(url), this);
                handleTag = true;
            } else if (url.endsWith(".apk")) {
                StringUtil.downloadApk(url, this);
                handleTag = true;
            } else if (url.contains("wap2app://app.launch/kdlc_download?")) {
                String downloadUrl = url.replace("wap2app://app.launch/kdlc_download?", "");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(downloadUrl));
                startActivity(intent);
                handleTag = true;
            } else if (url.contains(loginSchemeUrl)) {
                Intent intent = new Intent(this, LoginAlreadyActivity.class);
                intent.putExtra("fromCommunity", true);
                startActivityForResult(intent, LOGIN_REQUEST_CODE);
                handleTag = true;
            } else if (url.contains(growthSchemeUrl)) {
                Intent intent = new Intent(this, GrowthValueActivity.class);
                startActivity(intent);
                handleTag = true;
            }
        }
        return handleTag;
    }

    /**
     * Dispatches on the request code; only the photo-pick branch shows a message on failure, and
     * the login branch acts only on result code 1 with data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST_CODE) {
            switch (resultCode) {
                // After login the current page URL gets SESSIONID appended if missing, is
                // URL-encoded (an encoding failure leaves it empty), and is loaded as the
                // redirectUrl of the community entry page so that page can return to where the
                // user was.
                case 1:
                    if (data != null) {
                        String oldURL = webView.getUrl();
                        if (!oldURL.contains("SESSIONID")) {
                            Logger.debug("oldURL 不包含 SESSIONID");
                            oldURL = UrlUtils.appendQuery(oldURL, "SESSIONID=" + KDLCApplication.instance.getSessionId());
                        }
                        Logger.debug("getUrl" + oldURL);
                        String getUrl = "";
                        try {
                            getUrl = URLEncoder
                                    .encode(oldURL,
                                            "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            getUrl = "";
                            e.printStackTrace();
                        }

                        String BBS_BEFOREPUBLISH_URL = KDLCApplication.instance.getGlobalConfigValue(154);
                        String loginUrl = StringUtil.ensureQueryPrefix(
                                StringUtil.isEmpty(BBS_BEFOREPUBLISH_URL) ? "https://deposit.demo-site.example/page/community-bbs" : KDLCApplication.instance.getGlobalConfigValue(154));

                        loginUrl = loginUrl + "&redirectUrl=" + getUrl;
                        webView.webViewLoadUrl(loginUrl);
                    }
                    break;
                default:
                    break;
            }
        } else if(requestCode == FILE_CHOOSER_CALLBACK_CODE) {
            // Each callback gets exactly one answer, null or an empty array on cancel, and is
            // cleared so that a later chooser on the page can deliver its own result.
            if (fileCallback != null) {
                Uri selectedUri = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    selectedUri = data.getData();
                }
                if (selectedUri != null) {// 提交选择结果给回调函数
                    fileCallback.onReceiveValue(selectedUri);
                    fileCallback = null;
                } else {
                    // 处理用户点击输入框但是又取消上传的情况
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
            }
            if (filePathCallback != null) {
                Uri selectedUri = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    selectedUri = data.getData();
                }
                if (selectedUri != null) {
                    filePathCallback.onReceiveValue(new Uri[] { selectedUri });
                    filePathCallback = null;
                } else {
                    filePathCallback.onReceiveValue(new Uri[]{});
                    filePathCallback = null;
                }
            }
        } else if (requestCode == PHOTO_PICKER_CODE) {
            // The file path comes from the MediaStore DATA column of the picked URI. Only
            // extensions written fully lower or fully upper case pass, so "a.Jpg" is rejected with
            // the format message.
            if (data == null) {
                Toast.makeText(this, "请选择图片文件", Toast.LENGTH_SHORT).show();
                return;
            }

            Uri uri = data.getData();
            if (uri == null) {
                Toast.makeText(this, "请选择图片文件", Toast.LENGTH_SHORT).show();
            } else {
                String filePath = "";
                String filePath_Prefix = "kdlc_bbs_upload";
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = managedQuery(uri, proj, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndexOrThrow(proj[0]);
                    cursor.moveToFirst();
                    filePath = cursor.getString(columnIndex);
                    // managedQuery leaves the cursor to the activity, and it is closed here only
                    // on devices below API 14.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        cursor.close();
                    }
                }
                if (filePath != null && (filePath.endsWith(".png") || filePath.endsWith(".PNG") || filePath.endsWith(".jpg") || filePath.endsWith(".JPG")
                        || filePath.endsWith(".jpeg") || filePath.endsWith(".JPEG"))) {
                    // The listener is set before the upload starts so every progress and result
                    // callback reaches this activity.
                    UploadManager.getInstance().setListener(uploadListener);
                    String cookie = "";
                    if (webView != null) {
                        cookie = webView.getCookie4Upload();
                    }
                    // The upload cookie is the page's cookie followed by ";uploadFilePostId=<id>"
                    // when an alert has supplied an id.
                    if (!StringUtil.isEmpty(uploadPostId)) {
                        cookie += ";uploadFilePostId=" + uploadPostId;
                    }
                    // uploadType picks both the endpoint and the file prefix; a value other than 1
                    // or 2 starts no upload.
                    switch (uploadType) {
                        case 1:
                            UploadManager.getInstance().upload(filePath, filePath_Prefix, UPLOAD_URL, cookie, null);
                            break;
                        case 2:
                            filePath_Prefix = "kdlc_bbs_avatar_upload";
                            UploadManager.getInstance().upload(filePath, filePath_Prefix, AVATAR_UPLOAD_URL, cookie, null);
                            break;
                    }
                } else {
                    Toast.makeText(this, "请选择JPG或PNG格式文件", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Exposed to pages as kdlcUploadFile. Its methods run on the bridge thread, so each sets
     * uploadType at once and posts the gallery launch to the UI handler.
     */
    final class UploadJsInterface {

        public UploadJsInterface() {

        }

        @JavascriptInterface
        public void clickToUploadOnAndroid() {
            uploadType = 1;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    openImagePicker(PHOTO_PICKER_CODE);
                }
            });
        }

        @JavascriptInterface
        public void clickToUploadPortraitOnAndroid() {
            uploadType = 2;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    openImagePicker(PHOTO_PICKER_CODE);
                }
            });
        }
    }

    /**
     * When the decoded URL carries bbs_share=1 the title bar shows a share button, and otherwise
     * the right button is hidden. A click builds the text from the part of pageTitle before the
     * first "-" plus shareContent: "Topic - Forum" with content "hi" gives "【Topic】hi". The link
     * is currentUrl as it is at click time.
     */
    protected void onUrlChanged(String url) {
            currentUrl = url;
        Log.i("=========", "============url" + url);
            if (url.contains(BBS_SHARE_KEY)) {
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                parseShareParams(url);
                if ("1".equals(shareFlag)) {
                    titleView.setRightTextButton("分享");
                    titleView.showRightButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (pageTitle != null) {
                                String[] title = pageTitle.split("-");
                                StringBuilder str = new StringBuilder();
                                str.append("【");
                                str.append(title[0].trim());
                                str.append("】");
                                if (shareContent != null) {
                                    str.append(shareContent);
                                }
                                shareInfo = new ShareInfo(str.toString(), "示例金融论坛", currentUrl, "示例金融论坛", null);
                                showShareDialog(NewCommunityActivity2.this, shareChannels, SHARE_MENU_FLAG);
                            }
                        }
                    });
                } else {
                    titleView.hiddenRightButton();
                }
            } else {
                titleView.hiddenRightButton();
            }
    }

    /**
     * Takes the text after the first "?", or the whole string when there is none because indexOf
     * returns -1, and splits it on "&". "bbs_share=" does not occur inside "bbs_share_content=",
     * so the content parameter reaches its own branch.
     */
    private void parseShareParams(String url) {
        String params = url.substring(url.indexOf("?") + 1);
        StringTokenizer paramsTokenizer = new StringTokenizer(params, "&");
        while (paramsTokenizer.hasMoreTokens()) {
            String paramStr = paramsTokenizer.nextToken();
            if (!StringUtil.isEmpty(paramStr)) {
                if (paramStr.contains("bbs_share=")) {
                    shareFlag = paramStr.substring(paramStr.indexOf("=") + 1).trim();
                } else if (paramStr.contains("is_up=")) {
                    isUpFlag = paramStr.replace("is_up=", "").trim();
                } else if (paramStr.contains("question_id=")) {
                    questionId = paramStr.replace("question_id=", "").trim();
                } else if (paramStr.contains("bbs_share_content=")) {
                    shareContent = paramStr.replace("bbs_share_content=", "").trim();
                }
            }
        }
    }

    /**
     * The popup's submenu is hidden only when the page marked itself with is_up=1. The popup is
     * shown at the bottom of the activity's decor view.
     */
    private void showShareDialog(ShareBoardPopup.ShareSuccessListener listener, LinkedHashMap<String, String> shareChannels, int flag) {
        boolean showSubmenu = !"1".equals(isUpFlag);

        ShareBoardPopup popupWindow = new ShareBoardPopup(this, listener, shareChannels, showSubmenu, shareInfo, flag, shareActionListener);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    /**
     * A report configured through JavaScript takes priority and is sent once. Otherwise a share
     * from the share menu on an is_up page is sent as type "3", with the question id ("0" when
     * empty) and the last routed url plus "&isShare=1".
     */
    @Override
    public void shareSuccess(int flag, String shareId) {
        if (shareUpPending) {
            shareUpPending = false;
            HttpParams httpParams = new HttpParams();

            httpParams.add("share_type", shareUpType);
            httpParams.add("activity_id", activityId);
            httpParams.add("activity_url", activityUrl);
            httpParams.add("share_platform", shareId);

            postShareResult(successUpUrl, httpParams, shareUpCallback);
        } else if ("1".equals(isUpFlag) && flag == SHARE_MENU_FLAG) {
            HttpParams httpParams = new HttpParams();

            httpParams.add("share_type", "3");
            httpParams.add("activity_id", StringUtil.isEmpty(questionId) ? "0" : questionId);
            httpParams.add("activity_url", this.url + "&isShare=1");
            httpParams.add("share_platform", shareId);

            postShareResult(successUpUrl, httpParams, shareUpCallback);
        }
    }

    /**
     * EventBus calls this on the main thread for any LabeledEvent. When a configured report is
     * pending it is sent with platform "0", and clearing the flag keeps shareSuccess from sending
     * it again.
     */
    public void onEventMainThread(LabeledEvent event) {
        if (event != null) {
            if (shareUpPending) {
                shareUpPending = false;
                HttpParams httpParams = new HttpParams();

                httpParams.add("share_type", shareUpType);
                httpParams.add("activity_id", activityId);
                httpParams.add("activity_url", activityUrl);
                httpParams.add("share_platform", "0");

                postShareResult(successUpUrl, httpParams, shareUpCallback);
            }
        }
    }

    /**
     * Shows a dialog only when code is 0 and message is non-empty; any other code, and JSON
     * without an integer code, produce no feedback.
     */
    private Response.Listener<JSONObject> shareUpCallback = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject result) {
            handleShareResult(result);
        }

        public void handleShareResult (JSONObject result) {
            try {
                if (result.getInt("code") != -2) {
                    if (result.getInt("code") == 0) {
                        if (!StringUtil.isEmpty(result.optString("message"))) {
                            messageDialog = DialogUtils.showMessageDialog(NewCommunityActivity2.this, result.optString("message"));
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
    };

    /**
     * Upload callbacks may arrive on another thread, so every UI step is posted to handler.
     * Response code 1 means message holds the server's JSON; any other code or unparsable JSON
     * shows the generic network toast and closes the loading dialog.
     */
    private UploadManager.UploadListener uploadListener = new UploadManager.UploadListener() {

        @Override
        public void onUploadProcess(int uploadSize) {
        }

        @Override
        public void onUploadDone(int responseCode, String message) {
            if (responseCode == 1) {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    final boolean success = jsonObject.optBoolean("success");
                    // A reply with "success" false or missing shows the server's err_msg; a
                    // successful one passes the attachment fields back to the page.
                    if (!success) {
                        final String errMsg = jsonObject.optString("err_msg");
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                Toast.makeText(NewCommunityActivity2.this,  errMsg, Toast.LENGTH_SHORT).show();
                            }

                        });
                    } else {
                        final String deleteUrl = jsonObject.optString("delete_url");
                        final String attachId = jsonObject.optString("attach_id");
                        final String thumb = jsonObject.optString("thumb");
                        final String attachOrigName = jsonObject.optString("attach_orig_name");
                        final String attachFileSize = jsonObject.optString("attach_file_size");
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                switch (uploadType) {
                                    // uploadType is read when the result arrives, so a newer
                                    // upload tap made before completion decides which page
                                    // callback runs.
                                    case 1:
                                        // values are quoted as JS string literals
                                        webView.webViewLoadUrl("javascript:uploadFileDone(" + JSONObject.quote(deleteUrl) + "," + JSONObject.quote(attachId) + "," + JSONObject.quote(thumb) + ","
                                                + JSONObject.quote(attachOrigName) + "," + JSONObject.quote(attachFileSize) + ")");
                                        break;
                                    case 2:
                                        webView.webViewLoadUrl("javascript:uploadPortraitFileDone()");
                                        break;
                                }
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }

                        });
                    }

                } catch (JSONException e) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(NewCommunityActivity2.this, "网络出错，请稍后重试", Toast.LENGTH_SHORT).show();
                        }

                    });
                }
            } else {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(NewCommunityActivity2.this, "网络出错，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                });
            }

        }

        // Reuses one loading dialog for every upload and shows it only if it is hidden;
        // onUploadDone dismisses it.
        @Override
        public void initUpload(int responseCode) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (loadingDialog == null) {
                        loadingDialog = DialogUtils.showCancelableLoadingDialog(NewCommunityActivity2.this, "努力上传中...", false);
                    }
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }

            });
        }
    };

    /**
     * Exposed to pages as kdlcJsApi; its methods run on the WebView's bridge thread.
     */
    public class PageJsInterface {
        /**
         * Missing keys read as empty strings and a missing sharePlatform as null. Any exception
         * thrown while reading or applying the config is caught and printed, so the page gets no
         * error.
         */
        @JavascriptInterface
        public void pageAddShare(String jsonString) {
            if (jsonString != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if (jsonObject != null) {
                        String isShare = jsonObject.optString("isShare");
                        String shareTitle = jsonObject.optString("shareTitle");
                        String sharePageTitle = jsonObject.optString("sharePageTitle");
                        String shareContent = jsonObject.optString("shareContent");
                        String shareUrl = jsonObject.optString("shareUrl");
                        String shareImg = jsonObject.optString("shareImg");
                        JSONArray sharePlatform = jsonObject.optJSONArray("sharePlatform");
                        String shareSuccessAlert = jsonObject.optString("shareSuccessAlert");
                        String shareIsUp = jsonObject.optString("shareIsUp");
                        String shareUpId = jsonObject.optString("shareUpId");
                        String shareUpType = jsonObject.optString("shareUpType");
                        String shareUpUrl = jsonObject.optString("shareUpUrl");
                        String shareBtnTitle = jsonObject.optString("shareBtnTitle");
                        applyShareConfig(isShare, shareTitle, sharePageTitle, shareContent, shareUrl, shareImg, sharePlatform, shareSuccessAlert, shareIsUp, shareUpId, shareUpType, shareUpUrl, shareBtnTitle);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Removes dashes before dialing, so "12-34" becomes "tel:1234". ACTION_DIAL opens the
         * dialer with the number and does not place the call.
         */
        @JavascriptInterface
        public void callPhoneMethod(String phone) {
            String phoneNumber = phone.replaceAll("-", "").trim().toString();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        }

        /**
         * The QR dialog shows the link stored in the shareUrl preference and is created on the UI
         * thread through runOnUiThread.
         */
        @JavascriptInterface
        public void showQRCodeView() {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new QrCodeDialog(NewCommunityActivity2.this, KDLCApplication.instance.getPreference("shareUrl")).show();
                        }
                    });
                }
            });
        }
    }

}
