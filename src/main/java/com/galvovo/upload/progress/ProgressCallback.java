/*
 * Turns progress reports from the sending thread into start, progress and done callbacks on the
 * main thread. notifyProgress posts messages to a handler bound to the main Looper, and that
 * handler calls back into onStart, onProgress and onDone. Subclasses must implement onProgress;
 * the other two do nothing by default.
 */
package com.galvovo.upload.progress;

import android.os.Handler;
import android.os.Message;

import com.galvovo.upload.progress.handler.ProgressMessageHandler;
import com.galvovo.upload.progress.model.ProgressModel;

/**
 * 扩展的回掉器
 * 可以自定义 onStart,onProgress,onDone 的回调
 */

public abstract class ProgressCallback implements ProgressListener {

    /**
     * Set on the first report and never reset, so one instance emits onStart only once, even if it
     * is reused for a second transfer.
     */
    private boolean started = false;

    private final Handler handler = new CallbackHandler(this);

    @Override
    public void notifyProgress(long progress, long contentLength, boolean done) {

        // The first report queues MSG_START ahead of MSG_PROGRESS on the same handler, so onStart
        // runs first; a single call with 100 of 100 bytes and done true yields start, progress,
        // then done.
        if (!started) {
            started = true;
            Message start = Message.obtain();
            start.obj = new ProgressModel(progress, contentLength, done);
            start.what = ProgressMessageHandler.MSG_START;
            handler.sendMessage(start);
        }

        // 发送进度更新
        Message progressMessage = Message.obtain();
        // Each message gets its own ProgressModel, because the handler reads msg.obj later on
        // another thread.
        progressMessage.obj = new ProgressModel(progress, contentLength, done);
        progressMessage.what = ProgressMessageHandler.MSG_PROGRESS;
        handler.sendMessage(progressMessage);

        if (done) {
            // 发送结束
            Message doneMessage = Message.obtain();
            doneMessage.obj = new ProgressModel(progress, contentLength, done);
            doneMessage.what = ProgressMessageHandler.MSG_DONE;
            handler.sendMessage(doneMessage);
        }
    }

    public void onStart(long progress, long contentLength, boolean done) {
    }

    public abstract void onProgress(long progress, long contentLength, boolean done);

    public void onDone(long progress, long contentLength, boolean done) {
    }

    private static class CallbackHandler extends ProgressMessageHandler {

        public CallbackHandler(ProgressCallback callback) {
            super(callback);
        }

        @Override
        public void dispatchStart(ProgressCallback callback, long progress, long contentLength, boolean done) {
            if (callback != null) {
                callback.onStart(progress, contentLength, done);
            }
        }

        @Override
        public void dispatchProgress(ProgressCallback callback, long progress, long contentLength, boolean done) {
            if (callback != null) {
                callback.onProgress(progress, contentLength, done);
            }
        }

        @Override
        public void dispatchDone(ProgressCallback callback, long progress, long contentLength, boolean done) {
            if (callback != null) {
                callback.onDone(progress, contentLength, done);
            }
        }

    }

}
