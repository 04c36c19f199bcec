/*
 * Opens the community page from the discover tab and drives it the way its JavaScript would, by
 * calling, through reflection, the objects the app registered on the WebView. The first test
 * checks the session cookie, a share set through kdlcJsApi, and a picture upload through
 * kdlcUploadFile. The upload is complete when the app loads a javascript:uploadFileDone call back
 * into the page. The other tests check that the upload never goes over plain HTTP and that the
 * closed screen is no longer registered on the EventBus.
 */
package com.solvino.module.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.solvino.koudailicai.ContentTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.StartApp;
import com.solvino.koudailicai.view.KDLCApplication;

import org.junit.Test;

import de.greenrobot.event.EventBus;

/** J77: the discover page's community link loads the community with the session; the page's bridge calls set its share; a picture chosen on the page is uploaded. */
public class J77CommunityTest extends ContentTest {

    /** A call the page makes on the object the app gave it under the name. */
    private static void js(WebView page, String name, String method, String... args) throws Exception {
        // Robolectric's WebView shadow keeps each object passed to addJavascriptInterface, found
        // here by the name the page uses.
        Object api = shadowOf(page).getJavascriptInterface(name);
        // Parameter types come from the argument count: none, or one String. A call with two or
        // more arguments would find the one-String method and then fail on invoke.
        java.lang.reflect.Method m = api.getClass().getMethod(method, args.length == 0 ? new Class<?>[0] : new Class<?>[] {String.class});
        // setAccessible lets the call reach the method even when the bridge class itself is not
        // public.
        m.setAccessible(true);
        m.invoke(api, (Object[]) args);
        // Settling runs any work the bridge call posted before the caller checks the screen.
        StartApp.settle(500);
    }

    @Test
    public void communityPageBridgeAndUpload() throws Exception {
        loginFromStart();
        StartApp.tap("发现");
        StartApp.link("https://deposit.acmewealth.example/page/koudai-bbs");
        assertEquals("NewCommunityActivity", StartApp.top().getClass().getSimpleName());
        WebView page = (WebView) StartApp.top().findViewById(R.id.webView);
        String loaded = shadowOf(page).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("/page/koudai-bbs"));
        // The cookie must carry the app's current session id, so the page loads as the logged-in
        // member.
        assertTrue(CookieManager.getInstance().getCookie(loaded).contains("SESSIONID=" + KDLCApplication.instance.getSessionId()));

        js(page, "kdlcJsApi", "pageAddShare", "{\"isShare\":\"1\",\"shareTitle\":\"口袋社区\",\"shareContent\":\"来社区聊理财\","
                + "\"shareUrl\":\"https://deposit.acmewealth.example/page/koudai-bbs\",\"sharePlatform\":[\"wechat\"]}");
        // The share button appears once the page has declared isShare as 1.
        assertEquals(View.VISIBLE, StartApp.top().findViewById(R.id.iv_webview_share).getVisibility());

        js(page, "kdlcUploadFile", "clickToUploadOnAndroid");
        // The upload call opens a chooser. Its intent is the one the picked picture is delivered
        // against.
        assertEquals(Intent.ACTION_CHOOSER, StartApp.lastStarted.getAction());
        Activity community = StartApp.top();
        // Delivers an image content URI as the chooser's result, as if a picture had been picked
        // from the gallery.
        shadowOf(community).receiveResult(StartApp.lastStarted, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        // Polls up to 20 times 500 ms, because the upload has to reach the stub server before the
        // page is told.
        for (int i = 0; i < 20 && !shadowOf(page).getLastLoadedUrl().startsWith("javascript:uploadFileDone"); i++) {
            StartApp.settle(500);
        }
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("javascript:uploadFileDone("));
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("POST /publish/ajax/android_upload/")));
    }

    /** The picture goes up with the session cookie, so over HTTPS, not plain HTTP. */
    @Test
    public void pictureUploadGoesOverHttps() throws Exception {
        loginFromStart();
        StartApp.tap("发现");
        StartApp.link("https://deposit.acmewealth.example/page/koudai-bbs");
        WebView page = (WebView) StartApp.top().findViewById(R.id.webView);
        js(page, "kdlcUploadFile", "clickToUploadOnAndroid");
        shadowOf(StartApp.top()).receiveResult(StartApp.lastStarted, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        for (int i = 0; i < 20 && !shadowOf(page).getLastLoadedUrl().startsWith("javascript:uploadFileDone"); i++) {
            StartApp.settle(500);
        }
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("POST /publish/ajax/android_upload/")));
        // receivedOverHttp lists the requests that arrived over plain HTTP, and the upload must
        // not be among them.
        assertFalse(server.receivedOverHttp().stream().anyMatch(r -> r.startsWith("POST /publish/ajax/android_upload/")));
    }

    /** Closing the community lets the event bus go of it, so a later share event no longer reaches the closed screen. */
    @Test
    public void closedCommunityLeavesEventBus() throws Exception {
        loginFromStart();
        StartApp.tap("发现");
        StartApp.link("https://deposit.acmewealth.example/page/koudai-bbs");
        Activity community = StartApp.top();
        assertEquals("NewCommunityActivity", community.getClass().getSimpleName());
        // Back closes the community screen. Once it is destroyed it must be unregistered from the
        // default bus.
        StartApp.back();
        assertTrue(community.isDestroyed());
        assertFalse(EventBus.getDefault().isRegistered(community));
    }
}
