/*
 * Base type for the events in this package: it carries a string code, a message and an optional
 * EventCode result, all plain mutable fields with no checks.
 */
package com.solvino.module.auxiliary.event;

/**
 * 内容：基础事件
 *
 */
public class BaseEvent {

    private String code;
    private String message;
    /**
     * Left null by default; EventDispatcher.dispatch acts only on events whose result is still
     * null.
     */
    private EventCode result;

    public static final String SUCCESS_CODE = "0";

    public BaseEvent() {
    }

    public BaseEvent(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * get the result
     *
     */
    public EventCode getResult() {
        return result;
    }

    /**
     * set the result
     *
     * @param result
     */
    public void setResult(EventCode result) {
        this.result = result;
    }
}
