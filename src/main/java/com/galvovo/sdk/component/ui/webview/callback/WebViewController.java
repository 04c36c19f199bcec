package com.galvovo.sdk.component.ui.webview.callback;

import com.galvovo.sdk.component.ui.webview.WebViewModuleFragment;

/**
 * A page that loads urls and reports its page and chrome events to the listeners set here.
 */
public interface WebViewController {

    void loadUrl(String url);

    void setPageListener(WebViewModuleFragment.PageListener listener);

    void setChromeListener(WebViewModuleFragment.ChromeEvents listener);
}
