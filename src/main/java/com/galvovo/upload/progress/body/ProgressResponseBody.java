/*
 * Wraps a ResponseBody so that reading it reports cumulative bytes to a ProgressListener. source()
 * builds a counting source around the wrapped body's source on its first call and returns that
 * same buffered source on later calls, so every read passes through one counter.
 */
package com.galvovo.upload.progress.body;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import com.galvovo.upload.progress.ProgressListener;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;

public class ProgressResponseBody extends ResponseBody {

    //实际的待包装响应体
    private final ResponseBody responseBody;
    //进度回调接口
    private final ProgressListener listener;
    //包装完成的输入源
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    /**
     * 返回响应体长度
     */
    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    /**
     * 返回包装完成的Source
     */
    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            // 包装
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    /**
     * 读取，回调进度接口
     */
    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            // 当前读取字节数
            long totalBytes = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() 返回读取的字节数，如果已经读到最后贼返回 -1
                totalBytes += bytesRead != -1 ? bytesRead : 0;
                // 回调
                if (listener != null) {
                    // done becomes true only on the read that returns -1 after the data ends: a
                    // 500-byte body read as 300 then 200 reports 300, 500, then 500 with done
                    // true. contentLength is -1 when the length is unknown.
                    listener.notifyProgress(totalBytes, responseBody.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
