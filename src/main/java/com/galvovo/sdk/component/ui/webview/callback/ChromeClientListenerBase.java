/*
 * Receives the title, progress, JavaScript dialog and file chooser events that a WebView's chrome
 * client sees.
 */
package com.galvovo.sdk.component.ui.webview.callback;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The WebChromeClient events DelegatingChromeClient hands on.
 */
public interface ChromeClientListenerBase {

    void onReceivedTitle(WebView view, String title);

    void onProgressChanged(WebView view, int progress);

    /**
     * As in WebChromeClient, returning true means the implementation takes over the dialog and
     * must confirm or cancel the given result itself.
     */
    boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

    boolean onJsAlert(WebView view, String url, String message, JsResult result);

    void openFileChooser(ValueCallback<Uri> filePathCallback);

    /**
     * Returning true, as in WebChromeClient, commits to calling the callback later, with null if
     * nothing is picked.
     */
    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                              WebChromeClient.FileChooserParams fileChooserParams);
}
