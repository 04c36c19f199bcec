/*
 * Describes one row of the recharge-option popup. RechargeWayAdapter reads type, selectflag,
 * bank_id, iconUrl and both messages from it to build the row. Fields are plain, with no checks.
 */
package com.solvino.module.userhall.userrecharge.bean;

public class PopupItemBean {
    
    private String iconUrl;
    private String greyiconUrl;
    private String msg1;
    /**
     * Unlike msg1, msg2 is a CharSequence, so it can hold styled text; the adapter still renders
     * it through Html.fromHtml after toString.
     */
    private CharSequence msg2;
    private String bank_id;
    private int type; //3:支付宝，4:银行支付，5:添加卡
    private boolean selectflag;
    
    
    public String getBank_id() {
		return bank_id;
	}
	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}
	/**
	 * Named getSelectflag rather than isSelectflag, and the adapter calls it by this name.
	 */
	public boolean getSelectflag() {
        return selectflag;
    }
    public void setSelectflag(boolean selectflag) {
        this.selectflag = selectflag;
    }
    public String getGreyiconUrl() {
        return greyiconUrl;
    }
    public void setGreyiconUrl(String greyiconUrl) {
        this.greyiconUrl = greyiconUrl;
    }
    public String getIconUrl() {
        return iconUrl;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public String getMsg1() {
        return msg1;
    }
    public void setMsg1(String msg1) {
        this.msg1 = msg1;
    }
    public CharSequence getMsg2() {
        return msg2;
    }
    public void setMsg2(CharSequence msg2) {
        this.msg2 = msg2;
    }
    
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    /**
     * bank_id is left out of the text, so two items that differ only by bank print the same.
     */
    @Override
    public String toString() {
        return "PopupItemBean{" +
                "iconUrl='" + iconUrl + '\'' +
                ", greyiconUrl='" + greyiconUrl + '\'' +
                ", msg1='" + msg1 + '\'' +
                ", msg2=" + msg2 +
                ", type=" + type +
                ", selectflag=" + selectflag +
                '}';
    }
}
