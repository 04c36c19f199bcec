/*
 * A configurable request: the caller sets the form parameters, tag and retry policy, and the send
 * headers carry the user agent plus the session cookie when a session exists. Caching is always
 * off.
 */
package app.http.request;

import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.galvovo.framework.http.request.HttpRequest;
import com.android.volley.RetryPolicy;
import com.android.volley.DefaultRetryPolicy;


import java.util.HashMap;
import java.util.Map;

public class ApiRequest extends HttpRequest {
    /**
     * Volley semantics: 10 s timeout, one retry, backoff multiplier 1. The retry waits 10000 +
     * 10000 × 1 = 20000 ms. setRetryConfig replaces this object.
     */
    private RetryPolicy retryPolicy = new DefaultRetryPolicy(10 * 1000, 1, 1f);
    // 请求参数
    private HttpParams params = null;

    // 操作的TAG
    private Object tag;


    @Override
    public Object getTag() {
        return tag;
    }


    @Override
    public Map<String, String> getCookie() {
        // The map holds HTTP headers despite the method name. A new map is built on each call, and
        // Cookie is added only when the session id is non-empty.
        Map<String, String> cookie = new HashMap<>();
        cookie.put("User-Agent", StringUtil.getUserAgent());
        if (!StringUtil.isEmpty(KDLCApplication.instance.getSessionId()))
            cookie.put("Cookie", "SESSIONID=" + KDLCApplication.instance.getSessionId());
        return cookie;
    }


    @Override
    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    @Override
    public boolean isSetCache() {
        return false;
    }

    @Override
    public HashMap<String, String> getParams() {
        // Returns null until setParams is called.
        return params;
    }


    public RetryPolicy getRetryConfig() {
        return retryPolicy;
    }

    public void setRetryConfig(RetryPolicy config) {
        this.retryPolicy = config;
    }

    public void setParams(HttpParams params) {
        this.params = params;
    }

    public Object getTagObject() {
        return tag;
    }

    /**
     * getTag and getTagObject both return this value, which is null until it is set.
     */
    public void setTagObject(Object tag) {
        this.tag = tag;
    }
}
