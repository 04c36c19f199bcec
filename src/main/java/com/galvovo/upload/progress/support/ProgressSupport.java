/*
 * Offers two ways to attach progress reporting to OkHttp: an interceptor that wraps each response
 * body in a ProgressResponseBody, and a factory that wraps one request body in a
 * ProgressRequestBody.
 */
package com.galvovo.upload.progress.support;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.galvovo.upload.progress.ProgressListener;
import com.galvovo.upload.progress.body.ProgressRequestBody;
import com.galvovo.upload.progress.body.ProgressResponseBody;

import java.io.IOException;

/**
 * 包含两中监听方法
 * <p>
 * 一 ：通过拦截器监听响应方法
 * 二 ： 通过包装requestBody监听请求方法
 */
public class ProgressSupport {

    /**
     * 给客户端添加拦截器，监听响应体结果
     * <p>
     * client 为当前客户端
     * listener 为回调的监听
     */
    public static OkHttpClient addProgressInterceptor(final OkHttpClient client,
                                           final ProgressListener listener) {

        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                // Download progress is reported only as the caller reads the returned body, and
                // the same listener receives reports for every response the new client handles.
                return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
            }
        };
        // Returns a new client; the client passed in is left without this interceptor.
        return client.newBuilder().addInterceptor(interceptor).build();
    }

    /**
     * 用自定的回调包装 requestBody
     */
    public static ProgressRequestBody createProgressRequestBody(RequestBody requestBody, ProgressListener listener) {
        return new ProgressRequestBody(requestBody, listener);
    }
}
