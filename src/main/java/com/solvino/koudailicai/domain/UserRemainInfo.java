/*
 * Holds one user's balance snapshot: several account amounts, a voucher flag, a deposit flag and a
 * nested kdbInfoBean holding three more amounts. Every field is filled only through its setter,
 * and nothing here parses or checks a value, so each amount stays exactly the text it was given.
 * toString prints all fields, and it prints the nested bean through that bean's own toString.
 */
package com.solvino.koudailicai.domain;

/**
 * Amounts are kept as String rather than as a numeric type. A caller must parse them before doing
 * arithmetic and must handle null for any field that was never set.
 */
public class UserRemainInfo extends BaseDomain {

    /**
     * id is a primitive int, so an instance that was never given an id reports 0, not null.
     */
    private int id;
    private String deposit_avail_bal;
    private String deposit_desc;
    private String has_voucher;
    private String is_deposit_user;
    /**
     * kdb_info stays null until setKdb_info is called, and string concatenation in toString then
     * prints it as the bare word null.
     */
    private kdbInfoBean kdb_info;
    private String money;
    private String recharging_money;
    private String show_kd_usable_money;
    private String usable_money;
    private String withdrawing_money;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeposit_avail_bal() {
        return deposit_avail_bal;
    }

    public void setDeposit_avail_bal(String deposit_avail_bal) {
        this.deposit_avail_bal = deposit_avail_bal;
    }

    public String getDeposit_desc() {
        return deposit_desc;
    }

    public void setDeposit_desc(String deposit_desc) {
        this.deposit_desc = deposit_desc;
    }

    public String getHas_voucher() {
        return has_voucher;
    }

    public void setHas_voucher(String has_voucher) {
        this.has_voucher = has_voucher;
    }

    public String getIs_deposit_user() {
        return is_deposit_user;
    }

    public void setIs_deposit_user(String is_deposit_user) {
        this.is_deposit_user = is_deposit_user;
    }

    public kdbInfoBean getKdb_info() {
        return kdb_info;
    }

    public void setKdb_info(kdbInfoBean kdb_info) {
        this.kdb_info = kdb_info;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRecharging_money() {
        return recharging_money;
    }

    public void setRecharging_money(String recharging_money) {
        this.recharging_money = recharging_money;
    }

    public String getShow_kd_usable_money() {
        return show_kd_usable_money;
    }

    public void setShow_kd_usable_money(String show_kd_usable_money) {
        this.show_kd_usable_money = show_kd_usable_money;
    }

    public String getUsable_money() {
        return usable_money;
    }

    public void setUsable_money(String usable_money) {
        this.usable_money = usable_money;
    }

    public String getWithdrawing_money() {
        return withdrawing_money;
    }

    public void setWithdrawing_money(String withdrawing_money) {
        this.withdrawing_money = withdrawing_money;
    }

    @Override
    public String toString() {
        return "UserRemainInfo{" +
                "id=" + id +
                ", deposit_avail_bal='" + deposit_avail_bal + '\'' +
                ", deposit_desc='" + deposit_desc + '\'' +
                ", has_voucher='" + has_voucher + '\'' +
                ", is_deposit_user='" + is_deposit_user + '\'' +
                ", kdb_info=" + kdb_info +
                ", money='" + money + '\'' +
                ", recharging_money='" + recharging_money + '\'' +
                ", show_kd_usable_money='" + show_kd_usable_money + '\'' +
                ", usable_money='" + usable_money + '\'' +
                ", withdrawing_money='" + withdrawing_money + '\'' +
                '}';
    }

    /**
     * kdbInfoBean is an inner, non-static class, so each instance is bound to an enclosing
     * UserRemainInfo and must be created as outer.new kdbInfoBean(). It has only the implicit
     * constructor, so its three amounts start as null.
     */
    public class kdbInfoBean {

        private String min_invest_money;
        private String remain_money;
        private String today_remain;

        public String getMin_invest_money() {
            return min_invest_money;
        }

        public void setMin_invest_money(String min_invest_money) {
            this.min_invest_money = min_invest_money;
        }

        public String getRemain_money() {
            return remain_money;
        }

        public void setRemain_money(String remain_money) {
            this.remain_money = remain_money;
        }

        public String getToday_remain() {
            return today_remain;
        }

        public void setToday_remain(String today_remain) {
            this.today_remain = today_remain;
        }

        @Override
        public String toString() {
            return "kdbInfoBean{" +
                    "min_invest_money='" + min_invest_money + '\'' +
                    ", remain_money='" + remain_money + '\'' +
                    ", today_remain='" + today_remain + '\'' +
                    '}';
        }
    }
}
