/*
 * Stateless marker class with only a no-argument constructor.
 */
package com.solvino.module.auxiliary.event;

/**
 * 内容：表示为空
 *
 */
public class EmptyHolder {

    public EmptyHolder() {
    }
}
