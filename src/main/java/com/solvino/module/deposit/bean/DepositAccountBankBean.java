/*
 * Holds eight string fields for one bank entry, each reached through a plain getter and setter
 * pair, with a toString that prints all eight.
 */
package com.solvino.module.deposit.bean;

public class DepositAccountBankBean {

    /**
     * bank_id is a String here, while DepositBankInfoBean keeps its bank_id as an int, so moving a
     * value between the two needs a conversion.
     */
    private String bank_id;
    /**
     * can_unbind is kept as text rather than a boolean, and nothing here interprets it, so callers
     * decide which values allow unbinding.
     */
    private String can_unbind;
    private String icon;
    private String icon_bg;
    private String scl;
    private String sdl;
    private String stay_phone;
    private String unbind_tips;

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getCan_unbind() {
        return can_unbind;
    }

    public void setCan_unbind(String can_unbind) {
        this.can_unbind = can_unbind;
    }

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

    public String getScl() {
        return scl;
    }

    public void setScl(String scl) {
        this.scl = scl;
    }

    public String getSdl() {
        return sdl;
    }

    public void setSdl(String sdl) {
        this.sdl = sdl;
    }

    public String getStay_phone() {
        return stay_phone;
    }

    public void setStay_phone(String stay_phone) {
        this.stay_phone = stay_phone;
    }

    public String getUnbind_tips() {
        return unbind_tips;
    }

    public void setUnbind_tips(String unbind_tips) {
        this.unbind_tips = unbind_tips;
    }


    @Override
    public String toString() {
        // Plain string concatenation turns any unset field into the word null inside the quotes,
        // so a missing value prints as 'null' rather than being left out.
        return "DepositAccountBankBean{" +
                "bank_id='" + bank_id + '\'' +
                ", can_unbind='" + can_unbind + '\'' +
                ", icon='" + icon + '\'' +
                ", icon_bg='" + icon_bg + '\'' +
                ", scl='" + scl + '\'' +
                ", sdl='" + sdl + '\'' +
                ", stay_phone='" + stay_phone + '\'' +
                ", unbind_tips='" + unbind_tips + '\'' +
                '}';
    }
}
