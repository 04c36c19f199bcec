/*
 * Holds a sign flag plus two amounts kept as strings, so no number parsing or rounding happens
 * here.
 */
package com.solvino.module.homepage.homebean;

public class HomeProfitsDataBean {
    private boolean is_sign;//是否已签到
    private String last_day_profits;//昨日收益
    private String total_money;//账户总金额

    /**
     * Named is_sign() rather than isIs_sign(), and it returns false until setIs_sign is called.
     */
    public boolean is_sign() {
        return is_sign;
    }

    public void setIs_sign(boolean is_sign) {
        this.is_sign = is_sign;
    }

    public String getLast_day_profits() {
        return last_day_profits;
    }

    public void setLast_day_profits(String last_day_profits) {
        this.last_day_profits = last_day_profits;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }
}
