/*
 * Runs on the main Looper and turns start, progress and done messages into calls on a
 * ProgressCallback. handleMessage unpacks the ProgressModel in msg.obj and passes its fields to
 * the matching abstract dispatch method, which a subclass supplies. The callback is held only
 * weakly, so once it has been collected its messages are dropped without a call.
 */
package com.galvovo.upload.progress.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galvovo.upload.progress.ProgressCallback;
import com.galvovo.upload.progress.model.ProgressModel;

import java.lang.ref.WeakReference;

/**
 * 在主线程分发外部回掉
 */

public abstract class ProgressMessageHandler extends Handler {

    /**
     * The three codes are 1, 2 and 3; any other what value falls through to Handler's default
     * handling.
     */
    public static final int MSG_PROGRESS = 0x01;
    public static final int MSG_START = MSG_PROGRESS + 1;
    public static final int MSG_DONE = MSG_PROGRESS + 2;

    private final WeakReference<ProgressCallback> callbackRef;

    public ProgressMessageHandler(ProgressCallback callback) {
        // Bound to the main Looper whatever thread creates it, so the dispatch methods always run
        // on the main thread.
        super(Looper.getMainLooper());
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PROGRESS: {
                ProgressCallback callback = callbackRef.get();
                if (callback != null) {
                    // Each case expects msg.obj to be a ProgressModel; any other object would fail
                    // this cast.
                    ProgressModel progressModel = (ProgressModel) msg.obj;
                    dispatchProgress(callback, progressModel.getCurrentBytes(), progressModel.getContentLength(), progressModel.isDone());
                }
                break;
            }
            case MSG_START: {
                ProgressCallback callback = callbackRef.get();
                if (callback != null) {
                    ProgressModel progressModel = (ProgressModel) msg.obj;
                    dispatchStart(callback, progressModel.getCurrentBytes(), progressModel.getContentLength(), progressModel.isDone());
                }
                break;
            }
            case MSG_DONE: {
                ProgressCallback callback = callbackRef.get();
                if (callback != null) {
                    ProgressModel progressModel = (ProgressModel) msg.obj;
                    dispatchDone(callback, progressModel.getCurrentBytes(), progressModel.getContentLength(), progressModel.isDone());
                }
                break;
            }
            default:
                super.handleMessage(msg);
                break;
        }
    }

    public abstract void dispatchStart(ProgressCallback callback, long progress, long contentLength, boolean done);

    public abstract void dispatchProgress(ProgressCallback callback, long progress, long contentLength, boolean done);

    public abstract void dispatchDone(ProgressCallback callback, long progress, long contentLength, boolean done);

}
