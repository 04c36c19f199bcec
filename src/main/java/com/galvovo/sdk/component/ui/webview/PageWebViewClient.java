/*
 * Routes WebView navigation requests to a WebViewClientListenerBase, and for some http navigations
 * probes the URL itself before letting the WebView load it. shouldOverrideUrlLoading sorts each
 * request by hit-test result and scheme. For a null or unknown hit-test result it reports a page
 * start, returns true to hold the load, and runs checkIsRerectUrl on a new thread. That probe
 * sends one GET without following redirects and posts the outcome back through the shared handler,
 * which then loads the URL, asks the listener, or reports an error. The other WebViewClient
 * callbacks are forwarded unchanged whenever a listener is set.
 */
package com.galvovo.sdk.component.ui.webview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvovo.codec.Logger;
import com.solvino.koudailicai.util.StringUtil;
import com.galvovo.sdk.component.ui.webview.callback.WebViewClientListenerBase;
import com.galvovo.sdk.component.ui.webview.helper.CookieHelper;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PageWebViewClient extends WebViewClient{

    /**
     * Receiver of all forwarded events; when null, navigation falls back to WebView defaults and
     * the listener calls in every callback are skipped.
     */
    WebViewClientListenerBase webViewClientListener;
    public void setWebViewClientListener(WebViewClientListenerBase listener){
        this.webViewClientListener = listener;
    }
    /**
     * Bound to the thread of the latest shouldOverrideUrlLoading call, which WebView makes on its
     * UI thread; checkIsRerectUrl posts its results here so the view and listener are touched on
     * that thread.
     */
    Handler handler;

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

        Logger.log("shouldOverrideUrlLoading",url+"");

        // Recreated on each call so the background probe started below has a handler on this
        // thread to post back to.
        handler = new Handler();
        // With no listener, default WebView handling applies.
        if (webViewClientListener == null) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        // Null and UNKNOWN_TYPE results take the probe path; any other type means the last touch
        // hit a recognised element, and the listener decides directly.
        WebView.HitTestResult hitTestResult = view.getHitTestResult();
        if(hitTestResult==null){
            // Empty URLs and any URL beginning with http pass this test; of these only .pdf links
            // go straight to the listener, and the rest fall through to the probe. Other schemes,
            // for example tel: or mailto:, go to handleExternalUrl.
            if (StringUtil.isEmpty(url) || url.startsWith("http")||url.startsWith("https")){
                if(url.endsWith(".pdf")){
                    return webViewClientListener.shouldOverrideUrl(view, url);
                }
            }else if(webViewClientListener !=null){
                return webViewClientListener.handleExternalUrl(view, url);
            }

            try{
                String agent = null;
                if(view!=null){
                    if(view.getSettings()!=null){
                        agent = view.getSettings().getUserAgentString();
                    }
                }
                // Reported here because returning true below stops WebView from loading this URL,
                // so WebView raises no onPageStarted of its own for it.
                webViewClientListener.onPageStarted(view,url,null);
                final String finalAgent = agent;
                // The probe does network I/O, which must not run on the UI thread, so it gets its
                // own thread and the user agent read just above.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        checkIsRerectUrl(url,view,finalAgent);
                    }
                }).start();
            }catch (Exception e){
                e.printStackTrace();
            }
            // True tells WebView not to load the URL now; any load happens later, posted from
            // checkIsRerectUrl.
            return true;
        }else if(hitTestResult.getType()==WebView.HitTestResult.UNKNOWN_TYPE){
            if (StringUtil.isEmpty(url) || url.startsWith("http")||url.startsWith("https")){
                if(url.endsWith(".pdf")){
                    return webViewClientListener.shouldOverrideUrl(view, url);
                }
            }else if(webViewClientListener !=null){
                return webViewClientListener.handleExternalUrl(view, url);
            }
            webViewClientListener.onPageStarted(view,url,null);
            try{
                String agent = null;
                if(view!=null){
                    if(view.getSettings()!=null){
                        agent = view.getSettings().getUserAgentString();
                    }
                }

                final String finalAgent = agent;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        checkIsRerectUrl(url,view, finalAgent);
                    }
                }).start();
            }catch (Exception e){
                e.printStackTrace();
            }
            return true;
        }else{


            // Here the listener's answer is returned as is, so for http URLs WebView loads the
            // page itself when shouldOverrideUrl returns false.
            if (StringUtil.isEmpty(url) || url.startsWith("http")||url.startsWith("https")){
                if (webViewClientListener != null) {
                    return webViewClientListener.shouldOverrideUrl(view, url);
                }
            }else if(webViewClientListener !=null){
                return webViewClientListener.handleExternalUrl(view, url);
            }


            return super.shouldOverrideUrlLoading(view, url);

        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        if (webViewClientListener != null) {
            webViewClientListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (webViewClientListener != null) {
            webViewClientListener.onPageFinished(view, url);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);

        if (webViewClientListener != null) {
            webViewClientListener.onVisitedHistoryUpdated(webView, url, isReload);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);

        if (webViewClientListener != null) {
            webViewClientListener.onReceivedError(webView, errorCode, description, failingUrl);
        }

    }

    /**
     * Runs on a worker thread. It sends one GET with stored cookies and the WebView user agent,
     * does not follow redirects, and gives up after 5 seconds for connect and for read. A 302
     * posts a plain loadUrl of the original URL. A 200 lets the listener claim the URL first and
     * loads it only if shouldOverrideUrl returns false. Any other status posts nothing.
     */
    private void checkIsRerectUrl(final String url, final WebView view, final String userAgent) {

        HttpURLConnection conn = null;
        try {
            URL obj = null;

            obj = new URL(url);
            conn = (HttpURLConnection) obj.openConnection();

            conn.setRequestProperty("Cookie", CookieHelper.getCookie(url));

            conn.setInstanceFollowRedirects(false); // 设置不要跳转

            //单位为毫秒 超时后会抛出SocketTimeoutException
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);

            conn.setRequestMethod("GET");

            //客户端头伪装
            if(view!=null){
                conn.setRequestProperty("User-Agent", userAgent);
            }

            // getHeaderFields sends the request, so every request property must be set above this
            // line; response cookies are stored before the status is read.
            CookieHelper.saveCookie(url,
                    conn.getHeaderFields());


            int httpStatus = conn.getResponseCode();

            String location = conn.getHeaderField("Location");


            conn.disconnect();
            // Example: a server answering 302 leads to view.loadUrl(url) on the handler thread,
            // and WebView then follows the redirect itself.
            if (302 == httpStatus) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.loadUrl(url);
                    }
                });
            } else if (200 == httpStatus) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {


                        if (webViewClientListener != null) {
                            if (!webViewClientListener.shouldOverrideUrl(view, url)) {
                                view.loadUrl(url);
                            }
                        }

                    }
                });
            }

        }catch(MalformedURLException e){
            // A URL that java.net.URL cannot parse, such as one with an unknown scheme, is handed
            // to the listener as external.
            handler.post(new Runnable() {
                @Override
                public void run() {


                    if (webViewClientListener != null) {
                        webViewClientListener.handleExternalUrl(view, url);
                    }

                }
            });
        } catch (Exception e){
            // Timeouts and other I/O failures are reported as an error with code 0 and an empty
            // description.
            handler.post(new Runnable() {
                @Override
                public void run() {


                    if (webViewClientListener != null) {
                        webViewClientListener.onReceivedError(view, 0, "", url);
                    }

                }
            });
            e.printStackTrace();
        } finally {
            // Disconnects here as well so the connection is released when an exception skips the
            // earlier disconnect.
            if (conn != null) {
                conn.disconnect();
            }
        }

    }
}
