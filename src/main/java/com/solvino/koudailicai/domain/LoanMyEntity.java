/*
 * Carries one loan record of the user, from amount and application time through repayment terms
 * and status to the sign link. It can pass between Android components as a Parcelable.
 * writeToParcel writes all nineteen fields in a fixed order, and CREATOR reads them back by
 * calling the full constructor, whose parameters follow that same order. Adding or moving a field
 * means changing the constructor, writeToParcel and createFromParcel together.
 */
package com.solvino.koudailicai.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：我的贷款的实体<br/>
 */
public class LoanMyEntity implements Parcelable {
    /**
     * "loan_record_id": "62fdd1c72bf94e3aad6ed6e4053890dc",
     * "project_name": "个人贷款",
     * "status": "2",
     * "status_msg": "审核中",
     * "btn_type": 0,
     * "btn_msg": "审核已拒绝",
     * "handle": 1,
     * "amount": "99900",
     * "period": "12",
     * "period_money": "333",
     * "repayment_way": "先息后本",
     * "remark": "9",
     * "apply_time": "2016-05-24 01:04:15",
     * "repayment_date": "2016-05-15 02:33:05",
     * "remain_period": 12,
     * "next_repay_date": "2016-05-15 02:33:05",
     * "overdue_times": 22
     * "sign_url":""
     */
    private double amount;
    /**
     * audit_remark appears in none of the samples above but is parceled like the other strings.
     */
    private String apply_time, audit_remark,
            btn_msg;
    private int btn_type, handle;
    /**
     * period and period_money stay strings, as in the samples "12" and "333", while remain_period
     * is an int. Code doing arithmetic on them must parse them first.
     */
    private String loan_record_id,
            period, period_money,
            project_name,
            next_repay_date;
    /**
     * An int here, though the sample shows remark as the string "9".
     */
    private int remark;
    private String repayment_date;
    private String repayment_way;
    /**
     * status is the numeric code and status_msg its display text; the sample pairs "2" with an
     * under-review message.
     */
    private int remain_period, status;
    private String status_msg;
    private int overdue_times;
    private String sign_url;

    public int getOverdue_times() {
        return overdue_times;
    }

    public void setOverdue_times(int overdue_times) {
        this.overdue_times = overdue_times;
    }

    public int getRemain_period() {
        return remain_period;
    }

    public void setRemain_period(int remain_period) {
        this.remain_period = remain_period;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getApply_time() {
        return apply_time;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public String getAudit_remark() {
        return audit_remark;
    }

    public void setAudit_remark(String audit_remark) {
        this.audit_remark = audit_remark;
    }

    public String getBtn_msg() {
        return btn_msg;
    }

    public void setBtn_msg(String btn_msg) {
        this.btn_msg = btn_msg;
    }

    public int getBtn_type() {
        return btn_type;
    }

    public void setBtn_type(int btn_type) {
        this.btn_type = btn_type;
    }

    public int getHandle() {
        return handle;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public String getLoan_record_id() {
        return loan_record_id;
    }

    public void setLoan_record_id(String loan_record_id) {
        this.loan_record_id = loan_record_id;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPeriod_money() {
        return period_money;
    }

    public void setPeriod_money(String period_money) {
        this.period_money = period_money;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getNext_repay_date() {
        return next_repay_date;
    }

    public void setNext_repay_date(String next_repay_date) {
        this.next_repay_date = next_repay_date;
    }

    public int getRemark() {
        return remark;
    }

    public void setRemark(int remark) {
        this.remark = remark;
    }

    public String getRepayment_date() {
        return repayment_date;
    }

    public void setRepayment_date(String repayment_date) {
        this.repayment_date = repayment_date;
    }

    public String getRepayment_way() {
        return repayment_way;
    }

    public void setRepayment_way(String repayment_way) {
        this.repayment_way = repayment_way;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }

    /**
     * Leaves strings null, ints 0 and amount 0.0.
     */
    public LoanMyEntity() {
    }

    /**
     * Parameter order differs from the field declaration order (remain_period comes before
     * next_repay_date and remark). It must stay equal to the read order in createFromParcel.
     */
    public LoanMyEntity(double amount, String apply_time, String audit_remark, String btn_msg, int btn_type, int handle, String loan_record_id, String period, String period_money, String project_name,
                        int remain_period, String next_repay_date, int remark, String repayment_date, String repayment_way, int status, String status_msg,int overdue_times,String sign_url) {
        this.amount = amount;
        this.apply_time = apply_time;
        this.audit_remark = audit_remark;
        this.btn_msg = btn_msg;
        this.btn_type = btn_type;
        this.handle = handle;
        this.loan_record_id = loan_record_id;
        this.period = period;
        this.period_money = period_money;
        this.project_name = project_name;
        this.remain_period = remain_period;
        this.next_repay_date = next_repay_date;
        this.remark = remark;
        this.repayment_date = repayment_date;
        this.repayment_way = repayment_way;
        this.status = status;
        this.status_msg = status_msg;
        this.overdue_times = overdue_times;
        this.sign_url=sign_url;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, the only content flag Parcelable
        // defines.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters because a Parcel keeps no field names and each value is read back purely
        // by position. Example: the first two values are a double and a string, so
        // createFromParcel must call readDouble and then readString.
        dest.writeDouble(amount);
        dest.writeString(apply_time);
        dest.writeString(audit_remark);
        dest.writeString(btn_msg);
        dest.writeInt(btn_type);
        dest.writeInt(handle);
        dest.writeString(loan_record_id);
        dest.writeString(period);
        dest.writeString(period_money);
        dest.writeString(project_name);
        dest.writeInt(remain_period);
        dest.writeString(next_repay_date);
        dest.writeInt(remark);
        dest.writeString(repayment_date);
        dest.writeString(repayment_way);
        dest.writeInt(status);
        dest.writeString(status_msg);
        // overdue_times and then sign_url are the last two values, and CREATOR reads them last in
        // the same order.
        dest.writeInt(overdue_times);
        dest.writeString(sign_url);
    }

    /**
     * Used by Android to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<LoanMyEntity> CREATOR = new Parcelable.Creator<LoanMyEntity>() {
        @Override
        public LoanMyEntity createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the reads happen in the listed order and
            // match the write order. A read of the wrong type at any position shifts every later
            // value.
            return new LoanMyEntity(source.readDouble(), source.readString(), source.readString(), source.readString(), source.readInt(), source.readInt(), source.readString(), source.readString(),
                    source.readString(), source.readString(), source.readInt(), source.readString(), source.readInt(), source.readString(), source.readString(), source.readInt(), source.readString(),source.readInt(),source.readString());
        }

        @Override
        public LoanMyEntity[] newArray(int size) {
            // The array starts with all elements null.
            return new LoanMyEntity[size];
        }
    };

    public String getSign_url() {
        return sign_url;
    }

    public void setSign_url(String sign_url) {
        this.sign_url = sign_url;
    }
}
