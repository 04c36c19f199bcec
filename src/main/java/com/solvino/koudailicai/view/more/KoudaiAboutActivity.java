/*
 * Shows an about page in a WebView with a progress bar, loading the configured address, or a
 * literal fallback, after StringUtil.withCommonParams has added its common parameters. Links
 * containing ://im/chat are handed to KDLCApplication.openQQLink instead of being loaded. Page
 * script can open the dialer through the JavaMethod bridge, and a reload button loads the address
 * again.
 */
package com.solvino.koudailicai.view.more;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.KdlcProgressBar;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.NetActivity;

public class KoudaiAboutActivity extends NetActivity {
    private TitleView titleView;
    private WebView webView;
    private String url;
    private KdlcProgressBar progressBar;
    /**
     * Holds the address, with common parameters, that initViews loads first.
     */
    private String currentUrl = "";
    private RelativeLayout errorLayout;
    private TextView reloadButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_webview);
        loadAboutUrl();
        initViews();
        // Must follow initViews, which is where titleView is found; the reverse order would
        // dereference null.
        initTitle();
        SystemBarTintAdjustManager tintManager = SystemBarTintAdjustManager.getInstance();
        tintManager.setActivity(this).setStatusBar(R.color.global_red_color, true);
    }
    
    @Override
    protected void retryLoad() {
    }
    
    private void loadAboutUrl() {
        if (KDLCApplication.instance.isConfigReady()) {
            url = KDLCApplication.instance.getConfigValue(102);
        }
        if (StringUtil.isEmpty(url))
            url = "https://app.example/page/about";
    }
    
    private void initTitle() {
        titleView.setTitle("示例金融");
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KoudaiAboutActivity.this.finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");// custom left button text
    }
    
    private boolean isNotQqChat(String url) {
        if (!url.contains("://im/chat")) {
            return true;
        } else {
            return false;
        }
    }
    
    private void initViews() {
        titleView = (TitleView) findViewById(R.id.title);
        progressBar = (KdlcProgressBar) findViewById(R.id.progress_bar_horizontal);
        webView = (WebView) findViewById(R.id.about_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new AboutKdlcWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Ordinary addresses get the default handling; a chat link goes to openQQLink with
                // the package name, the current page is reloaded, and returning true stops the
                // WebView from loading the link itself.
                if (isNotQqChat(url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    KDLCApplication.openQQLink(KoudaiAboutActivity.this, url,
                            "com.tencent.mobileqq");
                    view.reload();
                    return true;
                }
            }
            
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                    SslError error) {
                // Any certificate error cancels that load, so the page is not shown.
                handler.cancel();
            }
        });
        // Exposes JavaMethod to page script under the same name; it is reachable only because
        // JavaScript was enabled above.
        webView.addJavascriptInterface(new JavaMethod(), "JavaMethod");
        webView.loadUrl(StringUtil.withCommonParams(url));
        currentUrl = StringUtil.withCommonParams(url);
        errorLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
        reloadButton = (TextView) findViewById(R.id.networkload);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Rebuilds the address from url on each tap and hides the error layout before the
                // load completes.
                webView.loadUrl(StringUtil.withCommonParams(url));
                errorLayout.setVisibility(View.GONE);
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Back is consumed, and it finishes the activity, so Back
                // never walks back through the WebView's page history.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    finish();
                    return true;
                }
                return false;
            }
        });
    }
    
    public class JavaMethod {
        @JavascriptInterface
        public void callPhoneMethod(String phone) {
            // Dashes are stripped, so 400-000-0000 becomes 4000000000; ACTION_DIAL only opens the
            // dialer with the number filled in and does not place the call.
            phone = phone.replaceAll("-", "").trim().toString();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                    + phone));
            startActivity(intent);
        }
    }
    
    public final class AboutKdlcWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar is made visible on the first progress callback, and each callback passes the
            // 0–100 progress value on to it.
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setPageLoadProgress(newProgress);
        }
    }
}
