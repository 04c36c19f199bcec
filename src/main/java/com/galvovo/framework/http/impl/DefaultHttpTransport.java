/*
 * get and post turn the parameters into text with encode, then send performs the whole exchange on
 * a fresh worker thread and hands the body or an HttpError to deliver. deliver posts the listener
 * call through the one main-looper handler, which is the only state the instance keeps. Each
 * request stands alone: there is no queue, retry or cancelling.
 */
package com.galvovo.framework.http.impl;

import android.os.Handler;
import android.os.Looper;

import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.base.HttpResponseListener;
import com.galvovo.framework.http.base.HttpTransport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * Sends each request over HttpURLConnection on a thread of its own (parameters in the query for
 * GET, as a UTF-8 form for POST) and answers on the main thread. Failures carry the same codes as
 * VolleyExecutor's: 20002 without a connection, the HTTP status with the body, 20001 otherwise.
 */
public class DefaultHttpTransport implements HttpTransport {

    /**
     * The limit applies to connecting and to each blocking read separately, so a slow body can
     * take longer than 10 seconds in total.
     */
    private static final int TIMEOUT = 10 * 1000;

    /**
     * Bound to the main looper, so listeners run on the UI thread whichever worker finished.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void get(String url, Map<String, String> params, HttpResponseListener listener) {
        String query = encode(params);
        // Empty parameters leave the url as given; otherwise e.g. "/a?x=1" with b="c d" becomes
        // "/a?x=1&b=c+d".
        send("GET", query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query, null, listener);
    }

    @Override
    public void post(String url, Map<String, String> params, HttpResponseListener listener) {
        // encode never returns null, so a POST without parameters still sends the form header and
        // an empty body.
        send("POST", url, encode(params), listener);
    }

    private void send(final String method, final String url, final String form, final HttpResponseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpError error;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    connection.setRequestMethod(method);
                    if (form != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(form.getBytes("UTF-8"));
                        out.close();
                    }
                    int status = connection.getResponseCode();
                    // A 4xx or 5xx body comes from the error stream, which may be null and then
                    // reads as "".
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    String body = in == null ? "" : read(in);
                    connection.disconnect();
                    // HttpURLConnection follows same-protocol redirects itself, so only the
                    // redirects it does not follow land in 300 to 399 and fail here.
                    if (status < 300) {
                        deliver(listener, body, null);
                        return;
                    }
                    // The error code is the HTTP status itself, e.g. 404, with the body kept as
                    // the response.
                    error = new HttpError(status, "网络出错，请稍后再试");
                    error.setResponse(body);
                } catch (ConnectException | UnknownHostException e) {
                    error = new HttpError(HttpError.CODE_NO_CONNECTION, "网络未连接，请检查网络设置后再试");
                } catch (IOException e) {
                    error = new HttpError(HttpError.CODE_NETWORK, "网络出错，请稍后再试");
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Every path that reaches this line has set error, since success already returned.
                deliver(listener, null, error);
            }
        }).start();
    }

    private void deliver(final HttpResponseListener listener, final String body, final HttpError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onSuccess(body);
                } else {
                    listener.onFailure(error);
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        // The body is always decoded as UTF-8, whatever charset the answer declares.
        return out.toString("UTF-8");
    }

    private static String encode(Map<String, String> params) {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Pairs are joined with '&', and a null value becomes an empty one, e.g.
                    // {k=null} gives "k=".
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported, so this branch is not expected to run.
                throw new IllegalStateException(e);
            }
        }
        return form.toString();
    }
}
