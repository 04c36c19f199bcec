/*
 * Facade that forwards GET and POST calls, each with a string parameter map and a response
 * listener, to a swappable HttpTransport that starts as DefaultHttpTransport. A lazily built
 * shared instance is available through getInstance.
 */
package com.galvovo.framework.http;

import android.content.Context;

import com.galvovo.framework.http.base.HttpResponseListener;
import com.galvovo.framework.http.base.HttpTransport;
import com.galvovo.framework.http.impl.DefaultHttpTransport;

import java.util.Map;

public class HttpClient {

    private HttpTransport transport = new DefaultHttpTransport();

    public void setTransport(HttpTransport transport) {
        this.transport = transport;
    }

    /**
     * The context is neither stored nor used.
     */
    public HttpClient(Context context) {
    }

    public static volatile HttpClient instance;

    /**
     * Double-checked locking on the volatile field creates the instance once; the context from any
     * later call goes unused.
     */
    public static HttpClient getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient(context);
                }
            }
        }
        return instance;
    }

    public void get(String url, Map<String, String> params, HttpResponseListener listener) {
        transport.get(url, params, listener);
    }

    public void post(String url, Map<String, String> params, HttpResponseListener listener) {
        transport.post(url, params, listener);
    }

}
