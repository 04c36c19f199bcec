package com.galvovo.framework.http.base;

import com.galvovo.framework.http.request.HttpRequest;

/**
 * Sends requests described by an HttpRequest; the answers reach the listener on the main thread.
 */
public interface HttpExecutor {

    void get(String url, HttpRequest request, HttpResponseListener listener);

    void post(String url, HttpRequest request, HttpResponseListener listener);

    /**
     * Cancels the pending requests made with this tag; their listeners are not called.
     */
    void cancel(Object tag);
}
