/*
 * Checked exception pairing its message with a separate detail string that can be read or replaced
 * after construction.
 */
package com.solvino.module.hybrid.exception;

/**
 * 带附加信息的自定义异常
 */
public class HybridDataException extends Exception {

    private String detail;

    public HybridDataException(String message, String detail) {
        super(message);
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

}
