/*
 * Describes one voucher as display text: a deduction amount, titles and descriptions, expiry and
 * status strings, and limits, plus an int couponType that starts at 0. The class is Serializable,
 * so a whole instance can pass through Java serialization. Its only logic is in getDeduction,
 * which returns "0" in place of any deduction that StringUtil.isEmpty reports as empty.
 */
package com.solvino.koudailicai.domain;

import com.solvino.koudailicai.util.StringUtil;

import java.io.Serializable;

/**
 * No field is transient, so every field here is written when an instance is serialized. Java
 * includes the fields inherited from BaseDomain only if BaseDomain is itself serializable.
 */
public class VoucherDetail extends BaseDomain implements Serializable {
    private String deduction;     //抵扣的金额

    private String is_present;

    private String title;

    private String desc;

    private String expire_info;        //过期时间

    private String status;

    private String being_expired; 	//是否即将过期

    private String type;
    private String new_desc;
    private String voucher_name;		//名称（券的名字）
    private String voucher_tip;		//投资提示
    private String interest_desc;
    private String invest_maximum;  //投资限额

    /**
     * couponType is an int that is separate from the String type field, and nothing in this class
     * links the two.
     */
    private int couponType =0;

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

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    /**
     * If StringUtil.isEmpty flags the stored deduction, this returns "0"; for a stored "5" it
     * returns "5". The field itself is not changed, so the value passed to setDeduction can differ
     * from what this getter reports.
     */
    public String getDeduction() {
        return StringUtil.isEmpty(deduction)?"0":deduction;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
}
