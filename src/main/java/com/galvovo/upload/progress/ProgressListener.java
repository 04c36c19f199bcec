package com.galvovo.upload.progress;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;

/**
 * 进度回掉监听接口
 */

public interface ProgressListener {

    /**
     * 上传或下载过程中回调本方法
     * contentLength 为上传或下载的总长度
     */
    void notifyProgress(long progress,
                        long contentLength,
                        boolean done);

    /**
     * 回传成功
     */
    void onResponse(Call call,
                    Response response);

    /**
     * 回传失败
     */
    void onFailure(Call call,
                   IOException e);
}
