/*
 * Holds a bound bank card: bank name, card number, bank id and icon, as text. Being Serializable,
 * it can travel in an Intent or Bundle. The icon has no setter, so it is set only where the fields
 * are written directly.
 */
package com.solvino.module.yydb.activity.bean;

import java.io.Serializable;

public class YYDBBindCard implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bank_name;
    private String card_no;
    private String bank_id;
    private String icon;

    public String getBank_name() {
        return bank_name;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getBank_id() {
        return bank_id;
    }

    public String getIcon() {
        return icon;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

}
