/*
 * Opens server pages in the app's web screen and drives them the way a page would. Links go
 * through the web view client's override hook, and page script calls go through the object
 * registered as kdlcJsApi. The tests check the loaded URL and session cookie, which screens links
 * open, the clipboard and dialler bridges, a host list in the remote config that governs the
 * cookie bridge, and the share button's target and URL.
 */
package com.solvino.koudailicai.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.solvino.koudailicai.ContentTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.StartApp;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J81: a web page opened from the app carries the session (its cookie); its app links, image links and kdlcJsApi calls reach the app; its share button shares it. */
public class J81WebViewTest extends ContentTest {

    /** A link the user taps in the page. */
    private static void link(WebView page, String url) {
        // Calls the override hook directly, as the WebView does when a link is tapped. The settle
        // that follows lets any started activity be recorded.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        StartApp.settle(1000);
    }

    @Test
    public void pageLinksAndJsApi() throws Exception {
        loginFromStart();
        open("消息");
        shows("回款到账通知");
        open("回款到账通知");
        WebView page = (WebView) StartApp.top().findViewById(R.id.webviewAw);
        String loaded = shadowOf(page).getLastLoadedUrl();
        // The app adds fromapp=1 to pages it opens itself.
        assertTrue(loaded, loaded.startsWith("https://deposit.acmewealth.example/page/detail?id=41") && loaded.contains("fromapp=1"));
        String cookies = CookieManager.getInstance().getCookie(loaded);
        // The page's cookie must carry the same session id the app holds.
        assertTrue(cookies, cookies.contains("SESSIONID=" + KDLCApplication.instance.getSessionId()));

        link(page, "kdlcapp://app.launch/usercenter/myborrow");
        assertEquals("MyLoanActivity", started());
        link(page, "https://deposit.acmewealth.example/img/notice-41.jpg");
        assertEquals("DragImageActivity", started());

        // The bridge's class is not visible to the test, so its methods are found and called by
        // reflection.
        Object js = shadowOf(page).getJavascriptInterface("kdlcJsApi");
        js.getClass().getMethod("pageCopyString", String.class).invoke(js, "KD2024");
        StartApp.settle(500);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("KD2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        js.getClass().getMethod("callPhoneMethod", String.class).invoke(js, "400-000-0000");
        StartApp.settle(500);
        // The dashes are stripped before dialling: "400-000-0000" becomes tel:4000000000.
        assertEquals("tel:4000000000", StartApp.lastStarted.getDataString());
    }

    @Test
    public void cookieBridgeOnListedHostsOnly() throws Exception {
        // Config index 275 turns the host check on (whiteStatus 1) and lists one domain. It is set
        // before login so the app loads it at start.
        server.data.config.addProperty("275", "{\"whiteStatus\":1,\"whiteDomain\":[\"acmewealth.example\"]}");
        loginFromStart();
        open("消息");
        shows("回款到账通知");
        open("回款到账通知");
        WebView page = (WebView) StartApp.top().findViewById(R.id.webviewAw);
        Object js = shadowOf(page).getJavascriptInterface("kdlcJsApi");
        js.getClass().getMethod("setDomainCookie", String.class, String.class).invoke(js, "https://deposit.acmewealth.example", "listed=1");
        // While the page is on a listed host, the bridge writes the cookie.
        assertTrue(CookieManager.getInstance().getCookie("https://deposit.acmewealth.example").contains("listed=1"));

        // After the page moves to an unlisted host, the same call no longer writes, even for a
        // listed URL.
        link(page, "https://www.share-home.example/");
        js.getClass().getMethod("setDomainCookie", String.class, String.class).invoke(js, "https://deposit.acmewealth.example", "unlisted=1");
        assertFalse(CookieManager.getInstance().getCookie("https://deposit.acmewealth.example").contains("unlisted=1"));
    }

    @Test
    public void pageShared() {
        // A fake WeChat package is installed so the share panel offers that target.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        launchHome();
        open("tv_notice");
        shows("示例财富获得年度金融科技奖");
        open("示例财富获得年度金融科技奖");
        assertTrue(open("分享").contains("微信好友"));
        StartApp.tap("微信好友");
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShare().getPlatform());
        // The shared link is the bare detail URL, without a fromapp parameter.
        assertEquals("https://deposit.acmewealth.example/page/detail?id=12", ((UMWeb) ShareAction.getLastShare().getMedia()).toUrl());
    }
}
