/*
 * Carries one coupon entry as a Serializable set of strings and ints with plain accessors. The
 * field initializers set counponType and type to 0 before any constructor body runs. The
 * constructors then fill different groups of fields. One builds list cards from source, novice
 * flag, coupon kind and limit. Another builds full coupon details and sets infoType to 0. A
 * no-argument form and an infoType-only form fill no data fields. Every field a constructor skips
 * stays null or 0 until its setter is called.
 */
package com.solvino.koudailicai.domain;

import java.io.Serializable;

/**
 * Every field is a non-transient String or int, so default Java serialization writes each of them.
 */
public class AccountVouchersInfo implements Serializable{
	
	private String deduction;//代金券优惠额度
	private String title;//投资名称
	private String desc;//收益描述 (标题下描述)
	private String expire_info;//有效期
	private String status;//status 标识：0 过期，1 可用，2已使用
	/**
	 * The no-argument and eleven-argument constructors set this to 0, and the eight-argument one
	 * leaves the default 0. Only the int constructor or setInfoType gives it another value.
	 */
	private int infoType;//infoType=0 表示代金券信息；infoType=1，表示买标优惠券信息
	
	private int counponType = 0;//counponType=0 表示代金券；counponType=1表示加息券 ；counponType=2 表示免费标
	
	private String being_expired;//是否快到期
	private String voucher_name;//代金券名称
	private String voucher_tip;//代金券提示语
	private String url;//详情页链接
	private String interest_desc;//加息券 可以
	private String invest_maximum;//加息券最大可以投资
	
	private String limit_time;//限制时间
	private String source;//1：注册赠送 2：首次投资 3：投资龙钻
	
	private String is_newdyr;//是否新手专享(0:否 1:是)
	private String source_desc;//来源描述
	private String is_present;//是否可赠送 0：不能赠送，1：可以赠送

	private String is_newdyr_desc;//可用返回文字描述
	private String expire_time_tip;//有效期返回文字描述
	private String dyr_desc;//龙钻专享派发描述
	/**
	 * This is separate from counponType; no constructor assigns it, so it stays 0 unless setType
	 * is called.
	 */
	private int type = 0;//0:抵用券1：龙钻专享的代金券
	
	/**
	 * No constructor sets id, tag or voucherId; they change only through their setters.
	 */
	private int id;
	private int tag;//开通标识,如果是=1，则表示已开通，界面应显示[已开通]标志的状态
	private String voucherId;
	
	public String getIs_present() {
		return is_present;
	}
	public void setIs_present(String is_present) {
		this.is_present = is_present;
	}
	public String getVoucherId() {
		return voucherId;
	}
	public void setVoucherId(String voucherId) {
		this.voucherId = voucherId;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	public String getIs_newdyr() {
		return is_newdyr;
	}
	public void setIs_newdyr(String is_newdyr) {
		this.is_newdyr = is_newdyr;
	}
	public String getLimit_time() {
		return limit_time;
	}
	public void setLimit_time(String limit_time) {
		this.limit_time = limit_time;
	}
	public String getDeduction() {
		return deduction;
	}
	public void setDeduction(String deduction) {
		this.deduction = deduction;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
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
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getBeing_expired() {
		return being_expired;
	}
	public void setBeing_expired(String being_expired) {
		this.being_expired = being_expired;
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
	public int getInfoType() {
		return infoType;
	}
	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
	
	public int getCounponType() {
		return counponType;
	}
	public void setCounponType(int counponType) {
		this.counponType = counponType;
	}
	public String getInterest_desc() {
		return interest_desc;
	}
	public void setInterest_desc(String interest_desc) {
		this.interest_desc = interest_desc;
	}
	public String getInvest_maximum() {
		return invest_maximum;
	}
	public void setInvest_maximum(String invest_maximum) {
		this.invest_maximum = invest_maximum;
	}
	public String getIs_newdyr_desc() {
		return is_newdyr_desc;
	}
	public void setIs_newdyr_desc(String is_newdyr_desc) {
		this.is_newdyr_desc = is_newdyr_desc;
	}
	public String getExpire_time_tip() {
		return expire_time_tip;
	}
	public void setExpire_time_tip(String expire_time_tip) {
		this.expire_time_tip = expire_time_tip;
	}
	public String getDyr_desc() {
		return dyr_desc;
	}
	public void setDyr_desc(String dyr_desc) {
		this.dyr_desc = dyr_desc;
	}
	public String getSource_desc() {
		return source_desc;
	}
	public void setSource_desc(String source_desc) {
		this.source_desc = source_desc;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The parameter order is source_desc, is_newdyr, counponType, deduction, title, desc,
	 * limit_time, is_present, which differs from the order the body assigns them. Seven are
	 * strings, so a swapped pair compiles and is stored in the wrong field. expire_info, status
	 * and url stay null.
	 */
	public AccountVouchersInfo(String source_desc ,String is_newdyr, int counponType ,String deduction ,String title, String desc,String limit_time,String is_present){
		this.source_desc = source_desc;
		this.deduction = deduction;//代金券优惠额度
		this.is_newdyr= is_newdyr;//是否新手专享(0:否 1:是)
		this.counponType = counponType;
		this.title = title;//投资名称
		this.desc = desc;//收益描述 (标题下描述)
		this.is_present = is_present;
		this.limit_time = limit_time;
	}
	
	/**
	 * Calling setInfoType(0) repeats the field's default, so the result matches an untouched
	 * instance: every string null, counponType and type 0.
	 */
	public AccountVouchersInfo() {
		setInfoType(0);
	}
	
	/**
	 * Every string stays null; only infoType can differ from the no-argument form.
	 */
	public AccountVouchersInfo(int infoType) {
		this.infoType = infoType;
	}
	//优惠券
	public AccountVouchersInfo(
			String deduction ,	//代金券优惠额度
			String title,		//投资名称
			String desc,		//收益描述 (标题下描述)
			String expire_info,	//有效期
			String status,		//status 标识：0 过期，1 可用，2已使用
			String being_expired,//是否快到期
			String voucher_name,//类型
			String voucher_tip,	//随机传送提示
			String url,			//url跳转
			String interest_desc,//加息额度
			String invest_maximum
			) {
		// The explicit 0 marks a voucher-info entry. counponType is not a parameter here and keeps
		// its initializer 0, so a caller building another coupon kind this way must call
		// setCounponType afterwards.
		this.infoType = 0;
		this.deduction = deduction;
		this.title = title;
		this.desc = desc;
		this.expire_info = expire_info;
		this.status = status;
		this.being_expired = being_expired;
		this.voucher_name = voucher_name;
		this.voucher_tip = voucher_tip;
		this.url = url;
		this.interest_desc = interest_desc;
		// source, source_desc, is_newdyr, limit_time and is_present are not parameters here, so
		// they remain null.
		this.invest_maximum = invest_maximum;
		
	}
}
