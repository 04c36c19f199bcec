/*
 * Holds one parsed monthly-bill reply: month labels, a total, entries with link, color,
 * description and count, and pie slices with type, description, color, percent and amount. It has
 * no setters and no value-taking constructor, so whatever fills it must write the private fields
 * directly. Money and counts stay as text, and callers parse them when they need numbers.
 */
package com.solvino.module.userhall.monthlybill.bean;

import java.util.List;

public class NewBillBean {
    private List<IntegArrayBean> integArray;
    private List<String> month_lists;
    private List<PieArrayBean> pieArray;
    private String totalMoney;

    public List<IntegArrayBean> getIntegArray() {
        return integArray;
    }

    public List<String> getMonth_lists() {
        return month_lists;
    }

    public List<PieArrayBean> getPieArray() {
        return pieArray;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public static class IntegArrayBean {
        private String url;
        private String color;
        private String desc;
        private String num;

        public String getUrl() {
            return url;
        }

        public String getColor() {
            return color;
        }

        public String getDesc() {
            return desc;
        }

        public String getNum() {
            return num;
        }
    }

    public static class PieArrayBean {
        private int type;
        private String desc;
        private String color;
        /**
         * The only fractional number here; every amount stays a string.
         */
        private float percent;
        private String money;

        public int getType() {
            return type;
        }

        public String getDesc() {
            return desc;
        }

        public String getColor() {
            return color;
        }

        public float getPercent() {
            return percent;
        }

        public String getMoney() {
            return money;
        }
    }

}
