package com.solvino.module.auxiliary.event;

/**
 * 内容：取消事件
 *
 */
public class CancelEvent extends BaseEvent {
}
