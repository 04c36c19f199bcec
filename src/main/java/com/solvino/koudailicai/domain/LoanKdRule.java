/*
 * Holds one rule row with a title, a standard text and a standard value, all as strings, with
 * getters, setters and two constructors.
 */
package com.solvino.koudailicai.domain;

/**
 * 功能：口袋规则的对象<br/>
 */
public class LoanKdRule {
    /**
     * "kd_rule_title": "学信网验证通过",
     * "kd_standard_content": "学信网验证通过",
     * "kd_standard_value": "30"
     */
    private String kd_rule_title;
    private String kd_standard_content;
    /**
     * Kept as text, as in the sample value "30", so any arithmetic needs the caller to parse it
     * first.
     */
    private String kd_standard_value;

    public String getKd_rule_title() {
        return kd_rule_title;
    }

    public void setKd_rule_title(String kd_rule_title) {
        this.kd_rule_title = kd_rule_title;
    }

    public String getKd_standard_content() {
        return kd_standard_content;
    }

    public void setKd_standard_content(String kd_standard_content) {
        this.kd_standard_content = kd_standard_content;
    }

    public String getKd_standard_value() {
        return kd_standard_value;
    }

    public void setKd_standard_value(String kd_standard_value) {
        this.kd_standard_value = kd_standard_value;
    }

    /**
     * Arguments are title, content and value in that order. All three are strings, so a swapped
     * pair still compiles.
     */
    public LoanKdRule(String kd_rule_title, String kd_standard_content, String kd_standard_value) {
        this.kd_rule_title = kd_rule_title;
        this.kd_standard_content = kd_standard_content;
        this.kd_standard_value = kd_standard_value;
    }

    public LoanKdRule() {
    }
}
