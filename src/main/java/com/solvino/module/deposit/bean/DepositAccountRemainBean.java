/*
 * Groups balance figures for an account, a nested KdbInfoBean with three more amounts, and a list
 * of ItemViewBean rows, all read and written through getters and setters. The amounts are strings,
 * so any sum or comparison needs parsing by the caller, and has_voucher is the only numeric field.
 * Both nested classes are static, so each can be created on its own without an outer
 * DepositAccountRemainBean instance.
 */
package com.solvino.module.deposit.bean;

import com.solvino.koudailicai.domain.BaseDomain;

import java.util.List;

/**
 * Extends BaseDomain; the fields below are added to whatever that base class supplies.
 */
public class DepositAccountRemainBean extends BaseDomain{

    private String deposit_avail_bal;
    /**
     * An int, so it reads 0 until set, and a caller cannot tell a stored 0 from a value that was
     * never set.
     */
    private int has_voucher;
    private String is_deposit_user;
    /**
     * Null until set; getKdb_info() then returns null, so a chained call such as
     * getKdb_info().getRemain_money() needs a null check first.
     */
    private KdbInfoBean kdb_info;
    private String money;
    private String recharging_money;
    private String to_deposit_money;
    private String usable_money;
    /**
     * Every money field here is a string, so values must be parsed before arithmetic; adding
     * "100.50" and "50.00" with + gives "100.5050.00", not 150.50.
     */
    private String withdrawing_money;

    /**
     * The getter hands back this same list object, so a caller that adds or removes rows changes
     * the bean's contents; it stays null until set.
     */
    private List<ItemViewBean> item_view;



    public String getDeposit_avail_bal() {
        return deposit_avail_bal;
    }

    public void setDeposit_avail_bal(String deposit_avail_bal) {
        this.deposit_avail_bal = deposit_avail_bal;
    }

    public int getHas_voucher() {
        return has_voucher;
    }

    public void setHas_voucher(int has_voucher) {
        this.has_voucher = has_voucher;
    }

    public String getIs_deposit_user() {
        return is_deposit_user;
    }

    public void setIs_deposit_user(String is_deposit_user) {
        this.is_deposit_user = is_deposit_user;
    }

    public KdbInfoBean getKdb_info() {
        return kdb_info;
    }

    public void setKdb_info(KdbInfoBean kdb_info) {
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

    public String getTo_deposit_money() {
        return to_deposit_money;
    }

    public void setTo_deposit_money(String to_deposit_money) {
        this.to_deposit_money = to_deposit_money;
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

    public List<ItemViewBean> getItem_view() {
        return item_view;
    }


    public void setItem_view(List<ItemViewBean> item_view) {
        this.item_view = item_view;
    }

    /**
     * Static nested holder for three amount strings, with no reference back to the outer bean.
     */
    public static class KdbInfoBean {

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
    }

    /**
     * Static nested row type: a money string plus several text fields, each held as given with no
     * parsing.
     */
    public static class ItemViewBean {

        private String detail;
        private String action_click;
        private String action_desc;
        private String desc;
        private String flag;
        private String money;

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getAction_click() {
            return action_click;
        }

        public void setAction_click(String action_click) {
            this.action_click = action_click;
        }

        public String getAction_desc() {
            return action_desc;
        }

        public void setAction_desc(String action_desc) {
            this.action_desc = action_desc;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
