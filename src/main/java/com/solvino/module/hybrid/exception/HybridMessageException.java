/*
 * Checked exception that carries only the message it is given.
 */
package com.solvino.module.hybrid.exception;

/**
 * 自定义异常
 */
public class HybridMessageException extends Exception {

    public HybridMessageException(String message) {
        super(message);
    }
}
