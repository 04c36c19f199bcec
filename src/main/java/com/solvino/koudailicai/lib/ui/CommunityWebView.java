/*
 * A WebView that serves page resources from offline hybrid packages, routes link navigation
 * through a white/black control read from global config, and forwards page lifecycle events to an
 * optional WebViewListener. Each intercepted request is first checked against the shared bids list
 * for package updates, and is then answered from the offline store when possible. A load-error
 * flag set by the client is reported when the page finishes. It can also find a back/forward
 * history entry by URL substring and jump to it.
 */
package com.solvino.koudailicai.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.solvino.koudailicai.domain.WhiteBlackControl;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.hybrid.offline.HybridUpdateHelper;
import com.galvovo.codec.JsonUtil;
import com.galvovo.sdk.component.ui.webview.BaseWebView;
import com.galvovo.sdk.component.ui.webview.PageWebViewClient;

import java.util.ArrayList;
import java.util.List;

public class CommunityWebView extends BaseWebView {

    /** webview所需要加载资源的bid集合 */
    public volatile List<String> bids = new ArrayList<String>();

    /**
     * Set to true by the client on a load error and passed to onPageFinished; it is cleared only
     * through setLoadError.
     */
    private boolean loadError = false;
    private WebViewListener listener;
    private Context context;
    private WhiteBlackControl control;
    /**
     * Filled by setCookie and read back through getCookie4Upload.
     */
    private String cookie4Upload;


    public CommunityWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public CommunityWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CommunityWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        String whiteControl = KDLCApplication.instance.getGlobalConfigValue(275);
        // An empty config value falls back to a default WhiteBlackControl, so control is set
        // before any navigation is checked.
        if (StringUtil.isEmpty(whiteControl)) {
            control = new WhiteBlackControl();
        } else {
            control = JsonUtil.fromJson(whiteControl, WhiteBlackControl.class);
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.getSettings().setAllowUniversalAccessFromFileURLs(false);
            this.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        
        // set WebViewClient
        setBaseWebViewClient(new PageWebViewClient(){
            
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The update check runs before building the offline response, passing the volatile
                // bids list. If the response is null, the WebView fetches the resource from the
                // network as usual.
                HybridUpdateHelper.checkBidUpdate(context, bids, request.getUrl().toString());

                return HybridUpdateHelper.buildOfflineResponse(CommunityWebView.this.context, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // This older String overload follows the same path as the request-based one above.
                HybridUpdateHelper.checkBidUpdate(context, bids, url);

                return HybridUpdateHelper.buildOfflineResponse(CommunityWebView.this.context, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checks run in a fixed order: handleUrl first, then the listener, then the base
                // client. A non-null handleUrl result or a true from beforeLoadUrl returns true,
                // which keeps the WebView from loading the URL.
                if (StringUtil.handleUrl(context, url, control) != null) {
                    return true;
                }
                if (listener != null && listener.beforeLoadUrl(url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (listener != null) {
                    listener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) {
                    // Reports whatever loadError holds at finish time, including an error set
                    // during this load.
                    listener.onPageFinished(view, url, loadError);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                setLoadError(true);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any SSL error; no path here proceeds.
                handler.cancel();
            }

        });
    }

    public void setWebViewListener(WebViewListener webViewListener) {
        this.listener = webViewListener;
    }

    public WebViewListener getWebViewListener() {
        return listener;
    }

    public interface WebViewListener {

        /**
         * Returning true consumes the navigation, so the WebView does not load the URL.
         */
        public boolean beforeLoadUrl(String url);

        public void onPageStarted(WebView view, String url, Bitmap favicon);

        public void onPageFinished(WebView view, String url, boolean loadError);

        public void onProgressChanged(WebView view, int newProgress);
    }


    public void setCookie(String url, boolean isPreFroyo) {
        // Stores the cookie string that CookieManager holds for this URL, for later retrieval by
        // getCookie4Upload.
        cookie4Upload = android.webkit.CookieManager.getInstance().getCookie(url);
    }


    public boolean isLoadError() {
        return loadError;
    }

    public void setLoadError(boolean loadError) {
        this.loadError = loadError;
    }

    private WebBackForwardList getHistoryList() {
        return copyBackForwardList();
    }

    public int isHistory(String url) {
        WebBackForwardList list = getHistoryList();
        int size = list.getSize();
        for (int i = 0; i < size; i++) {
            WebHistoryItem item = list.getItemAtIndex(i);
            if (item.getUrl().contains(url)) {
                return i;
            }
        }
        return -1;
    }

    public boolean backToHistory(String url) {
        boolean history = false;
        int result = isHistory(url);
        if (result != -1) {
            // Step is the target index minus the current index, so a negative value goes back. For
            // example, current 4 and a match at 1 give -3. A match on the current entry gives 0
            // and still returns true.
            int backOrForwardStep = result - getHistoryList().getCurrentIndex();
            goBackOrForward(backOrForwardStep);
            history = true;
        }
        return history;
    }

    public String getCookie4Upload() {
        return cookie4Upload;
    }
}
