/*
 * Carries the data of one card as plain fields with matching getters and setters. Nothing is
 * validated or derived, so every value is exactly what was last set. Fields and accessors keep the
 * snake_case form, so renaming a field also renames its accessors for every caller. Unset String
 * fields stay null, unset int fields stay 0, and selectflag starts false.
 */
package com.solvino.module.userhall.userrecharge.bean;

public class CardBean {
    /**
     * Yes/no style values are typed unevenly: is_deposit, is_recharged, can_recharge, need_city
     * and default_card are ints, while is_maintain and card_status are Strings, so callers must
     * compare each one with the matching type.
     */
    private String split_content;
    private String id;
    /**
     * split_max_amount and bank_total_money are ints, so they cannot hold a value above
     * Integer.MAX_VALUE and keep no fraction.
     */
    private int split_max_amount;
    private String maintain_time;
    private int need_city;
    private String is_maintain;
    private String icon;
    private String deposit_card_desc;
    private int is_deposit;
    private String province_id;
    private String third_platform;
    private String bank_id;
    /**
     * selectflag is the only boolean here and its getter is isSelectflag, whereas PopupItemBean
     * names its getter for the same field getSelectflag.
     */
    private boolean selectflag;
    private int is_recharged;
    private String card_no;
    private String icon_grey;
    private int can_recharge;
    private String province_name;
    private String card_status;
    private String pay_limit_tip;
    private String tail_number;
    private String brabank_id;
    private String scl;
    private String icon_bg;
    private String bind_phone;
    private String card_sort;
    private String brabank_name;
    private int bank_total_money;
    private int default_card;
    private String city_name;
    private String city_id;
    private String bank_name;
    private String deposit_scl;
    
    
    /**
     * deposit_scl is a separate String beside scl; nothing here copies one into the other.
     */
    public String getDeposit_scl() {
		return deposit_scl;
	}
	public void setDeposit_scl(String deposit_scl) {
		this.deposit_scl = deposit_scl;
	}
	public String getIs_maintain() {
        return is_maintain;
    }
    public void setIs_maintain(String is_maintain) {
        this.is_maintain = is_maintain;
    }
    public boolean isSelectflag() {
        return selectflag;
    }
    public void setSelectflag(boolean selectflag) {
        this.selectflag = selectflag;
    }
    /**
     * bank_id is a String here and in PopupItemBean, so it can be passed across unchanged.
     */
    public String getBank_id() {
        return bank_id;
    }
    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }
    public String getBank_name() {
        return bank_name;
    }
    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }
    /**
     * A plain int where 0 means either zero or never set; nothing here tells the two apart.
     */
    public int getBank_total_money() {
        return bank_total_money;
    }
    public void setBank_total_money(int bank_total_money) {
        this.bank_total_money = bank_total_money;
    }
    public String getBind_phone() {
        return bind_phone;
    }
    public void setBind_phone(String bind_phone) {
        this.bind_phone = bind_phone;
    }
    public String getBrabank_id() {
        return brabank_id;
    }
    public void setBrabank_id(String brabank_id) {
        this.brabank_id = brabank_id;
    }
    public String getBrabank_name() {
        return brabank_name;
    }
    public void setBrabank_name(String brabank_name) {
        this.brabank_name = brabank_name;
    }
    public int getCan_recharge() {
        return can_recharge;
    }
    public void setCan_recharge(int can_recharge) {
        this.can_recharge = can_recharge;
    }
    /**
     * card_no and tail_number are stored independently; setting one does not update the other.
     */
    public String getCard_no() {
        return card_no;
    }
    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }
    public String getCard_sort() {
        return card_sort;
    }
    public void setCard_sort(String card_sort) {
        this.card_sort = card_sort;
    }
    public String getCard_status() {
        return card_status;
    }
    public void setCard_status(String card_status) {
        this.card_status = card_status;
    }
    /**
     * Province and city each come as an id and a name stored separately, and setting one never
     * changes its partner.
     */
    public String getCity_id() {
        return city_id;
    }
    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }
    public String getCity_name() {
        return city_name;
    }
    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
    public int getDefault_card() {
        return default_card;
    }
    public void setDefault_card(int default_card) {
        this.default_card = default_card;
    }
    public String getDeposit_card_desc() {
        return deposit_card_desc;
    }
    public void setDeposit_card_desc(String deposit_card_desc) {
        this.deposit_card_desc = deposit_card_desc;
    }
    /**
     * Three icon strings, icon, icon_grey and icon_bg, are kept apart; PopupItemBean has iconUrl
     * and greyiconUrl slots of the same String type.
     */
    public String getIcon() {
        return icon;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public String getIcon_bg() {
        return icon_bg;
    }
    public void setIcon_bg(String icon_bg) {
        this.icon_bg = icon_bg;
    }
    public String getIcon_grey() {
        return icon_grey;
    }
    public void setIcon_grey(String icon_grey) {
        this.icon_grey = icon_grey;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public int getIs_deposit() {
        return is_deposit;
    }
    public void setIs_deposit(int is_deposit) {
        this.is_deposit = is_deposit;
    }
    public int getIs_recharged() {
        return is_recharged;
    }
    public void setIs_recharged(int is_recharged) {
        this.is_recharged = is_recharged;
    }
    public String getMaintain_time() {
        return maintain_time;
    }
    public void setMaintain_time(String maintain_time) {
        this.maintain_time = maintain_time;
    }
    public int getNeed_city() {
        return need_city;
    }
    public void setNeed_city(int need_city) {
        this.need_city = need_city;
    }
    public String getPay_limit_tip() {
        return pay_limit_tip;
    }
    public void setPay_limit_tip(String pay_limit_tip) {
        this.pay_limit_tip = pay_limit_tip;
    }
    public String getProvince_id() {
        return province_id;
    }
    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }
    public String getProvince_name() {
        return province_name;
    }
    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }
    public String getScl() {
        return scl;
    }
    public void setScl(String scl) {
        this.scl = scl;
    }
    public String getSplit_content() {
        return split_content;
    }
    public void setSplit_content(String split_content) {
        this.split_content = split_content;
    }
    public int getSplit_max_amount() {
        return split_max_amount;
    }
    public void setSplit_max_amount(int split_max_amount) {
        this.split_max_amount = split_max_amount;
    }
    public String getTail_number() {
        return tail_number;
    }
    public void setTail_number(String tail_number) {
        this.tail_number = tail_number;
    }
    public String getThird_platform() {
        return third_platform;
    }
    public void setThird_platform(String third_platform) {
        this.third_platform = third_platform;
    }
    

}
