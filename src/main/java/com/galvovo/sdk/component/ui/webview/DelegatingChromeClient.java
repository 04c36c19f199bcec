/*
 * Forwards a WebView's browser-chrome callbacks to one replaceable ChromeClientListenerBase set
 * through setListener. When no listener is set, the class falls back to the WebChromeClient
 * defaults. A title change runs the superclass handler first and then the listener. Progress
 * updates and the three openFileChooser overloads do nothing without a listener. The JS prompt, JS
 * alert and onShowFileChooser handlers return the listener's answer if there is one, otherwise the
 * superclass's.
 */
package com.galvovo.sdk.component.ui.webview;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galvovo.sdk.component.ui.webview.callback.ChromeClientListenerBase;

/**
 * WebChromeClient 代理类，配合 ChromeClientListenerBase 使用
 */
public class DelegatingChromeClient extends WebChromeClient
{
    /**
     * Null until setListener is called; every callback checks it before use, so it can be cleared
     * or swapped between callbacks.
     */
    ChromeClientListenerBase listener;

    public void setListener(ChromeClientListenerBase listener)
    {
        this.listener = listener;
    }

    @Override
    public void onReceivedTitle(WebView view, String title)
    {
        super.onReceivedTitle(view, title);
        if (listener != null)
        {
            listener.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        if (listener != null)
        {
            listener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
    {
        // The boolean goes back to the WebView as the handled flag; with no listener the
        // superclass makes that decision.
        return listener != null ? listener.onJsPrompt(view, url, message, defaultValue, result) : super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
        return listener != null ? listener.onJsAlert(view, url, message, result) : super.onJsAlert(view, url, message, result);
    }

    // File chooser overloads, all forwarded to the listener
    public void openFileChooser(ValueCallback<Uri> value)
    {
        if (listener != null)
        {
            listener.openFileChooser(value);
        }
    }

    /**
     * The type argument is dropped, so the listener only ever receives the callback.
     */
    public void openFileChooser(ValueCallback<Uri> value, String type)
    {
        if (listener != null)
        {
            listener.openFileChooser(value);
        }
    }

    /**
     * Type and capture are both dropped, the same as in the shorter overloads.
     */
    public void openFileChooser(ValueCallback<Uri> value, String type, String capture)
    {
        if (listener != null)
        {
            listener.openFileChooser(value);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
    {
        return listener != null ? listener.onShowFileChooser(webView, filePathCallback, fileChooserParams) : super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
