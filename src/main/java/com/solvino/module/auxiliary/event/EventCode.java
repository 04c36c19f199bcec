/*
 * Integer status codes, with NO_CODE as -1; StatusEvent extends this class to inherit them.
 */
package com.solvino.module.auxiliary.event;

/**
 * 内容：事件代码
 *
 */
public class EventCode {

    public static final int NO_CODE = -1;
    public static final int CODE_101 = 101;
    public static final int CODE_100 = 100;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;

}
