/*
 * Plain holder for one ad entry that pairs a MajorActivityBean and a PromotionBean with an int
 * type. The constants here are the intended type values.
 */
package com.solvino.module.products.productdetail.bean;

public class AdBean {
	/**
	 * 普通
	 */
	public static final int NORMAL = 0;
	/**
	 * 普通2
	 */
	public static final int NORMAL2 = 1;
	/**
	 * Banner
	 */
	public static final int BANNER = 2;
	
	/** 活动信息 */
	private MajorActivityBean major_activity;
	/** 营销信息 */
	private PromotionBean promotion;
	/**所属标识  普通，Banner**/
	private int type;
	
	public int getType() {
		return type;
	}

	/**
	 * There is no range check, so values other than 0, 1 or 2 are stored as given.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public MajorActivityBean getMajor_activity() {
		return major_activity;
	}

	public void setMajor_activity(MajorActivityBean major_activity) {
		this.major_activity = major_activity;
	}

	public PromotionBean getPromotion() {
		return promotion;
	}

	public void setPromotion(PromotionBean promotion) {
		this.promotion = promotion;
	}

}
