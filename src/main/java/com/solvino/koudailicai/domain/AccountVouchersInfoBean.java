/*
 * Holds one coupon record as plain fields with getters and setters and no logic. Only the implicit
 * no-argument constructor exists, so each instance starts with every string null and id and type
 * at 0, and is filled one field at a time. Its field names all appear in AccountVouchersInfo
 * except new_desc, which has no counterpart there.
 */
package com.solvino.koudailicai.domain;

/**
 * Unlike AccountVouchersInfo, this class does not implement Serializable.
 */
public class AccountVouchersInfoBean {
	private int id;
	private String title;
	private String desc;
	private String expire_info;//有效期
	private String deduction;//代金券优惠额度
	private String voucher_name;//代金券名称
	private String voucher_tip;//代金券提示语
	/**
	 * The status code is held as a string, so checks against its codes need equals rather than ==.
	 */
	private String status;//status 标识：0 过期，1 可用，2已使用
	private int type= 0; //返回，不需要处理
	private String url;//详情页链接
	private String invest_maximum;//加息券最大可以投资
	private String being_expired;//是否快到期
	private String is_present;//是否可转赠
	private String new_desc;//是否可用描述
	
	
	
	
	public String getBeing_expired() {
		return being_expired;
	}
	public void setBeing_expired(String being_expired) {
		this.being_expired = being_expired;
	}
	public String getDeduction() {
		return deduction;
	}
	public void setDeduction(String deduction) {
		this.deduction = deduction;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getExpire_info() {
		return expire_info;
	}
	public void setExpire_info(String expire_info) {
		this.expire_info = expire_info;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getInvest_maximum() {
		return invest_maximum;
	}
	public void setInvest_maximum(String invest_maximum) {
		this.invest_maximum = invest_maximum;
	}
	public String getIs_present() {
		return is_present;
	}
	public void setIs_present(String is_present) {
		this.is_present = is_present;
	}
	public String getNew_desc() {
		return new_desc;
	}
	public void setNew_desc(String new_desc) {
		this.new_desc = new_desc;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Returns the initializer 0 unless setType has been called.
	 */
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getVoucher_name() {
		return voucher_name;
	}
	public void setVoucher_name(String voucher_name) {
		this.voucher_name = voucher_name;
	}
	public String getVoucher_tip() {
		return voucher_tip;
	}
	public void setVoucher_tip(String voucher_tip) {
		this.voucher_tip = voucher_tip;
	}
	
}
