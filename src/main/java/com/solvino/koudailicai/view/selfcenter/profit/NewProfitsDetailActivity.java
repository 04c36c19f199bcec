/*
 * Shows the income detail page of one invested project in a web view. The project arrives as a
 * parcelable extra, and its URL plus invest id is loaded; the page's own title replaces the
 * default one as it loads. Links are routed by kind, and the page can flag through a JavaScript
 * bridge that the account list needs refreshing. Back walks web history before closing and, if
 * flagged, broadcasts finish_list_refresh. The activity is registered on the default EventBus from
 * onCreate to onDestroy so a StatusEvent can reload the page.
 */
package com.solvino.koudailicai.view.selfcenter.profit;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.AccountMyProjectBean;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.auxiliary.event.StatusEvent;
import com.solvino.module.auxiliary.scheme.SchemeRouter;
import com.galvovo.sdk.component.ui.webview.BaseWebView;

import de.greenrobot.event.EventBus;

public class NewProfitsDetailActivity extends BaseActivity {
    /**
     * Intent extra key under which the caller passes the AccountMyProjectBean.
     */
    public static final String EXTRA_PROFITS_BUNDLE = "newprofitsBundle";

    private TitleView titleView;
    private BaseWebView webView;

    private AccountMyProjectBean project;
    private String url;
    /**
     * Set only from the page through JsBridge and read when the screen closes.
     */
    private boolean shouldRefreshList;
    /**
     * Guards onPageStarted so the extra load of the first page happens once.
     */
    boolean pageLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail_new);
        EventBus.getDefault().register(this);
        bindViews();
        setupTitleBar();
        setupWebView();
        // project is read in setupTitleBar, so that call must come before loadProjectUrl or
        // nothing is loaded.
        loadProjectUrl();
    }

    @Override
    public Resources getResources() {
        android.content.res.Resources resources = super.getResources();
        android.content.res.Configuration configuration = new android.content.res.Configuration();
        // Font scale ignores the system setting: 1.0 normally, or 0.9 when the stored screenHeight
        // preference is present and below 860. For example, "800" gives 0.9, while "1920" or an
        // empty value gives 1.0. The new configuration starts from defaults and is applied to the
        // returned resources on every call.
        configuration.setToDefaults();
        configuration.fontScale = 1.0f;
        if (!StringUtil.isEmpty(KDLCApplication.instance.getPreference("screenHeight"))
                && Integer.parseInt(KDLCApplication.instance.getPreference("screenHeight")) < 860) {
            configuration.fontScale = 0.9f;
        }
        if (resources != null) {
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void bindViews() {
        titleView = (TitleView) findViewById(R.id.title);
        webView = (BaseWebView) findViewById(R.id.profits_webview);
    }

    private void setupTitleBar() {
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        // Registered after the finish listener above; this one routes the left button through
        // handleBack.
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();

            }
        });
        if (getIntent() != null) {
            project = getIntent().getParcelableExtra(EXTRA_PROFITS_BUNDLE);
        }
    }

    private void handleBack(){
        // Web history is used first. Only when there is no page to go back to does the screen
        // close, broadcasting finish_list_refresh first if the page asked for a list refresh.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            if (shouldRefreshList) {
                sendBroadcast(new Intent("finish_list_refresh"));
            }
            finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        return false;
    }

    private void setupWebView() {
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);  //水平
        webView.setHorizontalScrollbarOverlay(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach JsBridge as the JavaScript object kdlcJsApi.
        webView.addJavascriptInterface(new JsBridge(), "kdlcJsApi");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Each progress step sets the title: the page title once it is non-empty,
                // otherwise 收益详情.
                if (!StringUtil.isEmpty(webView.getTitle()) && titleView != null) {
                    titleView.setTitle(webView.getTitle());
                    return;
                }
                titleView.setTitle("收益详情");
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs starting with schemekdlc go to SchemeRouter, and URLs ending in .pdf go to
                // an external ACTION_VIEW intent. All others load in this web view. Returning true
                // in every case keeps the WebView from loading the URL on its own.
                if (url.startsWith("schemekdlc")) {
                    SchemeRouter.handleUri(Uri.parse(url), NewProfitsDetailActivity.this);
                } else if (url.endsWith(".pdf")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                    webView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // On the first page start the same URL is loaded once more; pageLoaded stops this
                // from repeating on later pages.
                if (!pageLoaded) {
                    pageLoaded = true;
                    view.loadUrl(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Refuse pages whose certificate cannot be verified
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
    }

    private void loadProjectUrl() {
        if (project != null) {
            // The invest id is appended directly to the project URL with no separator.
            url = project.getUrl() + project.getInvest_id();
            webView.loadUrl(url);
        }
    }

    public void onEventMainThread(StatusEvent event) {
        // Only a StatusEvent with code 102 reloads the page; other codes are ignored.
        if (event.getCode() == 102 && webView != null) {
            webView.reload();
        }

    }

    public class JsBridge {
        @JavascriptInterface
        public void RefreshAccountList() {
            // Called from page JavaScript. The flag only changes what handleBack does when the
            // screen closes.
            shouldRefreshList = true;
        }
    }
}
