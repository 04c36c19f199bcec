/*
 * Uploads one image file as a multipart form POST through one shared OkHttp client. upload checks
 * its arguments, then builds a form holding the file part and every text param from UploadBean. It
 * adds the session cookie and wraps the body so ProgressListener.notifyProgress sees the bytes
 * sent. It then enqueues the call, so completion or failure reaches the same listener from an
 * OkHttp background thread after upload has already returned.
 */
package com.galvovo.upload;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.galvovo.codec.Logger;
import com.galvovo.upload.progress.ProgressListener;
import com.galvovo.upload.progress.support.ProgressSupport;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 图片上传者
 */
public class ImageUploader {

    /**
     * One client serves every upload, so connections are pooled across calls; each of the three
     * timeouts is 1000 minutes, about 16.7 hours.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(1000L, TimeUnit.MINUTES)
            .readTimeout(1000L, TimeUnit.MINUTES)
            .writeTimeout(1000L, TimeUnit.MINUTES)
            .build();

    /**
     * Throws before any network work when bean is null, url is null or blank, or the file path
     * does not exist; otherwise it returns at once and reports only through listener.
     */
    public static void upload(String url, String sessionId, UploadBean bean, final ProgressListener listener) throws Exception {
        if (bean == null) {
            throw new Exception("bean can not be null");
        }
        if (url == null || url.trim().length() == 0) {
            throw new Exception("url can not be null");
        }
        File file = new File(bean.getFilePath());
        if (!file.exists()) {
            throw new Exception("file is not exist");
        }

        //创建multipart表单构建器
        MultipartBody.Builder requestBuilder = new MultipartBody.Builder();
        requestBuilder.setType(MultipartBody.FORM);
        //添加提交的表单数据
        requestBuilder.addFormDataPart(bean.getFieldName(), file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        // HashMap iteration order is unspecified, so the order of the text fields in the form is
        // not fixed; the file part always comes first.
        for (Map.Entry<String, String> entry : bean.getParams().entrySet()) {
            requestBuilder.addFormDataPart(entry.getKey().toString(), entry.getValue().toString());
        }
        MultipartBody requestBody = requestBuilder.build();

        //构建请求
        Request.Builder builder = new Request.Builder();
        //加入需要的请求头
        builder.addHeader("Cookie", "SESSIONID=" + sessionId);
        //需要加载的URL
        builder.url(url);
        // The wrapper counts every chunk OkHttp writes for the whole multipart payload, including
        // part headers and boundaries, not only the image bytes.
        builder.post(ProgressSupport.createProgressRequestBody(requestBody, listener));
        Request request = builder.build();

        Call call = httpClient.newCall(request);
        //异步请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Both callbacks run on an OkHttp worker thread, not the main thread, so listener
                // must be ready to be called from there.
                listener.onFailure(call, e);
                Logger.log("", "====上传照片回传回来==onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.log("", "====上传照片回传回来==onResponse");
                listener.onResponse(call, response);
            }
        });
    }

    /**
     * 上传数据bean
     */
    public static class UploadBean {

        private String filePath;
        private String fieldName;
        private HashMap<String, String> params;
        private int timeout;
        private int retryCount;

        public UploadBean() {
            params = new HashMap<>();
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getFieldName() {
            return fieldName;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public void addParam(String key, String value) {
            params.put(key, value);
        }

        public HashMap<String, String> getParams() {
            return params;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }
    }
}
