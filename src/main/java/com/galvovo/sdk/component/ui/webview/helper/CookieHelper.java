package com.galvovo.sdk.component.ui.webview.helper;

import android.webkit.CookieManager;

import java.util.List;
import java.util.Map;

/**
 * Shares cookies between the WebView's CookieManager and the HttpURLConnection probes made for it.
 */
public class CookieHelper {

    /**
     * The WebView's cookies for the url, as a Cookie header value (null when none).
     */
    public static String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    /**
     * Stores every Set-Cookie of a response for the url, so the WebView sends them on.
     */
    public static void saveCookie(String url, Map<String, List<String>> headers) {
        if (headers == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    cookieManager.setCookie(url, cookie);
                }
            }
        }
    }
}
