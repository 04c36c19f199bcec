/*
 * Wraps a PaymentDetailsInfo with an int type flag. The one-argument constructor leaves type and
 * typeInfo at 0, while the two-argument constructor stores typeInfo and sets type to 1; setType
 * can change the flag afterwards.
 */
package com.solvino.koudailicai.domain;

public class PaymentDetailsWithTimeInfo extends BaseDomain{
	private int type =0;//默认为显示概要
	private int typeInfo;
	private PaymentDetailsInfo detailsInfo;
	public PaymentDetailsWithTimeInfo(int typeInfo, PaymentDetailsInfo detailsInfo) {
		super();
		this.typeInfo = typeInfo;
		this.detailsInfo = detailsInfo;
		type = 1;
	}
	public PaymentDetailsWithTimeInfo(PaymentDetailsInfo detailsInfo) {
		super();
		this.detailsInfo = detailsInfo;
	}
	public PaymentDetailsInfo getDetailsInfo() {
		return detailsInfo;
	}
	public void setDetailsInfo(PaymentDetailsInfo detailsInfo) {
		this.detailsInfo = detailsInfo;
	}
	public int getTypeInfo() {
		return typeInfo;
	}
	public void setTypeInfo(int typeInfo) {
		this.typeInfo = typeInfo;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	
}
