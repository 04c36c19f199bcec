package com.solvino.koudailicai.domain;

/**
 * The old (trust) detail page's name for the product detail: the fields of ProductDetailInfoNew
 * and the three only this page's parser sets.
 */
public class ProductDetailInfo extends ProductDetailInfoNew {
	private String hot_service;
	private String risk_control_desc;
	private String benefits_desc;

	public void setHot_service(String hot_service) {
		this.hot_service = hot_service;
	}

	public void setRisk_control_desc(String risk_control_desc) {
		this.risk_control_desc = risk_control_desc;
	}

	public void setBenefits_desc(String benefits_desc) {
		this.benefits_desc = benefits_desc;
	}

}
