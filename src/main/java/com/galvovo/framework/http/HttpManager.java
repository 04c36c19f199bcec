/*
 * Process-wide entry point that sends GET and POST HttpRequests, and cancellations, to one
 * HttpExecutor held in a static field. The first getInstance call creates the singleton and, under
 * the same lock, installs a VolleyExecutor if no executor is set yet. get, post and cancel depend
 * on that call having happened.
 */
package com.galvovo.framework.http;

import android.content.Context;

import com.galvovo.framework.http.request.HttpRequest;
import com.galvovo.framework.http.base.HttpExecutor;
import com.galvovo.framework.http.base.HttpResponseListener;
import com.android.volley.RequestQueue;
import com.galvovo.framework.http.volley.VolleyExecutor;

public class HttpManager {

    private volatile static HttpManager instance;
    /**
     * Static, so setTransport on any reference replaces the executor for every caller.
     */
    private static HttpExecutor transport;

    private HttpManager() {
    }

    public static HttpManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
                initTransport(context);
            }
        }
        return instance;
    }

    /**
     * Threads that raced past the outer check also reach this call inside the lock; the null test
     * stops them from replacing the first VolleyExecutor.
     */
    private static void initTransport(Context context) {
        if (transport == null) {
            transport = new VolleyExecutor(context);
        }
    }

    public void get(String url, HttpRequest request, HttpResponseListener listener) {
        transport.get(url, request, listener);
    }

    public void post(String url, HttpRequest request, HttpResponseListener listener) {
        transport.post(url, request, listener);
    }

    public void cancel(Object obj) {
        transport.cancel(obj);
    }

    public void setTransport(HttpExecutor transport) {
        this.transport = transport;
    }

    /**
     * Returns the Volley queue only while the executor is a VolleyExecutor; once setTransport
     * installs another type, this returns null.
     */
    public RequestQueue getQueue() {
        if (transport instanceof VolleyExecutor) {
            return ((VolleyExecutor) transport).getRequestQueue();
        }
        return null;
    }
}
