/*
 * Status carrying one int code, which EventDispatcher posts on EventBus; it extends EventCode to
 * reuse its constants.
 */
package com.solvino.module.auxiliary.event;

/**
 * 内容：事件的状态
 *
 */
public class StatusEvent extends EventCode {

    public StatusEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    private int code = NO_CODE;
}
