/*
 * Fragment that owns one WebView, builds it in onCreateView, and relays its page and chrome events
 * to listeners the host registers through the WebViewController methods. The first onCreateView
 * creates the view, either by reflection on a configured subclass or as a plain BaseWebView, wires
 * its events, adds it to an inflated container and loads any URL already stored by loadUrl. Later
 * onCreateView calls reuse the same container and reload. Because loadUrl stores the URL, a call
 * made before the view exists is deferred until creation. The loadingUrl flag blocks repeat loads
 * until showBlankPage or releaseWebView clears it.
 */
package com.galvovo.sdk.component.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.galvovo.codec.Logger;
import com.solvino.koudailicai.util.StringUtil;
import com.galvovo.framework.R;
import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.galvovo.sdk.component.ui.webview.callback.WebViewController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * 公共的WebView 模块，封装了 WebView的逻辑
 */
public class WebViewModuleFragment<T extends BaseWebView> extends BaseFragment implements WebViewController
{
    private Object tag;
    LinearLayout container;
    private BaseWebView webView;
    private Activity activity;
    /**
     * Null makes createWebView build a plain BaseWebView; otherwise the class must declare a
     * constructor taking a Context.
     */
    private Class<T> webViewClass = null;
    /**
     * Last URL given to loadUrl, kept so that a load requested before onCreateView runs once the
     * view exists.
     */
    private String url = "";
    /**
     * Set when loadPendingUrl starts a load; while it is true, loadUrl only stores the new URL and
     * does not load it.
     */
    private boolean loadingUrl = false;
    /**
     * Last title not containing "blank"; replayed to the chrome listener when the fragment's view
     * is recreated.
     */
    private String pageTitle = "";

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.activity = activity;
        // Puts the application-context window manager into a WebView internal static callback by
        // reflection; the teardown in releaseWebView sets it back to null.
        setWindowManager((WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
    }

    public Object getTagObject()
    {
        return tag;
    }

    public void setTagObject(Object tag)
    {
        this.tag = tag;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    public void showBlankPage(Boolean direction)
    {
        // Clearing the flag lets the next loadUrl start a load again, even for the same URL.
        loadingUrl = false;
        if (webView != null)
        {
            // The blank page loads 500 ms later through a Handler on the calling thread's looper;
            // the inner null check covers a releaseWebView teardown that clears webView in the
            // meantime.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (webView != null)
                    {
                        webView.loadBlankUrl();
                    }
                }
            }, 500);
        }
    }

    public BaseWebView getWebView()
    {
        return webView;
    }

    public void releaseWebView()
    {
        loadingUrl = false;

        // The module callback is told at once, while the WebView still exists, before the delayed
        // teardown.
        if (moduleCallback != null)
        {
            moduleCallback.onRelease();
        }
        // Teardown runs 1000 ms later; it detaches the container and the WebView, clears the
        // reflective window-manager reference and both listeners, then destroys the WebView.
        // Because container becomes null, the next onCreateView builds a new WebView.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (container != null)
                {
                    container.removeAllViews();
                    container = null;
                }
                loadingUrl = false;
                setWindowManager(null);
                storeChromeListener(null);
                storePageListener(null);
                if (webView != null)
                {
                    if (webView.getParent() != null)
                    {
                        ((ViewGroup) webView.getParent()).removeView(webView);
                    }
                    webView.removeAllViews();
                    webView.destroy();
                    webView = null;
                }
            }
        }, 1000);
    }

    private void loadPendingUrl()
    {
        Logger.log("", "loadUrl");
        // Loads only when the view exists, a URL is stored and no load is flagged; for example,
        // loadUrl before onCreateView just stores the URL and onCreateView later loads it.
        if (webView != null && !StringUtil.isEmpty(url) && !loadingUrl)
        {
            loadingUrl = true;
            webView.loadUrl(url);
        }
    }

    public void reloadPage()
    {
        if (webView != null)
        {
            webView.reload();
        }
    }

    /**
     * Unlike loadUrl, this loads directly and neither stores the URL nor reads or sets the
     * loadingUrl flag.
     */
    public void loadPage(String url)
    {
        if (webView != null && !StringUtil.isEmpty(url))
        {
            webView.loadUrl(url);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState)
    {
        Logger.log("kdlc", "oncreate");
        // A retained container means the view is being recreated around the existing WebView.
        if (container == null)
        {
            container = (LinearLayout) inflater.inflate(R.layout.layout_webview_container, null);
            createWebView();
            setupWebViewEvents();
            // Events are wired above before the first load, so callbacks from that load reach the
            // listeners.
            container.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Loads the URL stored by an earlier loadUrl, if there is one.
            loadPendingUrl();
        }
        else
        {
            // The container may still hang on its previous parent, and Android refuses to add a
            // view that already has a parent, so it is detached first.
            if (container.getParent() != null)
            {
                ((ViewGroup) container.getParent()).removeView(container);
            }
            // No creation events fire on this path, so the listener gets the cached title and the
            // module callback gets the same WebView again.
            if (chromeListener != null)
            {
                chromeListener.onTitleChanged(pageTitle);
            }
            if (moduleCallback != null)
            {
                moduleCallback.onWebViewCreated(webView);
            }
            webView.reload();
        }
        return container;
    }

    private void createWebView()
    {
        if (webViewClass != null)
        {
            try
            {
                // The constructor may be non-public, hence setAccessible; any reflective failure
                // is rethrown unchecked and aborts onCreateView.
                Constructor<T> constructor = webViewClass.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                webView = constructor.newInstance(activity);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }
        else
        {
            webView = new BaseWebView(activity);
        }
    }

    public void setWebViewClass(Class<T> webViewClass)
    {
        this.webViewClass = webViewClass;
    }

    private void setupWebViewEvents()
    {
        // The module callback sees the WebView before it is added to the container or loads
        // anything.
        if (moduleCallback != null)
        {
            moduleCallback.onWebViewCreated(webView);
        }
        webView.setOnWebViewEvent(new BaseWebView.WebViewEvent()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returns false when no page listener is set.
                return pageListener != null ? pageListener.shouldOverrideUrlLoading(view, url) : false;
            }

            @Override
            public void onReceivedTitle(String title)
            {
                // Titles containing "blank" are neither cached nor passed on, so pageTitle keeps
                // the last other title.
                if (!title.contains("blank"))
                {
                    pageTitle = title;
                    if (chromeListener != null)
                    {
                        chromeListener.onTitleChanged(pageTitle);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                if (pageListener != null)
                {
                    pageListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                if (pageListener != null)
                {
                    pageListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                if (chromeListener != null)
                {
                    chromeListener.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                // With no chrome listener the alert is reported as not handled.
                return chromeListener != null ? chromeListener.onJsAlert(view, url, message, result) : false;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> value)
            {
                if (chromeListener != null)
                {
                    chromeListener.openFileChooser(value);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
            {
                return chromeListener != null ? chromeListener.onShowFileChooser(webView, filePathCallback, fileChooserParams) : false;
            }

            @Override
            public boolean onInvalidUrl(WebView view, String url)
            {
                // Invalid URLs are routed to the page listener's onUrlIntercept; the result is
                // false when none is set.
                return pageListener != null ? pageListener.onUrlIntercept(view, url) : false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                if (pageListener != null)
                {
                    pageListener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
    }

    public void setWindowManager(WindowManager manager)
    {
        try
        {
            // Walks the internal fields mWebViewCore, mBrowserFrame and the static
            // sConfigCallback, then sets its mWindowManager. Every exception is swallowed, so a
            // missing field or null callback leaves the method with no effect.
            Field webViewCoreField = WebView.class.getDeclaredField("mWebViewCore");
            Field browserFrameField = webViewCoreField.getType().getDeclaredField("mBrowserFrame");
            Field configCallbackField = browserFrameField.getType().getDeclaredField("sConfigCallback");
            configCallbackField.setAccessible(true);
            Object configCallback = configCallbackField.get(null);

            if (null == configCallback)
            {
                return;
            }
            Field windowManagerField = configCallbackField.getType().getDeclaredField("mWindowManager");
            windowManagerField.setAccessible(true);
            windowManagerField.set(configCallback, manager);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Any of these may be null; each use in this class checks for null first.
     */
    PageListener pageListener;
    ChromeEvents chromeListener;
    ModuleCallback moduleCallback;

    private void storePageListener(PageListener listener)
    {
        this.pageListener = listener;
    }

    private void storeChromeListener(ChromeEvents listener)
    {
        this.chromeListener = listener;
    }

    @Override
    public void loadUrl(String url)
    {
        // The URL is stored even while a load is flagged or the view is absent, so a later
        // loadPendingUrl can use it.
        this.url = url;
        loadPendingUrl();
    }

    public String getCurrentUrl()
    {
        // Empty string when no WebView exists, for example before onCreateView or after the
        // release teardown.
        return webView != null ? webView.getUrl() : "";
    }

    @Override
    public void setPageListener(PageListener listener)
    {
        storePageListener(listener);
    }

    @Override
    public void setChromeListener(ChromeEvents listener)
    {
        storeChromeListener(listener);
    }

    public interface ChromeEvents
    {
        void onProgressChanged(WebView view, int newProgress);

        void onTitleChanged(String title);

        boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        boolean onJsAlert(WebView view, String url, String message, JsResult result);

        void openFileChooser(ValueCallback<Uri> value);
    }

    public interface PageListener
    {
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onPageFinished(WebView view, String url);

        boolean onUrlIntercept(WebView view, String url);
    }

    public static interface ModuleCallback<T extends BaseWebView>
    {
        void onRelease();

        void onWebViewCreated(T view);
    }

    /**
     * Takes the raw ModuleCallback type, so its type parameter is not checked against
     * webViewClass.
     */
    public void setModuleCallback(ModuleCallback callback)
    {
        this.moduleCallback = callback;
    }

    @Override
    public void onResume()
    {
        // Logs the parent of the fragment's root view on each resume.
        Logger.log("onResume", "" + getView().getParent());
        super.onResume();
    }
}
