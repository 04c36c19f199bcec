package com.galvovo.framework.http.request;

import com.android.volley.RetryPolicy;

import java.util.HashMap;
import java.util.Map;

/**
 * What an executor needs to send one request besides its url: the tag it can be cancelled by, the
 * headers, the retry policy, whether the answer may be cached, and the parameters (null for none).
 */
public abstract class HttpRequest {

    public abstract Object getTag();

    /**
     * The request headers.
     */
    public abstract Map<String, String> getCookie();

    public abstract RetryPolicy getRetryPolicy();

    public abstract boolean isSetCache();

    public abstract HashMap<String, String> getParams();

    public String getClassName() {
        return getClass().getName();
    }
}
