/*
 * Lifecycle callbacks for a request: start, send, finish, retry, cache hit, cancel, message,
 * Volley error and loaded value; the three data-bearing ones pair HttpParams with a string.
 */
package com.solvino.module.auxiliary.payment;

import com.solvino.koudailicai.lib.http.HttpParams;
import com.android.volley.VolleyError;

public interface RequestCallback {

    void onStart();

    void onRequest(HttpParams params, String message);

    void onFinish();

    void onRetry();

    void onCacheHit(HttpParams params, String message);

    void onCancel();

    void onMessage(String message);

    void onError(VolleyError error);

    void onLoadSuccess(HttpParams params, String value);

}
