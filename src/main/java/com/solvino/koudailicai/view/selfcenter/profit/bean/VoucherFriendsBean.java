/*
 * Carries one friend entry for the voucher friends list. VoucherFriendsAdapter reads its username,
 * desc, failure_text and earn_money, showing the empty ones as blank text.
 */
package com.solvino.koudailicai.view.selfcenter.profit.bean;

public class VoucherFriendsBean {
    /**
     * 头像
     */
    private String avatarUrl;
    /**
     * Drawn right after username in the same name cell, at 12sp in grey.
     */
    private String desc;
    /**
     * 收益
     */
    private String earn_money;
    /**
     * 详情
     */
    private String failure_text;
    private String new_uid;
    /**
     * 用户名
     */
    private String username;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The adapter shows this text as given, in red above a fixed caption; no number formatting
     * happens here or there.
     */
    public String getEarn_money() {
        return earn_money;
    }

    public void setEarn_money(String earn_money) {
        this.earn_money = earn_money;
    }

    public String getFailure_text() {
        return failure_text;
    }

    public void setFailure_text(String failure_text) {
        this.failure_text = failure_text;
    }

    public String getNew_uid() {
        return new_uid;
    }

    public void setNew_uid(String new_uid) {
        this.new_uid = new_uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
