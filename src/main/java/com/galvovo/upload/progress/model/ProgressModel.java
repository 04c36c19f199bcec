/*
 * Carries one progress report, the bytes so far, the total length and the done flag, as a single
 * object that fits in Message.obj; ProgressCallback creates a new instance for each message it
 * sends.
 */
package com.galvovo.upload.progress.model;

import java.io.Serializable;

/**
 * 进度model类，记录读写的进度
 */
public class ProgressModel implements Serializable {
    // 当前读取字节长度
    private long currentBytes;
    // 总字节长度
    private long contentLength;
    // 是否完成
    private boolean done;

    public ProgressModel(long currentBytes, long contentLength, boolean done) {
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
        this.done = done;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    @Override
    public String toString() {
        // Gives a readable form such as ProgressModel{currentBytes=300, contentLength=500,
        // done=false}.
        return "ProgressModel{" +
                "currentBytes=" + currentBytes +
                ", contentLength=" + contentLength +
                ", done=" + done +
                '}';
    }
}
