/*
 * A key and message pair fixed at construction; skip_code stays null until setSkip_code is called
 * and is the only field that can change.
 */
package com.solvino.koudailicai.domain;

public class MyKdbitem {
	private String key;
	private String msg;
	private String skip_code;

	public MyKdbitem(String key, String msg) {
		this.key = key;
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public String getKey() {
		return key;
	}

	public String getSkip_code() {
		return skip_code;
	}

	public void setSkip_code(String skip_code) {
		this.skip_code = skip_code;
	}

}
