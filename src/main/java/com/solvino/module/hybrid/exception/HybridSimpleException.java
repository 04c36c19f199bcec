/*
 * Checked exception whose sole content is the given message string.
 */
package com.solvino.module.hybrid.exception;

/**
 * 自定义异常
 */
public class HybridSimpleException extends Exception {

    public HybridSimpleException(String message) {
        super(message);
    }
}
