/*
 * Value object for one product row, holding a display name, description text and an icon drawable
 * resource id, all read by ProductAdapter.
 */
package com.solvino.koudailicai.smartmanager;

/**
 * 产品对象属性
 * 
 */
public class ProductInfo {
	// 显示名称
	private String name;
	// 显示介绍
	private String desc;
	// 显示图标
	private int icon;

	public ProductInfo() {
	}

	/**
	 * icon must be a drawable resource id, because the adapter passes it to setImageResource.
	 */
	public ProductInfo(String name, String desc, int icon) {
		this.name = name;
		this.desc = desc;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
