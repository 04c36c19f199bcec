/*
 * Serializable holder for one promotion: an int support value, a list of VoucherPreview entries, a
 * nested PromotionInfo, and title, content and type strings. The accessors only store and return
 * references.
 */
package com.solvino.module.products.productdetail.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class PromotionBean implements Serializable {

	/**
	 * This is an int, so it reads 0 until set. No constants here name its allowed values.
	 */
	private int support;
	private List<VoucherPreview> voucher_preview;

	public int getSupport() {
		return support;
	}

	public void setSupport(int support) {
		this.support = support;
	}

	public List<VoucherPreview> getVoucher_preview() {
		return voucher_preview;
	}

	public void setVoucher_preview(List<VoucherPreview> voucher_preview) {
		this.voucher_preview = voucher_preview;
	}

	/** 营销注解 */
	private String content;
	/** 营销具体信息 */
	private PromotionInfo info;
	/** 标题 */
	private String title;
	/**
	 * Unlike support, type is a string, so compare it with equals.
	 */
	private String type;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public PromotionInfo getInfo() {
		return info;
	}

	public void setInfo(PromotionInfo info) {
		this.info = info;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
