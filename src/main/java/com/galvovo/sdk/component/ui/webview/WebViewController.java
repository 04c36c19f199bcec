/*
 * Keeps a stack of WebViewModuleFragment pages inside one container, mirroring the FragmentManager
 * back stack. The first page is added without a back-stack entry, and each pushWebView replaces
 * the container and adds one entry, so fragments.size() stays one more than the entry count;
 * handleBackStackChanged trims the list after a pop to restore that. currentIndex points at the
 * page that loadUrl, reloadCurrent, evaluateJavascript and the getters act on. bindListeners wires
 * each page's events to the controller's page, chrome and stack listeners, read when each event
 * fires. A static field holds the most recently built controller for getInstance.
 */
package com.galvovo.sdk.component.ui.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galvovo.codec.Logger;
import com.galvovo.sdk.component.ui.webview.helper.CookieHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class WebViewController<T extends BaseWebView> {

    /**
     * Web view class handed to every page; stays null with the two-argument constructors.
     */
    private Class<T> fragmentClass = null;
    private int containerId;
    /**
     * Pages in push order; index 0 is the root page, which has no back-stack entry.
     */
    ArrayList<WebViewModuleFragment> fragments;
    FragmentManager fragmentManager;
    int initialIndex = 1;
    /**
     * Index into fragments of the active page; raised only by pushUrl and lowered only by
     * handleBackStackChanged.
     */
    private int currentIndex = 0;
    /**
     * Created on the constructing thread, so runnables posted from checkRedirect run on that
     * thread's looper.
     */
    Handler handler = new Handler();
    /**
     * Overwritten by every constructor, so getInstance returns the last controller built.
     */
    private static   WebViewController currentInstance = null;

    /**
     * Hosts pages in the fragment's child FragmentManager; the other constructors differ only in
     * the manager used, whether fragClass is set, and logging.
     */
    public WebViewController(Fragment fragment, int id, Class<T> fragClass){
        this.fragmentClass = fragClass;
        this.fragmentManager = fragment.getChildFragmentManager();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Logger.log("kdlc","size:"+fragmentManager.getBackStackEntryCount());
                handleBackStackChanged();
            }
        });
        this.containerId = id;
        fragments = new ArrayList<>();
        initFirstFragment();
        currentInstance = WebViewController.this;
    }

    public WebViewController(Fragment fragment, int id){
        this.fragmentManager = fragment.getChildFragmentManager();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                handleBackStackChanged();
            }
        });
        this.containerId = id;
        fragments = new ArrayList<>();
        initFirstFragment();
        currentInstance = WebViewController.this;
    }

    /**
     * Uses the activity's support FragmentManager, so page entries sit on the activity's own back
     * stack.
     */
    public WebViewController(FragmentActivity activity, int id, Class<T> fragClass){
        this.fragmentClass = fragClass;
        this.fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {

                Logger.log("kdlc","size:"+fragmentManager.getBackStackEntryCount());
                handleBackStackChanged();
            }
        });
        this.containerId = id;
        fragments = new ArrayList<>();
        initFirstFragment();
        currentInstance = WebViewController.this;
    }

    public WebViewController(FragmentActivity activity, int id){
        this.fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                handleBackStackChanged();
            }
        });
        this.containerId = id;
        fragments = new ArrayList<>();
        initFirstFragment();
        currentInstance = WebViewController.this;
    }
    public static WebViewController getInstance(){
        return currentInstance;

    }


    private boolean enabled;
    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    private boolean pendingRestore = false;

    /**
     * Runs after every back stack change. When entries + 1 < fragments.size(), a page was popped,
     * so the last fragment is dropped and currentIndex is kept within the remaining fragments. Example: 3 fragments and 1
     * entry gives 2 < 3, so the fragment at index 2 is removed and currentIndex goes from 2 to 1.
     * At most one fragment is dropped per call.
     */
    private void handleBackStackChanged() {
        Logger.log("onWebPopStack start", "size" + fragments.size());
        if((fragmentManager.getBackStackEntryCount()+1)<fragments.size()){
            int lastIndex =fragments.size()-1;
            if(lastIndex>=0){
                WebViewModuleFragment fragment  = fragments.remove(lastIndex);
                currentIndex = Math.min(currentIndex, fragments.size() - 1);
                if(stackListener!=null){
                    // The listener is told which page is now active, using the clamped index so
                    // the lookup stays in range.
                    stackListener.onPageSelected(fragments.get(currentIndex).getWebView());
                    stackListener.onStackEmpty();
                }
            }
        }
    }


    StackListener stackListener;

    /**
     * Adds the root page with add and without addToBackStack, so popping the back stack never
     * removes it; the list is updated at once even though the commit may run later, and
     * commitAllowingStateLoss lets this run after state has been saved.
     */
    private void initFirstFragment(){
        Logger.log("WebViewController","初始化"+(fragmentClass == null ? "" : fragmentClass.getName()));
        WebViewModuleFragment webViewModuleFragment = new WebViewModuleFragment();
        webViewModuleFragment.setWebViewClass(fragmentClass);
        bindListeners(webViewModuleFragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerId,webViewModuleFragment);
        transaction.commitAllowingStateLoss();


        fragments.add(webViewModuleFragment);
    }

    /**
     * Hands script to the active page's loadUrl. The bound check returns quietly when currentIndex
     * is past the end, for example with an empty list, where size()-1 is -1.
     */
    public void evaluateJavascript(String script){
        if(currentIndex<=fragments.size()-1){
            fragments.get(currentIndex).loadUrl(script);
        }
    }

    public String getCurrentUrl() {
        if(currentIndex<=fragments.size()-1){
           return  fragments.get(currentIndex).getCurrentUrl();
        }
        return "";
    }

    public void reloadCurrent() {
        if(currentIndex<=fragments.size()-1){
            fragments.get(currentIndex).reloadPage();
        }
    }

    public void loadUrl(String url) {
        if(currentIndex<=fragments.size()-1){
            fragments.get(currentIndex).loadPage(url);
        }
    }

    /**
     * Leaves currentIndex unchanged; callers that want the new page active must raise it, as
     * pushUrl does. The list grows at once while the transaction may run later.
     */
    public void pushWebView() {

        Logger.log("addWebView start","size"+fragments.size());
        WebViewModuleFragment webViewModuleFragment = new WebViewModuleFragment();
        webViewModuleFragment.setWebViewClass(fragmentClass);

        bindListeners(webViewModuleFragment);


        FragmentTransaction transaction = fragmentManager.beginTransaction();

            // replace and commit act on the same transaction; addToBackStack gives this page an
            // entry so popBackStack returns to the previous page.
            FragmentTransaction fragmentTransaction =transaction.replace(containerId, webViewModuleFragment);

        fragmentTransaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();


        fragments.add(webViewModuleFragment);
        Logger.log("addWebView end","size"+fragments.size());
    }

    private void bindListeners(WebViewModuleFragment webViewModuleFragment) {
        // Each forwarder reads the controller's listener when the event fires, so listeners set
        // after a page is pushed still get its events; boolean callbacks answer false when no
        // listener is set. onRelease is reported as a stack change and onWebViewCreated as the
        // page being selected.
        webViewModuleFragment.setModuleCallback(new WebViewModuleFragment.ModuleCallback() {
            @Override
            public void onRelease() {

                if(stackListener!=null){
                    stackListener.onStackChanged();
                }

            }

            @Override
            public void onWebViewCreated(BaseWebView webView) {
                if(stackListener!=null){
                    stackListener.onPageSelected(webView);
                }

            }
        });
        // 事件转发
        webViewModuleFragment.setPageListener(new WebViewModuleFragment.PageListener() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return WebViewController.this.pageListener != null && WebViewController.this.pageListener.shouldOverrideUrl(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                if (WebViewController.this.pageListener != null) {
                    WebViewController.this.pageListener.onPageStarted(webView, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                if (WebViewController.this.pageListener != null) {
                    WebViewController.this.pageListener.onPageFinished(webView, url);
                }
            }

            @Override
            public boolean onUrlIntercept(WebView webView, String url) {
                return WebViewController.this.pageListener != null && WebViewController.this.pageListener.handleExternalUrl(webView, url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                if (WebViewController.this.pageListener != null) {
                    WebViewController.this.pageListener.onReceivedError(webView, errorCode, description, failingUrl);
                }
            }
        });

        webViewModuleFragment.setChromeListener(new WebViewModuleFragment.ChromeEvents() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                if (WebViewController.this.chromeListener != null) {
                    WebViewController.this.chromeListener.onProgressChanged(webView, progress);
                }
            }

            @Override
            public void onTitleChanged(String title) {
                if (WebViewController.this.chromeListener != null) {
                    WebViewController.this.chromeListener.onReceivedTitle(title);
                }
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                return WebViewController.this.chromeListener != null && WebViewController.this.chromeListener.onJsAlert(webView, url, message, jsResult);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                if (WebViewController.this.chromeListener != null) {
                    WebViewController.this.chromeListener.openFileChooser(valueCallback);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                return WebViewController.this.chromeListener != null && WebViewController.this.chromeListener.onShowFileChooser(webView, valueCallback, fileChooserParams);
            }
        });

    }




    public int getFragmentCount() {
        return this.fragments.size();
    }
    public WebViewModuleFragment getCurrentFragment() {
        if(currentIndex<=fragments.size()-1){
          return  fragments.get(currentIndex);
        }
        return null;

    }

    /**
     * Example: with one page and currentIndex 0, this pushes a second page, sets currentIndex to
     * 1, and hands url to that page through evaluateJavascript.
     */
    public void pushUrl(String url) {
        pushWebView();
        currentIndex++;

        evaluateJavascript(url);
    }


    /**
     * Pops only while more than one page exists, keeping the root; the list itself is trimmed by
     * handleBackStackChanged once the pop runs.
     */
    public void popWebView() {
        if(fragments.size()>1){
            fragmentManager.popBackStack();
        }
    }

    /**
     * Probes url with one GET that does not follow redirects, using stored cookies, the given user
     * agent and a 5 second connect timeout. On a 302 it pops the top page on the handler thread;
     * any other status or exception leaves the stack alone.
     */
    private void checkRedirect(final String url, final WebView view, final String userAgent) {


        try {
            HttpURLConnection conn = null;
            URL obj = null;
            obj = new URL(url);
            conn = (HttpURLConnection) obj.openConnection();

            conn.setRequestProperty("Cookie", CookieHelper.getCookie(url));

            conn.setInstanceFollowRedirects(false); // 设置不要跳转

            //单位为毫秒 超时后会抛出SocketTimeoutException
            conn.setConnectTimeout(5 * 1000);

            //客户端头伪装
            if(view!=null){
                conn.setRequestProperty("User-Agent", userAgent);
            }

            // getHeaderFields sends the request, so the headers above must be set first.
            CookieHelper.saveCookie(url,
                    conn.getHeaderFields());


            int httpStatus = conn.getResponseCode();

            String location = conn.getHeaderField("Location");


            conn.disconnect();
            if (302 == httpStatus) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        popWebView();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pops immediately until the back stack holds targetIndex entries. Example: 4 entries and
     * targetIndex 1 run the loop at counts 4, 3 and 2, popping three times; a targetIndex at or
     * above the entry count pops nothing.
     */
    public void popBackStackTo(int targetIndex){
        int currentCount = fragmentManager.getBackStackEntryCount();
        if(currentCount>=targetIndex){
            for(int i=targetIndex;i<currentCount;currentCount--){
                fragmentManager.popBackStackImmediate();
            }
        }
    }



    /**
     * Navigation events forwarded from every page; the boolean results of shouldOverrideUrl and
     * handleExternalUrl are passed back to the page as its answer.
     */
    public interface PageListener {
        boolean shouldOverrideUrl(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        boolean handleExternalUrl(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    /**
     * Chrome events forwarded from every page; boolean results are passed back to the page
     * unchanged.
     */
    public interface ChromeListener {
        void onProgressChanged(WebView view, int progress);

        void onReceivedTitle(String title);

        boolean onJsAlert(WebView view, String url, String message, JsResult result);

        void openFileChooser(ValueCallback<Uri> callback);

        boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params);
    }

    /**
     * onPageSelected receives the page now shown, both when a page's web view is created and after
     * a pop trims the list.
     */
    public interface StackListener<T extends BaseWebView> {
        void onStackChanged();
        void onPageSelected(T webView);
        void onStackEmpty();
    }


    /**
     * Read on every forwarded event; while null, events are dropped and boolean callbacks answer
     * false.
     */
    PageListener pageListener ;
    ChromeListener chromeListener ;
    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }
    public void setChromeListener(ChromeListener chromeListener) {
        this.chromeListener = chromeListener;
    }
    public void setStackListener(StackListener listener) {
        this.stackListener = listener;
    }
}
