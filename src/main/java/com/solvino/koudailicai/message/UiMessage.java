package com.solvino.koudailicai.message;

/**
 * 交给 StateStore 排队显示的弹窗; code 小的先显示
 */
public class UiMessage {

	public final int code;
	public final Object obj;

	public UiMessage(int code, Object obj) {
		this.code = code;
		this.obj = obj;
	}
}
