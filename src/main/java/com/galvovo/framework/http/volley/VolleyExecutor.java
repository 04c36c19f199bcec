/*
 * Turns each HttpRequest into a Volley StringRequest and adds it to this executor's single queue,
 * which calls the listener later with either the decoded body or an HttpError. get and post differ
 * only in where the parameters go. get folds them into the url before send; post leaves the url
 * alone and lets the overridden getParams hand them to Volley as the form body. The tags set in
 * send are what cancel later matches.
 */
package com.galvovo.framework.http.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galvovo.codec.Logger;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.base.HttpExecutor;
import com.galvovo.framework.http.base.HttpResponseListener;
import com.galvovo.framework.http.request.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Sends HttpRequests through one Volley queue. GET carries the parameters in the query, POST as a
 * form. A body without a declared charset is read as UTF-8. A failure reaches the listener as an
 * HttpError: 20002 when no connection could be made, else the HTTP status with the body as
 * response, or 20001 when there is no answer at all (timeout).
 */
public class VolleyExecutor implements HttpExecutor {

    private static final String TAG = "VolleyExecutor";

    private final RequestQueue requestQueue;

    public VolleyExecutor(Context context) {
        // Built from the application context, so the long-lived queue keeps no reference to the
        // Activity or Service that created the executor.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    @Override
    public void get(String url, HttpRequest request, HttpResponseListener listener) {
        send(Request.Method.GET, appendQuery(url, request.getParams()), request, listener);
    }

    @Override
    public void post(String url, HttpRequest request, HttpResponseListener listener) {
        send(Request.Method.POST, url, request, listener);
    }

    @Override
    public void cancel(Object tag) {
        // Volley's cancelAll rejects a null tag with an IllegalArgumentException, so a null tag is
        // ignored here.
        if (tag != null) {
            requestQueue.cancelAll(tag);
        }
    }

    private void send(final int method, String url, final HttpRequest request, final HttpResponseListener listener) {
        StringRequest volleyRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure(toHttpError(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = request.getCookie();
                // Volley expects a non-null map here, so a request without headers sends none
                // instead of failing.
                return headers != null ? headers : Collections.<String, String>emptyMap();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // For GET the parameters are already in the url; returning null keeps Volley from
                // also writing them as a body.
                return method == Method.POST ? request.getParams() : null;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the Content-Type header, so "text/html; charset=GBK"
                    // decodes as GBK, and a header without a charset decodes as UTF-8. The cache
                    // entry from parseCacheHeaders is what lets setShouldCache(true) store the
                    // answer.
                    String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new VolleyError(e));
                }
            }
        };
        // Without a policy of its own the request keeps Volley's default retry policy; likewise a
        // null tag leaves it untagged, so cancel cannot reach it.
        if (request.getRetryPolicy() != null) {
            volleyRequest.setRetryPolicy(request.getRetryPolicy());
        }
        volleyRequest.setShouldCache(request.isSetCache());
        if (request.getTag() != null) {
            volleyRequest.setTag(request.getTag());
        }
        Logger.debug(TAG, (method == Request.Method.POST ? "POST " : "GET ") + url);
        requestQueue.add(volleyRequest);
    }

    /**
     * The checks run in order: a missing connection first, then an error without any response gets
     * the generic network code, and only an error with a response carries its status, e.g. 404
     * with the error page as response text.
     */
    static HttpError toHttpError(VolleyError error) {
        if (error instanceof NoConnectionError) {
            return new HttpError(HttpError.CODE_NO_CONNECTION, "网络未连接，请检查网络设置后再试");
        }
        NetworkResponse response = error.networkResponse;
        if (response == null) {
            return new HttpError(HttpError.CODE_NETWORK, "网络出错，请稍后再试");
        }
        HttpError httpError = new HttpError(response.statusCode, "网络出错，请稍后再试");
        if (response.data != null && response.data.length > 0) {
            try {
                httpError.setResponse(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                // If the declared charset cannot be decoded, the platform default charset is used
                // so the body is still kept.
                httpError.setResponse(new String(response.data));
            }
        }
        return httpError;
    }

    private static String appendQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder query = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8")).append('&');
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return query.substring(0, query.length() - 1);
    }
}
