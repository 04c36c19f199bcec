package com.solvino.module.auxiliary.event;

/**
 * 内容：支付失败
 *
 */
public class PayFailEvent extends BaseEvent {
}
