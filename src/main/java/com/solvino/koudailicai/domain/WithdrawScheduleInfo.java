/*
 * One withdrawal's progress for display: bank and card, amount, an int status, three status/time
 * pairs with the prefixes sq, sh and tx, cancel flag and text, review remark, bank id and an icon.
 * It extends nothing, and unlike the withdraw list records its status is an int. id, created_at,
 * review_time, can_cancel and cancel_desc are not constructor parameters, so they stay at 0 or
 * null until their setters run.
 */
package com.solvino.koudailicai.domain;

public class WithdrawScheduleInfo {

    private int id;
    private String bank_name;
    private String card_no;
    private String money;
    private String created_at;
    private String review_time;
    /**
     * Being a primitive, status reads 0 on an instance built with the empty constructor, which
     * cannot be told apart from an explicit status of 0.
     */
    private int status;
    private String sq_status;
    private String sq_time;
    private String sh_status;
    private String sh_time;
    private String tx_status;
    private String tx_time;
    private String withdraw_false_desc;
    //是否可以取消提现
    private String can_cancel;
    //是否可以取消提现的文本描述
    private String cancel_desc;
    private String review_remark;
    private String bank_id;
    private String icon;

    /**
     * can_cancel is kept as text, not as a boolean, so any check on it must interpret the string;
     * nothing here converts it.
     */
    public String getCan_cancel() {
        return can_cancel;
    }

    public void setCan_cancel(String can_cancel) {
        this.can_cancel = can_cancel;
    }

    public String getCancel_desc() {
        return cancel_desc;
    }

    public void setCancel_desc(String cancel_desc) {
        this.cancel_desc = cancel_desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Leaves id and status at 0 and every String at null, so the object must be filled through its
     * setters.
     */
    public WithdrawScheduleInfo() {
    }

    /**
     * Takes 14 arguments, with the int status in tenth place between tx_time and
     * withdraw_false_desc. The other 13 are Strings, so swapping two of them, for example sq_time
     * and sh_status, still compiles.
     */
    public WithdrawScheduleInfo(String bank_name, String card_no, String money, String sq_status, String sq_time, String sh_status, String sh_time, String tx_status, String tx_time, int status, String withdraw_false_desc, String review_remark, String bank_id, String icon) {
        this.bank_name = bank_name;
        this.card_no = card_no;
        this.money = money;
        this.sq_status = sq_status;
        this.sq_time = sq_time;
        this.sh_status = sh_status;
        this.sh_time = sh_time;
        this.tx_status = tx_status;
        this.tx_time = tx_time;
        this.status = status;
        this.withdraw_false_desc = withdraw_false_desc;
        this.review_remark = review_remark;
        this.bank_id = bank_id;
        this.icon = icon;
    }

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getReview_remark() {
        return review_remark;
    }

    public void setReview_remark(String review_remark) {
        this.review_remark = review_remark;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * review_time is filled only by setReview_time, because the constructor has no parameter for
     * it.
     */
    public String getReview_time() {
        return review_time;
    }

    public void setReview_time(String review_time) {
        this.review_time = review_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSq_time() {
        return sq_time;
    }

    public void setSq_time(String sq_time) {
        this.sq_time = sq_time;
    }

    public String getWithdraw_false_desc() {
        return withdraw_false_desc;
    }

    public void setWithdraw_false_desc(String withdraw_false_desc) {
        this.withdraw_false_desc = withdraw_false_desc;
    }

    public String getSq_status() {
        return sq_status;
    }

    public void setSq_status(String sq_status) {
        this.sq_status = sq_status;
    }

    public String getTx_status() {
        return tx_status;
    }

    public void setTx_status(String tx_status) {
        this.tx_status = tx_status;
    }

    public String getTx_time() {
        return tx_time;
    }

    public void setTx_time(String tx_time) {
        this.tx_time = tx_time;
    }

    public String getSh_status() {
        return sh_status;
    }

    public void setSh_status(String sh_status) {
        this.sh_status = sh_status;
    }

    public String getSh_time() {
        return sh_time;
    }

    public void setSh_time(String sh_time) {
        this.sh_time = sh_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
