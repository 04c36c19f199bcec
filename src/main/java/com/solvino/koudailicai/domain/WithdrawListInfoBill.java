/*
 * A withdrawal record that matches WithdrawListInfo field for field, except that it has no
 * is_deposit. It has an empty constructor and two full constructors, and the full ones differ only
 * in whether time is filled. WithdrawListWithTimeBillInfo wraps these records when building rows
 * that mix date headers with entries.
 */
package com.solvino.koudailicai.domain;

public class WithdrawListInfoBill extends BaseDomain {
    private int id; //提现记录
    private String money;//提现金额
    private String user_fee;//提现手续费
    private String status;//提现状态code
    private String statusLabel;//提现状态中文
    private String created_at;//申请时间
    private String time;
    private String review_remark;
    private String card_no;//提现卡号
    private String bank_name;
    private String bank_id;//提现卡id
    private String withdraw_false_desc;//提现失败原因
    private String sq_status; //申请状态
    private String sq_time; //申请时间
    private String sh_status; //审核状态
    private String sh_time; ///审核时间
    private String tx_status;//提现状态
    private String tx_time; ///提现时间

    /**
     * Leaves id at 0 and every String at null. WithdrawListWithTimeBillInfo creates one of these
     * through its field initializer, so a header row there holds this empty object.
     */
    public WithdrawListInfoBill() {

    }

    /**
     * The parameter order is money, user_fee, status, created_at, statusLabel, and so on, which
     * differs from the field order; because all 16 parameters are Strings, a swapped pair still
     * compiles. time is not a parameter here and stays null.
     */
    public WithdrawListInfoBill(String money, String user_fee, String status, String created_at, String statusLabel, String review_remark, String card_no, String bank_name, String bank_id, String withdraw_false_desc, String sq_status, String sq_time, String sh_status, String sh_time, String tx_status, String tx_time) {
        this.money = money;
        this.user_fee = user_fee;
        this.status = status;
        this.statusLabel = statusLabel;
        this.created_at = created_at;
        this.review_remark = review_remark;
        this.card_no = card_no;
        this.bank_name = bank_name;
        this.bank_id = bank_id;
        this.withdraw_false_desc = withdraw_false_desc;
        this.sq_status = sq_status;
        this.sq_time = sq_time;
        this.sh_status = sh_status;
        this.sh_time = sh_time;
        this.tx_status = tx_status;
        this.tx_time = tx_time;
    }

    /**
     * This constructor adds time as the sixth argument, right after statusLabel. With only String
     * parameters, the argument count alone selects the overload: 16 strings leave time null, and
     * 17 fill it and shift review_remark and every later argument one place.
     */
    public WithdrawListInfoBill(String money, String user_fee, String status, String created_at, String statusLabel, String time, String review_remark, String card_no, String bank_name, String bank_id, String withdraw_false_desc, String sq_status, String sq_time, String sh_status, String sh_time, String tx_status, String tx_time) {
        this.money = money;
        this.user_fee = user_fee;
        this.status = status;
        this.statusLabel = statusLabel;
        this.created_at = created_at;
        this.time = time;
        this.review_remark = review_remark;
        this.card_no = card_no;
        this.bank_name = bank_name;
        this.bank_id = bank_id;
        this.withdraw_false_desc = withdraw_false_desc;
        this.sq_status = sq_status;
        this.sq_time = sq_time;
        this.sh_status = sh_status;
        this.sh_time = sh_time;
        this.tx_status = tx_status;
        this.tx_time = tx_time;
    }

    /**
     * No constructor assigns id, so it reads 0 until setId is called.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getUser_fee() {
        return user_fee;
    }

    public void setUser_fee(String user_fee) {
        this.user_fee = user_fee;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public void setStatusLabel(String statusLabel) {
        this.statusLabel = statusLabel;
    }

    /**
     * Holds null for records built with the 16-argument constructor; the 17-argument constructor
     * or setTime fills it.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReview_remark() {
        return review_remark;
    }

    public void setReview_remark(String review_remark) {
        this.review_remark = review_remark;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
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

    public String getSq_time() {
        return sq_time;
    }

    public void setSq_time(String sq_time) {
        this.sq_time = sq_time;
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
}
