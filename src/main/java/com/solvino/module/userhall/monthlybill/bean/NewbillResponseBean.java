/*
 * Carries one monthly bill response on top of what HttpResponse2 supplies: three float
 * percentages, profit and integral amounts kept as strings, two URL strings and a list of month
 * strings. Each field is read and written only through a plain getter and setter pair.
 */
package com.solvino.module.userhall.monthlybill.bean;

import app.http.request.HttpResponse2;

import java.util.List;

public class NewbillResponseBean extends HttpResponse2 {

    /**
     * The three percentages are primitives, so when they are never set they read as 0 rather than
     * null.
     */
    private float kdb_percent;
    private float project_percent;
    private float red_packet_percent;
    /**
     * Amounts are kept as strings, so a caller must parse them before comparing or adding them.
     */
    private String total_profits;
    private String intergration_url;
    private String intergrations;
    private String kdb_profits;
    private String level_url;
    /**
     * Stays null until set; there is no empty default.
     */
    private List<String> month_lists;
    private String project_profits;
    private String red_packet_profits;
    private String user_level_integral;

    public float getKdb_percent() {
        return kdb_percent;
    }

    public void setKdb_percent(float kdb_percent) {
        this.kdb_percent = kdb_percent;
    }

    public float getProject_percent() {
        return project_percent;
    }

    public void setProject_percent(float project_percent) {
        this.project_percent = project_percent;
    }

    public float getRed_packet_percent() {
        return red_packet_percent;
    }

    public void setRed_packet_percent(float red_packet_percent) {
        this.red_packet_percent = red_packet_percent;
    }

    public String getTotal_profits() {
        return total_profits;
    }

    public void setTotal_profits(String total_profits) {
        this.total_profits = total_profits;
    }

    public String getIntergration_url() {
        return intergration_url;
    }

    public void setIntergration_url(String intergration_url) {
        this.intergration_url = intergration_url;
    }

    public String getIntergrations() {
        return intergrations;
    }

    public void setIntergrations(String intergrations) {
        this.intergrations = intergrations;
    }

    public String getKdb_profits() {
        return kdb_profits;
    }

    public void setKdb_profits(String kdb_profits) {
        this.kdb_profits = kdb_profits;
    }

    public String getLevel_url() {
        return level_url;
    }

    public void setLevel_url(String level_url) {
        this.level_url = level_url;
    }

    public List<String> getMonth_lists() {
        // Returns the stored list itself, so a caller's changes to it show up in this bean.
        return month_lists;
    }

    public void setMonth_lists(List<String> month_lists) {
        // Keeps the caller's list rather than a copy, so later edits by the caller are seen here
        // too.
        this.month_lists = month_lists;
    }

    public String getProject_profits() {
        return project_profits;
    }

    public void setProject_profits(String project_profits) {
        this.project_profits = project_profits;
    }

    public String getRed_packet_profits() {
        return red_packet_profits;
    }

    public void setRed_packet_profits(String red_packet_profits) {
        this.red_packet_profits = red_packet_profits;
    }

    public String getUser_level_integral() {
        return user_level_integral;
    }

    public void setUser_level_integral(String user_level_integral) {
        this.user_level_integral = user_level_integral;
    }
}
