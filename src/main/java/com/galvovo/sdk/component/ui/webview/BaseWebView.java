/*
 * Extends the platform WebView with two features: a prompt-based bridge that lets page JavaScript
 * call public methods of Java objects held in an interface map, and an optional redirect check
 * before a URL is loaded. On page, title, progress and history events the client listeners load a
 * cached script that defines one window object per map entry, and each of its functions sends a
 * JSON message naming the interface, function and arguments through prompt(). onJsPrompt parses
 * that message, finds the Java method by reflection from the argument types and answers the prompt
 * with the return value as text. loadUrl records the requested address and either loads it at once
 * or probes it on a worker thread, following 302 Location headers and posting the final load
 * through the view's handler. Other page events go to a single WebViewEvent listener when one is
 * set.
 */
package com.galvovo.sdk.component.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.solvino.koudailicai.util.StringUtil;
import com.galvovo.sdk.component.ui.webview.helper.CookieHelper;
import com.galvovo.sdk.component.ui.webview.callback.ChromeClientListenerBase;
import com.galvovo.sdk.component.ui.webview.callback.WebViewClientListenerBase;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该类实现了java与javascript交互的封装，以及处理web页面跳转
 * 基础jsInterface支持以下数据类型的互传:
 * 1、int <--> number
 * 2、boolean <--> bool
 * 3、String <--> string
 *
 */
public class BaseWebView extends WebView {

    /**
     * Keys of the JSON message that the generated script sends through prompt(): interface name,
     * method name and argument array. handleJsInterface reads back the same three keys.
     */
    private static final String KEY_INTERFACE_NAME = "obj";

    private static final String KEY_FUNCTION_NAME = "func";

    private static final String KEY_ARG_ARRAY = "args";

    /**
     * Method names left out of the generated JavaScript objects. getMethods() also returns these
     * public Object members, and without this list every interface would expose them.
     */
    private static final String[] mFilterMethods =
            new String[]{"getClass", "hashCode", "notify", "notifyAll", "equals", "toString", "wait"};

    private static final boolean DEBUG = false;

    /**
     * Marks a prompt message as a bridge call. handleJsInterface returns false for prompts without
     * it.
     */
    private static final String MSG_PROMPT_HEADER = "MyApp:";

    /**
     * Parameter names in generated functions, so a method with three parameters becomes
     * function(arg0,arg1,arg2).
     */
    private static final String VAR_ARG_PREFIX = "arg";

    private WebViewEvent mOnWebViewEvent;

    /**
     * Maps an interface name to its Java object. Each key becomes a window property in the
     * generated script and is looked up again when a call arrives.
     */
    private HashMap<String, Object> mJsInterfaceMap = new HashMap<String, Object>();

    /**
     * The generated bridge script, reused on every injection once it is non-empty. It stays null
     * while the map is empty, so generation is tried again on each event.
     */
    private String mJsStringCache = null;

    private boolean isCheckRedirct = true;

    private String blankUrl = "<html><body></body></html>";

    /**
     * The address last passed to loadUrl, or one set by a CODE_REDIRECT message. getUrl and
     * reload() use it instead of the WebView's own current URL.
     */
    private String loadUrl = "";

    private Context context;

    /**
     * Handler message codes: CODE_DEFAULT loads msg.obj, and CODE_REDIRECT only records msg.obj as
     * loadUrl.
     */
    private final int CODE_DEFAULT = 1;

    private final int CODE_REDIRECT = 100;

    /** The check follows at most this many redirects, as a browser does, then loads the last address. */
    private static final int MAX_REDIRECTS = 20;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the view. The redirect check posts its loads here, so WebView calls are made on that thread
     * and not on the worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_DEFAULT:
                    webViewLoadUrl((String) msg.obj);
                    break;
                case CODE_REDIRECT:
                    loadUrl = (String) msg.obj;
                    break;
            }
        }
    };

    /**
     * Every constructor stores the context, which loadBlankUrl uses to read assets, and then runs
     * initConfig.
     */
    public BaseWebView(Context context) {
        super(context);
        this.context = context;
        initConfig();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initConfig();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initConfig();
    }

    /**
     * Attaches this view's listeners to both client wrappers before any page loads, so page events
     * reach the bridge injection. On API 16 and later it also stops scripts in file URLs from
     * reading other files or other origins.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initConfig() {
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mywebViewClient.setWebViewClientListener(webViewClientListener);
        setWebViewClient(mywebViewClient);
        myChromeClient.setListener(chromeClientListener);
        setWebChromeClient(myChromeClient);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowUniversalAccessFromFileURLs(false);
            getSettings().setAllowFileAccessFromFileURLs(false);
        }
        removeSearchBoxImpl();
    }

    /**
     * On API 11 through 16 this removes the object the platform registers as searchBoxJavaBridge_.
     * It returns whether the removal was made.
     */
    private boolean removeSearchBoxImpl() {
        if (hasHoneycomb() && !hasJellyBeanMR1()) {
            super.removeJavascriptInterface("searchBoxJavaBridge_");

            return true;
        }
        return false;
    }

    private boolean hasHoneycomb() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private boolean hasJellyBeanMR1() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * The listeners may be called with any WebView, so injection happens only for views of this
     * class.
     */
    private void injectJavascriptInterfaces(WebView view) {
        if (view instanceof BaseWebView) {
            injectJavascriptInterfaces();
        }
    }

    /**
     * Builds the script on first need and loads it as a javascript: URL. Most page events call
     * this, so it runs many times for each page.
     */
    private void injectJavascriptInterfaces() {
        if (!TextUtils.isEmpty(mJsStringCache)) {
            loadJavascriptInterfaces();
        } else {
            mJsStringCache = genJavascriptInterfacesString();
            loadJavascriptInterfaces();
        }
    }

    /**
     * Wraps one createJsMethod block per map entry in a self-invoking function. If an exception
     * occurs, the remaining entries are skipped, but the function is still closed and returned.
     */
    private String genJavascriptInterfacesString() {
        if (mJsInterfaceMap.size() == 0) {
            mJsStringCache = null;
            return mJsStringCache;
        }
        Iterator<Map.Entry<String, Object>> iterator = mJsInterfaceMap.entrySet().iterator();
        StringBuilder script = new StringBuilder();
        script.append("javascript:(function JsAddJavascriptInterface_(){");
        try {
            Map.Entry<String, Object> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                createJsMethod(entry.getKey(), entry.getValue(), script);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        script.append("})()");
        return script.toString();
    }

    private boolean filterMethods(String methodName) {
        for (String filter : mFilterMethods) {
            if (filter.equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds an object literal with one function per public method. For a method add(int,int)
     * returning int, on interface calc, the result is add:function(arg0,arg1) { return
     * prompt('MyApp:'+JSON.stringify({obj:'calc',func:'add',args:[arg0,arg1]})); }. Void methods
     * drop the return. When overloads share a name, the later key in the literal takes effect in
     * JavaScript.
     */
    private void createJsMethod(String interfaceName, Object obj, StringBuilder script) {
        if (TextUtils.isEmpty(interfaceName) || obj == null || script == null) {
            return;
        }
        Class<?> clazz = obj.getClass();
        // The empty then-branch makes repeated injections harmless: once window has the property,
        // later scripts leave it unchanged.
        script.append("if(typeof(window.").append(interfaceName).append(")!='undefined'){");
        script.append("}else {");
        script.append("    window.").append(interfaceName).append("={");
        Method[] methods = clazz.getMethods();
        for (Method method : methods) {
            String methodName = method.getName();
            if (filterMethods(methodName)) {
                continue;
            }

            script.append("        ").append(methodName).append(":function(");
            // With two parameters, endCount is 1: the loop writes "arg0," and the line after it
            // writes "arg1". With zero parameters the list stays empty.
            int paramCount = method.getParameterTypes().length;
            if (paramCount > 0) {
                int endCount = paramCount - 1;
                for (int tt = 0; tt < endCount; tt++) {
                    script.append(VAR_ARG_PREFIX).append(tt).append(",");
                }
                script.append(VAR_ARG_PREFIX).append(paramCount - 1);
            }
            script.append(") {");

            // Only non-void methods hand the prompt's string result back to the page caller.
            if (method.getReturnType() != void.class) {
                script.append("            return ").append("prompt('").append(MSG_PROMPT_HEADER)
                        .append("'+");
            } else {
                script.append("            prompt('").append(MSG_PROMPT_HEADER).append("'+");
            }
            script.append("JSON.stringify({");
            script.append(KEY_INTERFACE_NAME).append(":'").append(interfaceName).append("',");
            script.append(KEY_FUNCTION_NAME).append(":'").append(methodName).append("',");
            script.append(KEY_ARG_ARRAY).append(":[");
            if (paramCount > 0) {
                int endCount = paramCount - 1;
                for (int tt = 0; tt < endCount; tt++) {
                    script.append(VAR_ARG_PREFIX).append(tt).append(",");
                }
                script.append(VAR_ARG_PREFIX).append(endCount);
            }
            script.append("]})");
            script.append(");");
            script.append("        }, ");
        }
        script.append("    };");
        script.append("}");
    }

    /**
     * Goes through webViewLoadUrl, so the script skips the redirect check and leaves loadUrl
     * unchanged.
     */
    private void loadJavascriptInterfaces() {
        if (!StringUtil.isEmpty(mJsStringCache)) {
            webViewLoadUrl(mJsStringCache);
        }
    }

    /**
     * Returns false and leaves the result untouched when the header is missing. Otherwise the rest
     * of the message is parsed as JSON; for example,
     * MyApp:{"obj":"calc","func":"add","args":[2,3]} gives args {2,3}. An empty array leaves args
     * null, so a method with no parameters is looked up. Any parse or call failure cancels the
     * result and returns false.
     */
    private boolean handleJsInterface(WebView view, String url, String message,
            String defaltValue, JsPromptResult result) {
        if (!message.startsWith(MSG_PROMPT_HEADER)) {
            return false;
        }
        String method = message.substring(MSG_PROMPT_HEADER.length());
        try {
            JSONObject obj = new JSONObject(method);
            String interfaceName = obj.getString(KEY_INTERFACE_NAME);
            String methodName = obj.getString(KEY_FUNCTION_NAME);
            JSONArray argsArray = obj.getJSONArray(KEY_ARG_ARRAY);
            Object[] args = null;
            if (argsArray != null) {
                int count = argsArray.length();
                if (count > 0) {
                    args = new Object[count];
                    for (int i = 0; i < count; i++) {
                        args[i] = argsArray.get(i);
                    }
                }
            }
            if (invokeJSInterfaceMethod(result, interfaceName, methodName, args)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.cancel();
        return false;
    }

    /**
     * Finds the object by name, then the method by exact parameter types built from each argument.
     * Arguments {2, true, "x"} look up name(int, boolean, String). A non-null return value is sent
     * back through toString(), and null is sent back as an empty string; either becomes the value
     * of prompt() in the page. A missing object or method cancels the result.
     */
    private boolean invokeJSInterfaceMethod(JsPromptResult result, String interfaceName,
            String methodName, Object[] args) {
        boolean succeed = true;
        Object interfaceObj = mJsInterfaceMap.get(interfaceName);
        if (interfaceObj == null) {
            succeed = false;
            result.cancel();
            return succeed;
        }
        Class<?>[] parameterTypes = null;
        int count = args != null ? args.length : 0;
        if (count > 0) {
            parameterTypes = new Class[count];
            for (int i = 0; i < count; i++) {
                parameterTypes[i] = getClassFromJsonObject(args[i]);
            }
        }
        try {
            Method method = interfaceObj.getClass().getMethod(methodName, parameterTypes);
            Object ret = method.invoke(interfaceObj, args);
            if (ret == null || ret.getClass() == void.class) {
                result.confirm("");
            } else {
                result.confirm(ret.toString());
            }
        } catch (NoSuchMethodException e) {
            succeed = false;
            e.printStackTrace();
        } catch (Exception e) {
            succeed = false;
            e.printStackTrace();
        }

        if (!succeed) {
            result.cancel();
        }
        return succeed;
    }

    /**
     * Integer maps to int and Boolean to boolean. Any other value, such as a Double from 2.5 or a
     * nested JSON object, maps to String, so that position matches only a String parameter.
     */
    private Class<?> getClassFromJsonObject(Object obj) {
        Class<?> cls = obj.getClass();

        if (cls == Integer.class) {
            cls = int.class;
        } else if (cls == Boolean.class) {
            cls = boolean.class;
        } else {
            cls = String.class;
        }
        return cls;
    }

    /**
     * Installed as the chrome client in initConfig, with chromeClientListener attached to it.
     */
    DelegatingChromeClient myChromeClient = new DelegatingChromeClient();

    /**
     * Title and progress events inject the bridge first and then notify the listener. Alerts and
     * file choosers return false, leaving them to the platform, when no listener is set.
     */
    ChromeClientListenerBase chromeClientListener = new ChromeClientListenerBase() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            injectJavascriptInterfaces(view);
            if (mOnWebViewEvent != null) {
                mOnWebViewEvent.onReceivedTitle(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            injectJavascriptInterfaces(view);
            if (mOnWebViewEvent != null) {
                mOnWebViewEvent.onProgressChanged(view, progress);
            }
        }

        // Every prompt is decided here, whether or not it is a bridge call; mOnWebViewEvent never
        // receives prompts.
        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                String defaultValue, JsPromptResult result) {
            return (view instanceof BaseWebView)
                    && handleJsInterface(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return mOnWebViewEvent != null
                    ? mOnWebViewEvent.onJsAlert(view, url, message, result)
                    : false;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> filePathCallback) {
            if (mOnWebViewEvent != null) {
                mOnWebViewEvent.openFileChooser(filePathCallback);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                final WebChromeClient.FileChooserParams fileChooserParams) {
            return mOnWebViewEvent != null
                    ? mOnWebViewEvent.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                    : false;
        }
    };

    /**
     * Replaces the wrapper and attaches this view's listener again, so bridge injection and prompt
     * handling keep working with the new client.
     */
    public void setBaseChromeClient(DelegatingChromeClient baseChromeClient) {
        myChromeClient = baseChromeClient;
        setWebChromeClient(myChromeClient);
        myChromeClient.setListener(chromeClientListener);
    }

    PageWebViewClient mywebViewClient = new PageWebViewClient();

    /**
     * URL override, page start, page finish and history updates inject the bridge first; errors
     * and external URLs are only forwarded. The redirect check also calls handleExternalUrl, for
     * addresses it cannot parse.
     */
    WebViewClientListenerBase webViewClientListener = new WebViewClientListenerBase() {

        @Override
        public boolean shouldOverrideUrl(WebView view, String url) {
            injectJavascriptInterfaces(view);
            // Without a listener it returns false, so the WebView loads the URL itself.
            return mOnWebViewEvent != null ? mOnWebViewEvent.shouldOverrideUrlLoading(view, url) : false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            injectJavascriptInterfaces(view);
            if (mOnWebViewEvent != null) {
                mOnWebViewEvent.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            injectJavascriptInterfaces(view);
            if (mOnWebViewEvent != null) {
                mOnWebViewEvent.onPageFinished(view, url);
            }
        }

        @Override
        public void onVisitedHistoryUpdated(WebView view, String url, boolean isReload) {
            injectJavascriptInterfaces(view);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mOnWebViewEvent != null) {
                mOnWebViewEvent.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean handleExternalUrl(WebView view, String url) {
            return mOnWebViewEvent != null ? mOnWebViewEvent.onInvalidUrl(view, url) : false;
        }
    };

    /**
     * Swaps the client and attaches this view's listener again, as setBaseChromeClient does.
     */
    public void setBaseWebViewClient(PageWebViewClient baseWebViewClient) {
        this.mywebViewClient = baseWebViewClient;
        setWebViewClient(mywebViewClient);
        mywebViewClient.setWebViewClientListener(webViewClientListener);
    }

    @Override
    public void loadUrl(final String url) {
        // A null url is reported as error code 0 with empty strings, and nothing is loaded.
        if (url == null) {
            if (mOnWebViewEvent != null) {
                mOnWebViewEvent.onReceivedError(this, 0, "", "");
            }
        } else {
            // The address is recorded before any check, so getUrl returns it even while the worker
            // thread is still probing.
            loadUrl = url;
            /** 判断是否需要检测地址 */
            if (WebViewController.getInstance() != null
                    && !WebViewController.getInstance().getEnabled()) {

                // Settings and cookies are read on the calling thread, and only plain strings are
                // handed to the worker thread.
                String userAgent = null;
                if (getSettings() != null) {
                    userAgent = getSettings().getUserAgentString();
                }
                cookie = CookieManager.getInstance().getCookie(url);
                final String agent = userAgent;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        checkIsRerectUrl(url, BaseWebView.this, agent, 0);
                    }
                }).start();
            } else {
                webViewLoadUrl(url);
            }
            // After every non-null call the controller is set enabled. The next call then loads
            // directly unless getEnabled() reports false again.
            if (WebViewController.getInstance() != null) {
                WebViewController.getInstance().setEnabled(true);
            }
        }
    }

    /** 检测地址是否为重定向地址 */
    private void checkIsRerectUrl(final String url, final WebView view, String agent,
            int redirects) {
        int code = 0;
        HttpURLConnection conn = null;
        try {
            URLConnection urlConn = new URL(url).openConnection();
            // Schemes whose connection is not HTTP, such as file:, are loaded at once without a
            // request.
            if (!(urlConn instanceof HttpURLConnection)) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        webViewLoadUrl(url);
                    }
                });
                return;
            }
            // The HTTPS cast only narrows the type; conn is the same object either way.
            if (url.startsWith("https")) {
                conn = (HttpsURLConnection) urlConn;
            } else {
                conn = (HttpURLConnection) urlConn;
            }
            String cookies = CookieHelper.getCookie(url);
            conn.setRequestProperty("Cookie", cookies);
            conn.setInstanceFollowRedirects(false);// 设置成非重定向
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            if (view != null) {
                conn.setRequestProperty("User-Agent", agent);
            }
            // getHeaderFields() sends the request, so every request property above must be set
            // before this line. The response headers are handed to CookieHelper for this address.
            CookieHelper.saveCookie(url, conn.getHeaderFields());
            code = conn.getResponseCode();
            final String location = conn.getHeaderField("Location");
            // Closed before the recursion, so only one connection stays open while redirects are
            // followed; finally disconnects again.
            conn.disconnect();
            if (302 == code && location != null && redirects < MAX_REDIRECTS) {
                checkIsRerectUrl(new URL(new URL(url), location).toString(), view, agent, redirects + 1);
            } else {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        webViewLoadUrl(url);
                    }
                });
            }
        } catch (MalformedURLException e) {
            // Addresses that java.net.URL cannot parse go to handleExternalUrl on the handler
            // thread and are not loaded.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (webViewClientListener != null) {
                        webViewClientListener.handleExternalUrl(view, url);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Other failures, such as timeouts or I/O errors, report error code 0 with empty
            // strings. This happens only if a listener is set at that moment.
            if (mOnWebViewEvent != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        mOnWebViewEvent.onReceivedError(view, 0, "", "");
                    }
                });
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Set from CookieManager for the address on each call to loadUrl that runs the redirect check.
     */
    String cookie = "";

    private void setWebCookie() {
        String[] cookieEntry = cookie.split(";");
        for (String str : cookieEntry) {
            String urlCookie[] = str.split(",");
            if (urlCookie != null && urlCookie.length > 1) {
                // urlCookie[0]为url地址， urlCookie[1]为对应的cookie
                CookieManager.getInstance().setCookie(urlCookie[0], urlCookie[1]);
            }
        }
    }

    /**
     * Only the exact key Set-Cookie matches. Its values are joined with no separator, then ';' and
     * the previous cookie string are appended, and the result is applied through setWebCookie.
     */
    private void getCookie(Map<String, List<String>> responseHeaders) {
        Iterator<String> iterator = responseHeaders.keySet().iterator();
        while (iterator.hasNext()) {
            String headerString = iterator.next();
            if ("Set-Cookie".equals(headerString)) {
                List<String> setCookieList = responseHeaders.get(headerString);
                StringBuilder stringBuilder = new StringBuilder();

                for (String string : setCookieList) {
                    stringBuilder.append(string).toString();
                }
                cookie = stringBuilder
                        .append(cookie == null ? ";" : ";" + cookie)
                        .toString();
                setWebCookie();
            }
        }
    }

    /**
     * Loads the packaged blank.html when it opens and reports available bytes; an empty asset
     * loads nothing. An IOException falls back to passing blankUrl to super.loadUrl. Neither path
     * changes loadUrl.
     */
    public void loadBlankUrl() {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("blank.html");
            if (inputStream.available() > 0) {
                super.loadUrl("file:///android_asset/blank.html");
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            super.loadUrl(blankUrl);
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads directly through the WebView, skipping the null check, the redirect check and the
     * loadUrl record.
     */
    public void webViewLoadUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * After the redirect check loads a later address, this still returns the address that was
     * passed to loadUrl.
     */
    @Override
    public String getUrl() {
        return loadUrl;
    }

    /**
     * Loads loadUrl again through the WebView instead of using the platform reload, so no redirect
     * check runs.
     */
    @Override
    public void reload() {
        super.loadUrl(loadUrl);
    }

    /**
     * Performs the platform reload of the page currently shown.
     */
    public void reload(boolean clearHistory) {
        super.reload();
    }

    /**
     * The listener's boolean results are returned to the platform unchanged. onInvalidUrl receives
     * every handleExternalUrl call, including those for unparsable addresses from the redirect
     * check.
     */
    public static interface WebViewEvent {

        public void onProgressChanged(WebView view, int proress);

        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                final WebChromeClient.FileChooserParams fileChooserParams);

        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl);

        public void onPageStarted(WebView webView, String url, Bitmap favicon);

        public void onPageFinished(WebView view, String url);

        public void onReceivedTitle(String title);

        public boolean shouldOverrideUrlLoading(WebView view, String url);

        public boolean onJsAlert(WebView view, String url, String message, JsResult result);

        public boolean onInvalidUrl(WebView view, String url);

        public void openFileChooser(ValueCallback<Uri> filePathCallback);
    }

    /**
     * Passing null removes the listener. Every forwarding call checks for null, and the callbacks
     * that return a boolean then return false.
     */
    public void setOnWebViewEvent(WebViewEvent onWebViewEvent) {
        mOnWebViewEvent = onWebViewEvent;
    }

}
