package com.solvino.koudailicai.domain;

/**
 * An immutable pair of a name and a tag, both set by the constructor.
 */
public class EnvirmentBean {
	private String name;
	private String tag;

	public EnvirmentBean(String name, String tag) {
		this.name = name;
		this.tag = tag;
	}

	public String getName() {
		return name;
	}

	public String getTag() {
		return tag;
	}

}
