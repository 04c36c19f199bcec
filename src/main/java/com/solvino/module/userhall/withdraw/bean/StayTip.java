/*
 * Holds the amount, title and url of a tip, all as text, with getters only.
 */
package com.solvino.module.userhall.withdraw.bean;

public class StayTip {
    private String amount;
    private String title;
    private String url;

    public String getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

}
