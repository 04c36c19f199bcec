/*
 * Wraps a RequestBody so that writing it through OkHttp reports cumulative bytes to a
 * ProgressListener. Content type and length come straight from the wrapped body, and writeTo puts
 * a counting sink between the wrapped body and OkHttp's sink.
 */
package com.galvovo.upload.progress.body;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.galvovo.upload.progress.ProgressListener;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

/**
 * 自定义请求体，回调上传进度
 */

public class ProgressRequestBody extends RequestBody {
    // 实际的待包装请求体
    private final RequestBody requestBody;
    // 进度回调接口
    private final ProgressListener listener;
    // 包装完成的输出流
    private BufferedSink sink;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    /**
     * 重写获取长度的方法
     */
    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    /**
     * 重写获取报文写入的方法
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new wrapper for each writeTo, so each call writes to its own sink and counts from 0.
        // 包装完成后的输出流
        this.sink = Okio.buffer(wrapSink(sink));
        requestBody.writeTo(this.sink);
        // 必须调用flush，否则最后一部分数据可能不会被写入
        this.sink.flush();
    }

    /**
     * 写入，回调进度接口
     */
    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0L;
            long totalLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The chunk is forwarded before it is counted, so a write that throws is never
                // reported as progress.
                super.write(source, byteCount);
                // The length is fetched on the first write; while it reads as 0 it is fetched
                // again on each later write.
                if (totalLength == 0) {
                    // 获得contentLength的值，后续不再调用
                    totalLength = ProgressRequestBody.this.contentLength();
                }
                // 增加当前写入的字节数
                bytesWritten += byteCount;
                // 回调
                if (listener != null) {
                    // done is true only when the running count equals the length exactly: 20000
                    // bytes written as 8192, 8192 and 3616 give calls with 8192, 16384, then 20000
                    // and true.
                    listener.notifyProgress(bytesWritten, totalLength, bytesWritten == totalLength);
                }
            }
        };
    }

}
