/*
 * Helpers for the WebView cookie store. initCookie creates the CookieSyncManager that clearCookies
 * and syncCookies later fetch, so it has to run first. syncCookies rebuilds the shared
 * allowed-host list and writes session and user cookies for each host that has none yet.
 */
package com.solvino.module.auxiliary.cookie;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.galvovo.codec.Logger;

/**
 * Cookie工具类
 */
public class CookieUtils {


    /**
     * 初始化Webview CookieSyncManager
     * @param context
     */
    public static void initCookie(Context context) {
        // CookieSyncManager.getInstance throws IllegalStateException until this has run.
        CookieSyncManager.createInstance(context);
    }

    /**
     * 清除Cookie
     * @param context
     */
    public static void clearCookies(Context context) {
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 同步Cookie
     * @param context
     * @param sid
     * @param uid
     */
    public static void syncCookies(Context context, String sid, String uid) {
        //1.创建CookieManager的单例
        CookieManager cookieManager = CookieManager.getInstance();
        //2.设置为true表明支持Cookie
        cookieManager.setAcceptCookie(true);

        //3.传递数据给CookieManager
        String SESSIONID = "SESSIONID=" + sid;
        String UID = "UID=" + uid;

        // A non-empty, semicolon-separated config value replaces the whole list, so "a;b" gives
        // [a, b]. An empty value leaves the earlier entries in place.
        String domains = KDLCApplication.instance.getGlobalConfigValue(268);
        if (!StringUtil.isEmpty(domains)) {
            String[] res = domains.split(";");
            // 清除掉之前的域名
            AppConstants.ALLOWED_DOMAINS.clear();
            for (int i = 0; i < res.length; i++) {
                AppConstants.ALLOWED_DOMAINS.add(res[i]);
            }
        }
        // These six hosts are appended on every call, so repeated calls add duplicates. The
        // duplicates do no harm because the loop below skips any host that already has a cookie.
        AppConstants.ALLOWED_DOMAINS.add("203.0.113.10");
        AppConstants.ALLOWED_DOMAINS.add("192.168.39.11");
        AppConstants.ALLOWED_DOMAINS.add("192.168.39.214");
        AppConstants.ALLOWED_DOMAINS.add("203.0.113.11");
        AppConstants.ALLOWED_DOMAINS.add("192.168.8.101");
        AppConstants.ALLOWED_DOMAINS.add("203.0.113.12");

        if (AppConstants.ALLOWED_DOMAINS.size() != 0) {
            for (int i = 0; i < AppConstants.ALLOWED_DOMAINS.size(); i++) {
                // A host that already returns any cookie keeps it unchanged and gets no new
                // SESSIONID or UID.
                if (!TextUtils.isEmpty(cookieManager.getCookie(AppConstants.ALLOWED_DOMAINS.get(i)))) {
                    Logger.log("CookieManger", AppConstants.ALLOWED_DOMAINS.get(i) + "已经设置cookie 不再重复设置!");
                    continue;
                }
                cookieManager.setCookie(AppConstants.ALLOWED_DOMAINS.get(i), SESSIONID);
                cookieManager.setCookie(AppConstants.ALLOWED_DOMAINS.get(i), UID);
                // Each setCookie call adds one name=value pair for the host.
                cookieManager.setCookie(AppConstants.ALLOWED_DOMAINS.get(i), "domain" + "=" + AppConstants.ALLOWED_DOMAINS.get(i));
            }
        }

        //4.使用CookieSyncManager同步
        CookieSyncManager.getInstance().sync();
    }

}
