/*
 * Hosts a community web page in a WebView inside a fragment and connects the page to native app
 * screens. Every navigation passes through beforeLoadUrl, which sends scheme, APK, download,
 * login, growth and question links to native handlers or the bridge, and otherwise records the URL
 * as currentUrl. The chrome client and the listener drive the progress bar, the error layout and
 * the page title reported to the bridge. JavaScript interfaces let the page ask for image picking,
 * sharing, dialing and a QR dialog, and picker results go to the hosting activity by request code.
 * Callers set the bridge, question mode, cookie flag and URL before onCreateView, which loads
 * currentUrl.
 */
package com.solvino.module.community.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.component.KDLCFragment;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.lib.ui.KdlcProgressBar;
import com.solvino.koudailicai.lib.ui.NewCommunityWebView;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DeviceInfo;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.dialog.QrCodeDialog;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.module.auxiliary.scheme.SchemeRouter;
import com.solvino.module.community.navigation.CommunityJsBridge;
import com.solvino.module.userhall.member.GrowthValueActivity;

import java.util.StringTokenizer;

public class CommunityFragment extends KDLCFragment {

    private View rootView;
    public Activity activity;
    private KdlcProgressBar progressBar;
    private NewCommunityWebView webView;
    /**
     * URL that onCreateView and the retry button load; loadPage sets it, and so does every link
     * that beforeLoadUrl does not consume.
     */
    private String currentUrl;
    private String pageTitle;
    private String pageUrl;
    private CommunityJsBridge bridge;
    private String lastUrl;
    /**
     * One-shot flag read only in onCreateView, so setNeedCookie must be called before the view is
     * created to have any effect.
     */
    private boolean needCookie = false;

    /**
     * A value of 1 makes question links open through the bridge with a true flag; any other value
     * passes false.
     */
    private int questionMode;
    /**
     * Set to true once a page reaches 100% progress while currentUrl lacks "redirectUrl"; the
     * shown code never sets it back to false.
     */
    private boolean questionAllowed = false;

    private RelativeLayout errorLayout;
    private TextView retryText;

    /**
     * Set by loadPage so that the next finished page wipes the back history.
     */
    private boolean clearHistoryPending = false;

    private TitleView titleView;
    private ValueCallback<Uri> fileCallback;
    private AlertDialog alertDialog;
    private String uploadPostId;

    private String userAgent;
    private String shareId;
    private String isUp;
    private String questionId;
    private ShareInfo shareInfo;
    private View.OnClickListener clickListener;
    private static final String SHARE_PARAM_KEY = "bbs_share";
    private static final int REQUEST_LIMIT = 8;
    private String loginUrl = "wap2app://app.launch/login/onlyshequ";
    private String growthUrl = "wap2app://app.launch/inte/show";

    private int defaultRequest = 0;
    /**
     * Request codes go to the activity's startActivityForResult; fileChooserRequest serves WebView
     * file-chooser callbacks and imageRequest serves uploads started from JavaScript.
     */
    private int fileChooserRequest = 1;
    private int imageRequest = 2;

    /**
     * Bound to the looper of the thread that constructs the fragment; the upload interface posts
     * picker launches through it.
     */
    private Handler handler = new Handler();

    public static final int UPLOAD_TYPE_FILE = 1;
    public static final int UPLOAD_TYPE_PORTRAIT = 2;
    /**
     * Records whether the last pick started from JavaScript was a file upload or a portrait
     * upload.
     */
    private int uploadType = UPLOAD_TYPE_FILE;
    private String uploadTarget = "";

    public static final String uploadUrl = "http://bbs.community.example/publish/ajax/android_upload/";
    public static final String avatarUploadUrl = "http://bbs.community.example/people/ajax/android_exchange_avatar/";
    public static final String nicknameUrl = "http://bbs.community.example/?/app/nickname/";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the XML root are not resolved against a
        // container.
        rootView = inflater.inflate(R.layout.fragment_community, null);
        activity = getActivity();
        initViews();

        // load
        if (needCookie) {
            webView.setCookie(currentUrl, true);
            needCookie = false;
        }
        webView.loadUrl(currentUrl);

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again, the stored title and currentUrl are pushed back to the
        // bridge, but only once a page has reported a title.
        if (!hidden) {
            if (bridge != null) {
                if (null != pageTitle) {
                    bridge.setPageTitle(pageTitle);
                    bridge.openPage(currentUrl);
                }
            }
        }

    }

    private void initViews() {
        progressBar = (KdlcProgressBar) rootView.findViewById(R.id.progress_bar_horizontal);
        webView = (NewCommunityWebView) rootView.findViewById(R.id.webView);

        /** 错误提示 */
        errorLayout = (RelativeLayout) rootView.findViewById(R.id.errNetLayout);
        retryText = (TextView) errorLayout.findViewById(R.id.networkload);
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reloads currentUrl, the last URL that routing let through, not necessarily
                // the page that failed.
                errorLayout.setVisibility(View.GONE);
                webView.loadUrl(currentUrl);
            }
        });

        initWebView();

        WebSettings ws = webView.getSettings();
        // 设置缓存模式
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启DOM storage API 功能
        ws.setDomStorageEnabled(true);
        // 开启database storage API功能
        ws.setDatabaseEnabled(true);
        // 开启file
        ws.setAllowFileAccess(true);
        ws.setJavaScriptEnabled(true);

        // 设置缩放
        ws.setBuiltInZoomControls(true);

        ws.setBuiltInZoomControls(true);

        userAgent = webView.getSettings().getUserAgentString();
        // Appends "/KDLC/" and the app version name to the default user agent, so every request
        // the page makes carries the app version.
        webView.getSettings().setUserAgentString(userAgent + "/KDLC/" + DeviceInfo.getAppVersionName());
        // Exposed to page scripts as the global object kdlcJsApi.
        webView.addJavascriptInterface(new KdlcJsApi(), "kdlcJsApi");
    }

    private void initWebView() {
        webView.setWebViewListener(new NewCommunityWebView.WebViewListener() {

            @Override
            public boolean beforeLoadUrl(String url) {
                // The first matching branch wins; for example, a download-prefixed link that also
                // ends in ".apk" goes to downloadApk and never reaches the download branch.
                boolean consumed = false;
                if (url.startsWith("schemekdlc")) {
                    SchemeRouter.handleUri(Uri.parse(url), getActivity());
                    consumed = true;
                } else if (url.endsWith(".apk")) { // 下载活动
                    StringUtil.downloadApk(url, activity);
                    consumed = true;
                } else if (url.contains("wap2app://app.launch/kdlc_download?")) {
                    // Removing the prefix leaves the embedded target URL, which is handed to any
                    // app that handles ACTION_VIEW.
                    url = url.replace("wap2app://app.launch/kdlc_download?", "");
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    consumed = true;
                } else if (url.contains(loginUrl)) {
                    Intent loginIntent = new Intent(activity, LoginAlreadyActivity.class);
                    loginIntent.putExtra("fromCommunity", true);
                    // Started from the activity rather than the fragment, so the result arrives in
                    // the activity's onActivityResult with request code 0.
                    activity.startActivityForResult(loginIntent, 0);
                    consumed = true;
                } else if (url.contains(growthUrl)) {
                    Intent growthIntent = new Intent(activity, GrowthValueActivity.class);
                    startActivity(growthIntent);
                    consumed = true;
                } else if (url.contains("question") && questionAllowed && currentUrl.contains("/m/") && !currentUrl.contains(
                        "question")) {
                    // A question link is diverted only if questionAllowed is set, the current page
                    // path contains "/m/" and the page is not already a question page; it is
                    // consumed even when bridge is null.
                    consumed = true;
                    if (bridge != null) {
                        bridge.openFragment(url, questionMode == 1 ? true : false);
                    }
                } else {
                    // Only links that are let through update currentUrl, so pages opened natively
                    // do not become the retry target.
                    currentUrl = url;
                }
                return consumed;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown on any progress update and hidden again in onPageFinished.
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setPageLoadProgress(newProgress);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                pageUrl = url;
                if (bridge != null) {
                    bridge.openPage(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String loadingUrl, boolean isErr) {
                progressBar.setVisibility(View.GONE);

                if (bridge != null) {
                    // The close button is shown only while the WebView has back history.
                    bridge.showCloseButton(webView.canGoBack());
                }

                // Clearing happens after a page finishes, because history cleared before the new
                // page commits would keep the old entry.
                if (clearHistoryPending) {
                    webView.clearHistory();
                    clearHistoryPending = false;
                }

                if (isErr) { // Error occured.
                    // The error layout covers the page until the retry text is tapped.
                    errorLayout.setVisibility(View.VISIBLE);
                } else {
                    errorLayout.setVisibility(View.GONE);
                }

            }

        });

        webView.setWebChromeClient(new MyWebChromeClient());

        // Exposed to page scripts as kdlcUploadFile.
        webView.addJavascriptInterface(new UploadFileJavaScriptInterface(), "kdlcUploadFile");
    }

    private void parseShareParams(String url) {
        // Parses everything after the first '?'; with no '?', indexOf gives -1 and the whole
        // string is tokenized. For "p?bbs_share=12&is_up=1", shareId becomes "12" and isUp becomes
        // "1".
        String params = url.substring(url.indexOf("?") + 1);
        StringTokenizer st = new StringTokenizer(params, "&");
        while (st.hasMoreTokens()) {
            String paramItem = st.nextToken();
            if (StringUtil.isEmpty(paramItem)) {
                continue;
            }

            if (paramItem.contains(SHARE_PARAM_KEY + "=")) {
                // Takes the text after the first '=' in the token.
                shareId = paramItem.substring(paramItem.indexOf("=") + 1).trim();
            } else if (paramItem.contains("is_up=")) {
                isUp = paramItem.replace("is_up=", "").trim();
            } else if (paramItem.contains("question_id=")) {
                questionId = paramItem.replace("question_id=", "").trim();
            }

        }
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * @return the webView
     */
    public NewCommunityWebView getWebView() {
        return webView;
    }

    /**
     * @param webView the webView to set
     */
    public void setWebView(NewCommunityWebView webView) {
        this.webView = webView;
    }

    public void loadPage(String newUrl) {
        currentUrl = newUrl;
        if (webView != null) {
            // The view stays hidden until the chrome client sees 100% progress; if no view exists
            // yet, only currentUrl is stored, for onCreateView to load.
            webView.setVisibility(View.GONE);
            webView.loadUrl(newUrl);
            clearHistoryPending = true;
        }
    }

    public CommunityJsBridge getBridge() {
        return bridge;
    }

    public void setBridge(CommunityJsBridge bridge) {
        this.bridge = bridge;
    }

    public void setQuestionMode(int questionMode) {
        this.questionMode = questionMode;
    }

    public void setNeedCookie(boolean needCookie) {
        this.needCookie = needCookie;
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // At full progress the page is shown, question routing is enabled unless this is a
            // redirect page, and the title is refreshed only while the fragment is visible.
            if(progress == 100) {
                if (!currentUrl.contains("redirectUrl")) {
                    questionAllowed = true;
                }
                webView.setVisibility(View.VISIBLE);
                if (isHidden()) {
                    return;
                } else {
                    if (!StringUtil.isEmpty(webView.getTitle())) {
                        pageTitle = webView.getTitle();
                    } else {
                        // Fixed fallback title used when the page has no title.
                        pageTitle = "财友论坛";
                    }
                    if (bridge != null) {
                        bridge.setPageTitle(pageTitle);
                    }
                }
            }
            // Forwards progress to the listener, which drives the progress bar.
            if(webView.getWebViewListener() != null){
                webView.getWebViewListener().onProgressChanged(view, progress);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            bridge.setFilePathCallback(uploadMsg);
            fileCallback = uploadMsg;
            openImagePicker(fileChooserRequest);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            bridge.setFilePathCallback(uploadMsg);
            fileCallback = uploadMsg;
            openImagePicker(fileChooserRequest);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            bridge.setFilePathCallback(uploadMsg);
            fileCallback = uploadMsg;
            openImagePicker(fileChooserRequest);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // An alert carrying the marker is handled silently: the text after the 17-character
            // "uploadFilePostId=" becomes the post id, for example "uploadFilePostId=42" gives
            // "42", and the alert is confirmed without a dialog.
            if (message.contains("uploadFilePostId=")) {
                uploadPostId = message.substring(message.indexOf("uploadFilePostId=") + 17);
                bridge.setUploadPostId(uploadPostId);
                result.confirm();
                return true;
            }
            return super.onJsAlert(view, url, message, result);
        }

    }

    /**
     * WebView calls these methods on a background thread, so each records the upload type and
     * posts the picker launch through handler.
     */
    final class UploadFileJavaScriptInterface {

        public UploadFileJavaScriptInterface() {
        }

        @JavascriptInterface
        public void clickToUploadOnAndroid() {
            uploadType = UPLOAD_TYPE_FILE;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    openImagePicker(imageRequest);
                }
            });
        }

        @JavascriptInterface
        public void clickToUploadPortraitOnAndroid() {
            uploadType = UPLOAD_TYPE_PORTRAIT;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    openImagePicker(imageRequest);
                }
            });
        }

    }

    private void openImagePicker(int requestCode) {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        // The result goes to the activity's onActivityResult with requestCode, not to this
        // fragment.
        activity.startActivityForResult(Intent.createChooser(i, "选择图片"), requestCode);
    }

    public class KdlcJsApi {
        @JavascriptInterface
        public void pageAddShare(String content) {
            // Share configuration reaches the bridge only when both the content and the bridge are
            // non-null.
            if (content != null) {
                if (null != bridge) {
                    bridge.onShareConfig(content);
                }
            }
        }

        @JavascriptInterface
        public void callPhoneMethod(String phoneNum) {
            // Dashes are removed before trimming, so " 400-123-4567 " becomes "4001234567";
            // ACTION_DIAL only fills in the dialer and does not place the call.
            phoneNum = phoneNum.replaceAll("-", "");
            phoneNum = phoneNum.trim().toString();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            startActivity(intent);
        }

        @JavascriptInterface
        public void showQRCodeView() {
            Handler loginHandler = new Handler();
            loginHandler.post(new Runnable() {

                @Override
                public void run() {
                    // The dialog is built inside runOnUiThread, so it is created on the main
                    // thread.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The QR content is the "shareUrl" value stored in the application
                            // preferences.
                            QrCodeDialog qr = new QrCodeDialog(getActivity(), KDLCApplication.instance.getPreference("shareUrl"));
                            qr.show();
                        }
                    });
                }
            });
        }
    }

}
