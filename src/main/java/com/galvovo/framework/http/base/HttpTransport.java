package com.galvovo.framework.http.base;

import java.util.Map;

/**
 * Sends a request with plain parameters; the answer reaches the listener on the main thread.
 */
public interface HttpTransport {

    void get(String url, Map<String, String> params, HttpResponseListener listener);

    void post(String url, Map<String, String> params, HttpResponseListener listener);
}
