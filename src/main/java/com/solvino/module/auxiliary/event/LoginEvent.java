package com.solvino.module.auxiliary.event;

/**
 * 内容：登录的事件
 */
public class LoginEvent extends BaseEvent {
}
