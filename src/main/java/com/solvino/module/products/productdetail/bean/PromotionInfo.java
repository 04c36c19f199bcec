/*
 * Promotion details: a title, a list of content lines, and three InvestInfo slots named
 * first_invest, max_invest and last_invest, each of which may be null if never filled.
 */
package com.solvino.module.products.productdetail.bean;

import java.io.Serializable;
import java.util.List;

public class PromotionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> content;
    private InvestInfo first_invest;
    private InvestInfo max_invest;
    private InvestInfo last_invest;
    private String title;

    public String getTitle() {
        return title;
    }

    public List<String> getContent() {
        return content;
    }

    public InvestInfo getFirst_invest() {
        return first_invest;
    }

    public InvestInfo getMax_invest() {
        return max_invest;
    }

    public InvestInfo getLast_invest() {
        return last_invest;
    }

    /**
     * Static, so it needs no enclosing PromotionInfo instance; it is Serializable because
     * PromotionInfo, which holds three of them, is serialized with its fields.
     */
    public static class InvestInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private String title;

        public String getTitle() {
            return title;
        }
    }

}
