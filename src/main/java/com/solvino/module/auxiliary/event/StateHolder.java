/*
 * Mutable holder for an int state, with STATE_ONE and STATE_TWO as the named values.
 */
package com.solvino.module.auxiliary.event;

/**
 * 内容：状态的承载
 *
 */
public class StateHolder {

    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public StateHolder(int state) {
        this.state = state;
    }

    /**
     * Leaves state at 0, which is neither named value.
     */
    public StateHolder() {
    }
}
