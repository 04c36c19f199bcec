package com.solvino.module.auxiliary.event;

/**
 * 内容：事件刷新
 */
public class RefreshEvent extends BaseEvent {
}
