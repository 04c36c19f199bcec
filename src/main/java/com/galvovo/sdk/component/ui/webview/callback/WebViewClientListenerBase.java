package com.galvovo.sdk.component.ui.webview.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * The navigation events PageWebViewClient hands on. handleExternalUrl gets the urls a WebView
 * cannot load itself (other schemes, malformed urls).
 */
public interface WebViewClientListenerBase {

    boolean shouldOverrideUrl(WebView view, String url);

    boolean handleExternalUrl(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onVisitedHistoryUpdated(WebView view, String url, boolean isReload);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
