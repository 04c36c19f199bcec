/*
 * Shows a community web page in a WebView and connects it to native screens, image upload and
 * sharing. onCreate resolves the start URL from the intent, sets its cookie and loads it. The
 * WebView listener then catches special wap2app links for downloads, login and the growth page,
 * and shows or hides a share button based on URL parameters. An image upload starts when the page
 * calls the "kdlcUploadFile" JavaScript object. That opens the picker, onActivityResult checks the
 * chosen file and sends it through UploadManager, and uploadListener passes the result back to the
 * page on the main thread. A successful login reloads the page through a session URL, and a share
 * can be reported to successUrl.
 */
package com.solvino.koudailicai.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.util.share.ShareBoardPopup;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.module.userhall.member.GrowthValueActivity;
import com.galvovo.codec.Logger;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CommunityActivity extends BaseActivity implements ShareBoardPopup.ShareSuccessListener {
    /**
     * Marker substring. When a starting page URL contains it, onPageStarted parses the share
     * parameters.
     */
    private static final String SHARE_PARAM = "bbs_share";
    /**
     * Code handed to the share popup. shareSuccess reports to the server only when the code it
     * receives matches this one.
     */
    private static final int SHARE_SUCCESS_CODE = 8;
    /**
     * Set when progress reaches 100, falling back to a fixed text. Read when the share button is
     * tapped.
     */
    private String pageTitle;
    /**
     * Updated on every onPageStarted before any decoding, so a share always uses the raw URL of
     * the latest page.
     */
    private String pageUrl;


    /**
     * 加载网页的url
     */
    private String url;
    /**
     * 登陆拦截页面的URL
     */
    private String loginUrl = "wap2app://app.launch/login/onlyshequ";
    /**
     * 成长值页面的URL
     */
    private String growthUrl = "wap2app://app.launch/inte/show";
    /**
     * Request codes that route results in onActivityResult. 0 is the login screen, 1 is the
     * WebView file chooser, and 2 is an image picked for an upload started from JavaScript.
     */
    private int loginRequestCode = 0;
    private int fileRequestCode = 1;
    private int imageRequestCode = 2;
    @SuppressWarnings("unused")
    private String userAgent;
    /**
     * Only the value "fromBanner" changes behaviour: it wraps the start URL in a session URL.
     */
    private String fromWhere = "";
    // 正在加载的进度条
    private KdlcProgressBar progressBar;
    // WebView控件,
    private CommunityWebView webView;
    /**
     * 标题栏
     */
    private TitleView titleView;
    /**
     * Callback from openFileChooser. It is kept until the picker returns, then cleared so it
     * receives exactly one value.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Created on the thread that builds the activity. JavaScript bridge calls and upload callbacks
     * post their UI work through it.
     */
    private Handler handler = new Handler();
    /**
     * Post ID taken from a page alert. It is appended to the cookies of later uploads.
     */
    private String uploadPostId;
    /**
     * Created on the first initUpload and reused after that. Every upload result dismisses it.
     */
    private AlertDialog loadingDialog;

    /**
     * Set by whichever JavaScript method starts the upload. It chooses the upload URL, the form
     * field name and the JavaScript function called on success.
     */
    public static final int TYPE_FILE = 1;
    public static final int TYPE_PORTRAIT = 2;
    private int uploadType = TYPE_FILE;
    /**
     * Target of TYPE_FILE uploads. avatarUploadUrl below serves TYPE_PORTRAIT uploads.
     */
    public static final String uploadUrl = "https://bbs.community.example/publish/ajax/android_upload/";
    public static final String avatarUploadUrl = "https://bbs.community.example/people/ajax/android_exchange_avatar/";
    public static final String nicknameUrl = "http://bbs.community.example/?/member/nickname/";

    /** 网络错误页 */
    private RelativeLayout errorLayout;
    /**
     * Tapping it hides the error layout and reloads the current value of url.
     */
    private TextView reloadText;

    /**
     * The next three fields are filled by parseShareParams. A later parse overwrites only the keys
     * it finds, so a key missing from a new URL keeps its old value.
     */
    private String shareFlag;
    private String isUp;
    private String questionId; // 社区提问ID
    private ShareInfo shareInfo;
    /**
     * Kept so that a popup already on screen is reused and not stacked.
     */
    private ShareBoardPopup shareDialog;
    /** 分享用成功页 */
    private String successUrl;
    /**
     * Created once on first use. It is then shared by every page that shows the close button.
     */
    private View.OnClickListener closeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initSuccessUrl and initViews must run before the load below. initViews fills url and
        // webView, and both would be null otherwise.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        initSuccessUrl();
        initViews();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
        url = StringUtil.formatUrl(url);
        webView.setCookie(url, true);
        webView.loadUrl(url);
        // Marks the app as in the foreground. onPause sets the flag back and records the time.
        AppConstants.isBackground = false;
    }


    /**
     * Pins the font scale so the system font size does not change page layout. The scale is 1, or
     * 0.9 when the stored screenHeight is below 860; a stored "800", for example, gives 0.9. The
     * configuration is applied to the shared Resources on every call.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        config.fontScale = 1f;
        if (!StringUtil.isEmpty(KDLCApplication.instance.getPreference("screenHeight"))
                && Integer.parseInt(KDLCApplication.instance.getPreference("screenHeight")) < 860) {
            config.fontScale = 0.9f;
        }
        if (res != null) {
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Fills successUrl from config when the app has config, then falls back to the built-in
     * address if the value is still empty.
     */
    private void initSuccessUrl() {
        if (getApp().hasConfig()) {
            successUrl = getApp().getConfigValue(169);
        }
        if (StringUtil.isEmpty(successUrl)) {
            successUrl = "https://deposit.finance.example/activity/success-up";
        }
    }

    /**
     * 初始化View控件并设置数据
     */
    private void initViews() {
        fromWhere = this.getIntent().getStringExtra("fromWhere");
        url = this.getIntent().getStringExtra("url");
        // For banner launches, the passed URL is appended as is after "&redirectUrl=" to a
        // session-built community URL. That URL comes from config, or from a default when the
        // config value is empty.
        if ("fromBanner".equals(fromWhere)) {
            url = StringUtil.buildSessionUrl(StringUtil.isEmpty(KDLCApplication.instance.getConfigValue(154)) ? "https://deposit.finance.example/page/bbs" : KDLCApplication.instance
                    .getConfigValue(154))
                    + "&redirectUrl="
                    + url;
        }
        progressBar = (KdlcProgressBar) findViewById(R.id.progress_bar_horizontal);
        webView = (CommunityWebView) this.findViewById(R.id.webView);
        titleView = (TitleView) findViewById(R.id.title);
        errorLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
        reloadText = (TextView) findViewById(R.id.networkload);
        // Reload uses the field url, which is the start URL, not the page that failed.
        reloadText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                errorLayout.setVisibility(View.GONE);
                webView.loadUrl(url);
            }
        });
        // 标题栏
        initTitleBar();
        // 初始化WebView
        initWebView();
        // Settings are applied after initWebView, so the listener and bridge are already attached
        // when the first load happens in onCreate.
        WebSettings wse = webView.getSettings();
        wse.setCacheMode(WebSettings.LOAD_DEFAULT);
        wse.setDomStorageEnabled(true);
        wse.setDatabaseEnabled(true);
        wse.setAllowFileAccess(true);
        wse.setJavaScriptEnabled(true);
        wse.setBuiltInZoomControls(true);
        wse.setBuiltInZoomControls(true);
        userAgent = webView.getSettings().getUserAgentString();
        // Appends "/KDLC/" and the app version name to the default user agent, so pages receive
        // the app version with each request.
        webView.getSettings().setUserAgentString(userAgent + "/KDLC/" + DeviceInfo.getAppVersionName());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.setWebViewListener(new CommunityWebView.WebViewListener() {

            // Checks run in order and the first match wins, so a URL ending in ".apk" is
            // downloaded even if it contains another marker. Returns true only for the four
            // handled cases.
            @Override
            public boolean beforeLoadUrl(String url) {
                boolean ret = false;
                if (url.endsWith(".apk")) { // 如果是下载内容
                    StringUtil.downloadApk(url, CommunityActivity.this);
                    ret = true;
                } else if (url.contains("wap2app://app.launch/kdlc_download?")) {
                    // 用外部应用打开链接
                    String s_url = url.replace("wap2app://app.launch/kdlc_download?", "");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(s_url));
                    startActivity(intent);
                    ret = true;
                } else if (url.contains(loginUrl)) {
                    Intent intent = new Intent(CommunityActivity.this, LoginAlreadyActivity.class);
                    intent.putExtra("fromCommunity", true);
                    // The result returns to onActivityResult with loginRequestCode. There, result
                    // code 1 with data reloads the page with a session.
                    startActivityForResult(intent, loginRequestCode);
                    ret = true;
                } else if (url.contains(growthUrl)) {
                    Intent intent = new Intent(CommunityActivity.this, GrowthValueActivity.class);
                    startActivity(intent);
                    ret = true;
                }
                return ret;
            }

            // The bar reappears on the first progress event of each load and is hidden again by
            // onPageFinished.
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setPageLoadProgress(newProgress);
            };

            // Decoding only changes the local url, so encoded separators such as %26 or %3D become
            // real ones before parsing. For example, "bbs_share%3D1" becomes "bbs_share=1".
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageUrl = url;
                if (url.contains(SHARE_PARAM)) {
                    try {
                        url = URLDecoder.decode(url, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // 解析参数
                    parseShareParams(url);
                    // 显示分享菜单
                    if ("1".equals(shareFlag)) {
                        // The share button appears only when bbs_share is "1". The ShareInfo is
                        // built at tap time, so it holds the title and URL current at that moment.
                        titleView.setRightTextButton("分享");
                        titleView.showRightButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareInfo = new ShareInfo(pageTitle, "示例财富社区", pageUrl, "示例财富社区",
                                        null);
                                showShareDialog(CommunityActivity.this, null, SHARE_SUCCESS_CODE);
                            }
                        });
                    } else {
                        titleView.hiddenRightButton();
                    }
                } else {
                    // Any page without the marker hides the share button, so it never carries over
                    // from an earlier page.
                    titleView.hiddenRightButton();
                }
            };

            public void onPageFinished(WebView view, String url, boolean error) {
                progressBar.setVisibility(View.GONE);
                // Once the page has history, a close button is added that finishes the activity.
                // Checking closeText visibility stops it from being set again on every later page.
                if (webView.canGoBack() && titleView.closeText.getVisibility() != View.VISIBLE) {
                    if (closeListener == null) {
                        closeListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        };
                    }
                    titleView.setCloseVisibility(View.VISIBLE, closeListener);
                }
                // The error flag from the web view decides whether the network error layout covers
                // the page.
                if (error) {
                    errorLayout.setVisibility(View.VISIBLE);
                } else {
                    errorLayout.setVisibility(View.GONE);
                }
            };
        });
        webView.setWebChromeClient(new MyWebChromeClient());
        // JavaScript接口
        webView.addJavascriptInterface(new UploadFileJavaScriptInterface(), "kdlcUploadFile");
    }

    /** 设置标题 */
    private void initTitleBar() {
        // The back button steps back through WebView history first and finishes the activity only
        // when no history is left.
        titleView.setTitle(this.getIntent().getStringExtra("title"));
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login code 0 with result 1 and non-null data rebuilds the session entry URL around the
        // current page. SESSIONID is added to the current URL only if missing, the whole URL is
        // URL-encoded, and it is appended after "&redirectUrl=". If encoding fails, encodeUrl
        // stays empty and the redirect value is blank.
        if (requestCode == loginRequestCode) {
            switch (resultCode) {
            case 1:// 登录成功
                if (data != null) {
                    String oldURL = webView.getUrl();
                    String getUrl = oldURL;
                    if (oldURL.contains("SESSIONID")) {

                    } else {
                        Logger.debug("oldURL 不包含 SESSIONID");
                        getUrl = UrlUtils.appendQuery(oldURL, "SESSIONID=" + KDLCApplication.instance.getSessionId());

                    }
                    Logger.debug("getUrl" + getUrl);
                    String encodeUrl = "";
                    try {
                        encodeUrl = URLEncoder.encode(getUrl, "utf-8");
                    } catch (UnsupportedEncodingException e) {

                        e.printStackTrace();
                    }
                    String loadUrl = StringUtil.buildSessionUrl(StringUtil.isEmpty(KDLCApplication.instance.getConfigValue(154))
                            ? "https://deposit.finance.example/page/bbs"
                            : KDLCApplication.instance.getConfigValue(154));
                    loadUrl += "&redirectUrl=" + encodeUrl;
                    webView.setCookie(loadUrl, true);
                    webView.loadUrl(loadUrl);
                }
                break;
            default:
                break;
            }
        } else if (requestCode == fileRequestCode) {
            // The callback is always answered, with null when the picker is cancelled or returns
            // no data. It is then cleared so a later result cannot reach a stale callback.
            if (fileCallback != null) {
                // resultCode == -1 表示成功
                Uri uri = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
                fileCallback.onReceiveValue(uri);
                fileCallback = null;
            }
        } else if (requestCode == imageRequestCode) {
            // Path for uploads started from JavaScript. A missing intent or URI shows a prompt and
            // nothing is uploaded.
            if (data == null) {
                Toast.makeText(this, "请选择图片文件", Toast.LENGTH_SHORT).show();
                return;
            }
            Uri uri = data.getData();
            if (uri == null) {
                Toast.makeText(this, "请选择图片文件", Toast.LENGTH_SHORT).show();
                return;
            } else {
                String[] proj = {MediaStore.Images.Media.DATA};
                // Turns the content URI into a file path by reading the first row of the DATA
                // column. The cursor is closed by hand only on versions before ICE_CREAM_SANDWICH.
                Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                String img_path = "";
                if (actualimagecursor != null) {
                    int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();
                    img_path = actualimagecursor.getString(actual_image_column_index);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        actualimagecursor.close();
                    }
                }
                // Accepts only .png, .jpg and .jpeg, in all-lowercase or all-uppercase, so ".Jpg"
                // is rejected. A null path or an empty one (when the cursor was null) is also
                // rejected.
                if (img_path == null
                        || !(img_path.endsWith(".png") || img_path.endsWith(".PNG") || img_path.endsWith(".jpg") || img_path.endsWith(".JPG")
                                || img_path.endsWith(".jpeg") || img_path.endsWith(".JPEG"))) {
                    Toast.makeText(this, "请选择JPG或PNG格式文件", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The listener is set again before each upload, so results come back to this
                // activity.
                UploadManager.getInstance().setUploadListener(uploadListener);
                String cookies = "";
                if (webView != null) {
                    cookies = webView.getCookie4Upload();
                }
                // A post ID captured from an alert is added as an extra cookie pair, for example
                // "...;uploadFilePostId=42".
                if (!StringUtil.isEmpty(uploadPostId)) {
                    cookies = cookies + ";uploadFilePostId=" + uploadPostId;
                }
                // uploadType was set by the JavaScript call that opened the picker. It picks the
                // form field name and the endpoint.
                switch (uploadType) {
                case TYPE_FILE:
                    UploadManager.getInstance().upload(img_path, "kdlc_bbs_upload", uploadUrl, cookies, null);
                    break;
                case TYPE_PORTRAIT:
                    UploadManager.getInstance().upload(img_path, "kdlc_bbs_avatar_upload", avatarUploadUrl, cookies, null);
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * The upload callbacks do their UI work through handler posts. Every result path dismisses the
     * loading dialog, if it is showing, before it shows a toast or calls the page.
     */
    private UploadManager.UploadListener uploadListener = new UploadManager.UploadListener() {
        @Override
        public void onUploadProcess(int uploadSize) {
        }

        @Override
        public void onUploadDone(int responseCode, String message) {
            // Response code 1 means a body came back to parse. Any other code, like unparsable
            // JSON, shows the same generic network error.
            if (responseCode == 1) {
                try {
                    JSONObject json = new JSONObject(message);
                    // A body whose "success" is false or missing counts as a failure, and its
                    // err_msg text is shown as the toast.
                    if (!json.optBoolean("success")) { // 上传失败
                        final String errInfo = json.optString("err_msg");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                Toast.makeText(CommunityActivity.this, errInfo, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else { // 上传成功
                        String delete_url = json.optString("delete_url");
                        String attach_id = json.optString("attach_id");
                        String thumb = json.optString("thumb");
                        String attach_orig_name = json.optString("attach_orig_name");
                        String attach_file_size = json.optString("attach_file_size");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                switch (uploadType) {
                                case TYPE_FILE:
                                    // 参数按JS字符串转义后传入
                                    webView.loadUrl("javascript:" + "uploadFileDone(" + JSONObject.quote(delete_url) + "," + JSONObject.quote(attach_id) + "," + JSONObject.quote(thumb) + ","
                                            + JSONObject.quote(attach_orig_name) + "," + JSONObject.quote(attach_file_size) + ")");
                                    break;
                                case TYPE_PORTRAIT:
                                    // Portrait uploads only signal completion. The page gets no
                                    // attachment fields.
                                    webView.loadUrl("javascript:" + "uploadPortraitFileDone()");
                                    break;
                                default:
                                    break;
                                }
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(CommunityActivity.this, "网络出错，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(CommunityActivity.this, "网络出错，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        // Runs when an upload begins. It creates the loading dialog on first use and shows it, and
        // onUploadDone dismisses it later.
        @Override
        public void initUpload(int fileSize) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog == null) {
                        loadingDialog = DialogUtils.createLoadingDialog(CommunityActivity.this, "努力上传中...", false);
                    }
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
            });
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Together with the timestamp, this records when the activity left the foreground.
        // onCreate clears the flag.
        AppConstants.isBackground = true;
        AppConstants.backgroundTime = System.currentTimeMillis();
    }

    /**
     * Takes the page title when loading completes, hands progress to the WebView listener, and
     * catches file-chooser and alert calls from the page.
     */
    @SuppressLint("NewApi")
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The title bar changes only for a non-empty page title. Otherwise pageTitle gets a
            // fixed fallback used only for sharing.
            if (newProgress == 100) {
                // 页面加载完成后再设置标题
                if (!StringUtil.isEmpty(webView.getTitle())) {
                    pageTitle = webView.getTitle();
                    titleView.setTitle(pageTitle);
                } else {
                    pageTitle = "示例社区";
                }
            }
            // Progress is forwarded to the listener set in initWebView, which keeps the progress
            // bar logic in one place.
            if (webView.getWebViewListener() != null) {
                webView.getWebViewListener().onProgressChanged(view, newProgress);
            }
        }

        /**
         * Older platform WebViews find these three signatures by name. Each one stores the
         * callback and opens the image picker with fileRequestCode, ignoring the accept type and
         * capture arguments.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            fileCallback = valueCallback;
            openImagePicker(fileRequestCode);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            fileCallback = valueCallback;
            openImagePicker(fileRequestCode);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            fileCallback = valueCallback;
            openImagePicker(fileRequestCode);
        }

        /**
         * An alert whose message contains "uploadFilePostId=" sets uploadPostId to everything
         * after that marker; "uploadFilePostId=42" gives "42". It is confirmed so no dialog
         * appears, and any other alert gets the default handling.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // 网页通过alert传递上传用的帖子ID
            if (message.contains("uploadFilePostId=")) {
                uploadPostId = message.substring(message.indexOf("uploadFilePostId=") + "uploadFilePostId=".length());
                result.confirm();
                return true;
            }
            return super.onJsAlert(view, url, message, result);
        }
    }

    /**
     * Opens a gallery picker for images, wrapped in a chooser. The result returns to
     * onActivityResult under the given request code.
     */
    private void openImagePicker(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        Intent chooser = Intent.createChooser(intent, "选择图片");
        startActivityForResult(chooser, requestCode);
    }

    /**
     * JavaScript bridge methods run on a WebView thread, not the main thread, so each one posts
     * the picker launch through handler.
     */
    final class UploadFileJavaScriptInterface {
        public UploadFileJavaScriptInterface() {
        }

        @JavascriptInterface
        public void clickToUploadOnAndroid() {
            // uploadType is set before the picker opens so onActivityResult sends the file to the
            // endpoint that matches the call.
            uploadType = TYPE_FILE;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    openImagePicker(imageRequestCode);
                }
            });
        }

        @JavascriptInterface
        public void clickToUploadPortraitOnAndroid() {
            // Same flow as a file upload, but the result goes to the avatar endpoint and calls
            // uploadPortraitFileDone.
            uploadType = TYPE_PORTRAIT;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    openImagePicker(imageRequestCode);
                }
            });
        }
    }

    /***
     * 解析URL中分享相应的参数: bbs_share, is_up, question_id
     * 
     */
    private void parseShareParams(String str) {
        // Takes the text after the first "?", or the whole string if there is none (indexOf
        // returns -1, and -1 + 1 = 0), then splits it on "&". For
        // "...?bbs_share=1&is_up=1&question_id=42", shareFlag is "1", isUp is "1" and questionId
        // is "42".
        String params = str.substring(str.indexOf("?") + 1);
        StringTokenizer st = new StringTokenizer(params, "&");// 每个参数之间以英文的(&)分割为子字符串
        while (st.hasMoreTokens()) {
            String s = st.nextToken();
            if (StringUtil.isEmpty(s))
                continue;
            // Matching uses contains, so a key only needs to appear inside the token. The else-if
            // order means bbs_share wins when a token holds more than one key.
            if (s.contains("bbs_share=")) {
                shareFlag = s.substring(s.indexOf("=") + 1).trim();
            } else if (s.contains("is_up=")) {
                isUp = s.replace("is_up=", "").trim();
            } else if (s.contains("question_id=")) {
                questionId = s.replace("question_id=", "").trim();
            }
        }
    }

    /**
     * 显示分享对话框
     */
    private void showShareDialog(ShareBoardPopup.ShareSuccessListener shareSuccessListener, LinkedHashMap<String, String> channels, int shareSuccessCode) {
        // A new popup is built unless one is already showing. It opens at the bottom of the window
        // only when it is not showing and the activity is not finishing.
        if (shareDialog == null || !shareDialog.isShowing()) {
            shareDialog = new ShareBoardPopup(this, shareSuccessListener, channels, shareInfo, shareSuccessCode, shareHost);
        }
        if (!shareDialog.isShowing() && !isFinishing()) {
            shareDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Reports a share only when the last parsed is_up was "1" and the popup used
     * SHARE_SUCCESS_CODE. activity_id falls back to "0". activity_url is the start URL plus
     * "&isShare=1", not the current page.
     */
    @Override
    public void shareSuccess(int successCode, String channle) {
        // is_up为1时调用分享成功接口
        if ("1".equals(isUp) && successCode == SHARE_SUCCESS_CODE) {
            HttpParams params = new HttpParams();
            params.add("share_type", "3");
            params.add("activity_id", StringUtil.isEmpty(questionId) ? "0" : questionId);
            params.add("activity_url", url + "&isShare=1");
            params.add("share_platform", channle);
            sendRequest(successUrl, params, shareResponseListener);
        }
    }

    /**
     * Code -2 shows a generic dialog, and code 0 shows the server message only when there is one.
     * Any other code does nothing, and a missing "code" raises JSONException, which is caught and
     * ignored.
     */
    private Response.Listener<JSONObject> shareResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                if (response.getInt("code") == -2) {
                    tipDialog = DialogUtils.createDialog(CommunityActivity.this);
                } else if (response.getInt("code") == 0) {
                    if (!StringUtil.isEmpty(response.optString("message"))) {
                        tipDialog = DialogUtils.createMessageDialog(CommunityActivity.this, response.optString("message"));
                    }
                }
            } catch (JSONException e) {

            }
        };
    };

}
