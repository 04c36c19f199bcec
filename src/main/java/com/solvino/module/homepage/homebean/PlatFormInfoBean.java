/*
 * Holds four platform summary values as strings: a repay title, today's repay figure, an invest
 * total and a user count. The accessors are plain, so totals and counts are never parsed or
 * formatted here, and each reads as null until set.
 */
package com.solvino.module.homepage.homebean;

public class PlatFormInfoBean {
    private String repay_title;
    private String repay_today;
    private String invest_total;
    private String user_sum;

    public String getRepay_title() {
        return repay_title;
    }

    public void setRepay_title(String repay_title) {
        this.repay_title = repay_title;
    }

    public String getRepay_today() {
        return repay_today;
    }

    public void setRepay_today(String repay_today) {
        this.repay_today = repay_today;
    }

    public String getInvest_total() {
        return invest_total;
    }

    public void setInvest_total(String invest_total) {
        this.invest_total = invest_total;
    }

    public String getUser_sum() {
        return user_sum;
    }

    public void setUser_sum(String user_sum) {
        this.user_sum = user_sum;
    }
}
