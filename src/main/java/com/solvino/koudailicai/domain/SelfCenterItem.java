/*
 * A key/value pair for a list entry that can point to one further pair through valueItem.
 */
package com.solvino.koudailicai.domain;

public class SelfCenterItem {
	private String key;
	private String value;
	/**
	 * Stays null until setValueItem is called; nothing here limits how deep the chain goes.
	 */
	private SelfCenterItem valueItem;

	public SelfCenterItem(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String getKey() {
		return key;
	}

	public SelfCenterItem getValueItem() {
		return valueItem;
	}

	public void setValueItem(SelfCenterItem valueItem) {
		this.valueItem = valueItem;
	}

}
