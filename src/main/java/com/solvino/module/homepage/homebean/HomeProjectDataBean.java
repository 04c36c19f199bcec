/*
 * Holds eleven string fields for one project entry: an id, a name, an apr, a type with three type
 * sub-fields, two word fields, an investable value and an over description. All sit behind plain
 * accessors with no validation. Every value, including apr and investable, stays a String, so any
 * numeric use needs the caller to parse it and handle null or malformed text.
 */
package com.solvino.module.homepage.homebean;

public class HomeProjectDataBean {
    /**
     * Kept as text, so any formatting in the value, such as a trailing percent sign, passes
     * through untouched.
     */
    private String apr;
    private String id;
    private String project_name;
    private String type;
    private String type_param;
    private String type_channel;
    private String type_tab;
    private String words_1;
    /**
     * A String rather than a boolean or a number, so its meaning rests on whatever text is set,
     * and nothing here checks it.
     */
    private String investable;
    private String words_2;
    private String over_desc;

    public String getType_param() {
        return type_param;
    }

    public void setType_param(String type_param) {
        this.type_param = type_param;
    }

    public String getType_channel() {
        return type_channel;
    }

    public void setType_channel(String type_channel) {
        this.type_channel = type_channel;
    }

    public String getType_tab() {
        return type_tab;
    }

    public void setType_tab(String type_tab) {
        this.type_tab = type_tab;
    }

    public String getApr() {
        return apr;
    }

    public void setApr(String apr) {
        this.apr = apr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWords_1() {
        return words_1;
    }

    public void setWords_1(String words_1) {
        this.words_1 = words_1;
    }

    public String getWords_2() {
        return words_2;
    }

    public void setWords_2(String words_2) {
        this.words_2 = words_2;
    }

    public String getInvestable() {
        return investable;
    }

    public void setInvestable(String investable) {
        this.investable = investable;
    }

    public String getOver_desc() {
        return over_desc;
    }

    public void setOver_desc(String over_desc) {
        this.over_desc = over_desc;
    }
}
