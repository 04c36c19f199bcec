/*
 * Holds a holding-assets response made of three parts: a total held amount as text, a
 * KdbExperienceMoneyH5Bean with two page strings, and a MenuBean with three lists of menu rows.
 * Every type here only stores and returns values through getters and setters. Nothing is computed,
 * checked or defaulted, so each field stays null until its setter runs. All nested types are
 * inner, not static, classes, so each instance is tied to an enclosing instance. Menu1Bean,
 * Menu2Bean and Menu3Bean carry the same eight string fields under separate type names.
 */
package com.solvino.koudailicai.domain;

import java.util.List;

public class HoldingAssetListInfoRecordNewInfo {

    /**
     * Null until its setter is called, so code reading its page strings has to handle a missing
     * object first.
     */
    private KdbExperienceMoneyH5Bean kdb_experience_money_h5;
    private MenuBean menu;
    /**
     * Stored as text; any numeric parsing or formatting is left to the caller.
     */
    private String total_hold_money;

    public KdbExperienceMoneyH5Bean getKdb_experience_money_h5() {
        return kdb_experience_money_h5;
    }

    public void setKdb_experience_money_h5(KdbExperienceMoneyH5Bean kdb_experience_money_h5) {
        this.kdb_experience_money_h5 = kdb_experience_money_h5;
    }

    public MenuBean getMenu() {
        return menu;
    }

    public void setMenu(MenuBean menu) {
        this.menu = menu;
    }

    public String getTotal_hold_money() {
        return total_hold_money;
    }

    public void setTotal_hold_money(String total_hold_money) {
        this.total_hold_money = total_hold_money;
    }

    /**
     * A non-static inner class, so creating one with new needs an enclosing instance, e.g.
     * outer.new KdbExperienceMoneyH5Bean().
     */
    public class KdbExperienceMoneyH5Bean {

        private String help_page;
        private String page_h5;

        public String getHelp_page() {
            return help_page;
        }

        public void setHelp_page(String help_page) {
            this.help_page = help_page;
        }

        public String getPage_h5() {
            return page_h5;
        }

        public void setPage_h5(String page_h5) {
            this.page_h5 = page_h5;
        }
    }

    /**
     * Each of the three lists has its own element type, so a Menu1Bean cannot go into menu2 even
     * though the fields match.
     */
    public class MenuBean {
        /**
         * The getters return the stored list itself, so a caller's edits to it change this object.
         */
        private List<Menu1Bean> menu1;
        private List<Menu2Bean> menu2;
        private List<Menu3Bean> menu3;

        public List<Menu1Bean> getMenu1() {
            return menu1;
        }

        public void setMenu1(List<Menu1Bean> menu1) {
            this.menu1 = menu1;
        }

        public List<Menu2Bean> getMenu2() {
            return menu2;
        }

        public void setMenu2(List<Menu2Bean> menu2) {
            this.menu2 = menu2;
        }

        public List<Menu3Bean> getMenu3() {
            return menu3;
        }

        public void setMenu3(List<Menu3Bean> menu3) {
            this.menu3 = menu3;
        }

        /**
         * Eight string fields and nothing else. Values such as money and the two _per fields keep
         * the text they were given, with no parsing or range check.
         */
        public class Menu1Bean {

            private String color;
            /**
             * A string, not a boolean, so any text stored comes back unchanged and interpreting it
             * is up to the caller.
             */
            private String is_arrows;
            private String key;
            private String money;
            private String real_per;
            private String remark;
            private String title;
            private String virtual_per;

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getIs_arrows() {
                return is_arrows;
            }

            public void setIs_arrows(String is_arrows) {
                this.is_arrows = is_arrows;
            }

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getReal_per() {
                return real_per;
            }

            public void setReal_per(String real_per) {
                this.real_per = real_per;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getVirtual_per() {
                return virtual_per;
            }

            public void setVirtual_per(String virtual_per) {
                this.virtual_per = virtual_per;
            }
        }

        /**
         * Same fields, getters and setters as Menu1Bean; a field added to one of the three row
         * types does not appear in the others.
         */
        public class Menu2Bean {

            private String color;
            private String is_arrows;
            private String key;
            private String money;
            private String real_per;
            private String remark;
            private String title;
            private String virtual_per;

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getIs_arrows() {
                return is_arrows;
            }

            public void setIs_arrows(String is_arrows) {
                this.is_arrows = is_arrows;
            }

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getReal_per() {
                return real_per;
            }

            public void setReal_per(String real_per) {
                this.real_per = real_per;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getVirtual_per() {
                return virtual_per;
            }

            public void setVirtual_per(String virtual_per) {
                this.virtual_per = virtual_per;
            }
        }

        /**
         * Third copy of the same field set. It is an inner class of MenuBean, which is itself
         * inner, so creating one needs a MenuBean instance.
         */
        public class Menu3Bean {

            private String color;
            private String is_arrows;
            private String key;
            private String money;
            private String real_per;
            private String remark;
            private String title;
            private String virtual_per;

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getIs_arrows() {
                return is_arrows;
            }

            public void setIs_arrows(String is_arrows) {
                this.is_arrows = is_arrows;
            }

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getReal_per() {
                return real_per;
            }

            public void setReal_per(String real_per) {
                this.real_per = real_per;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getVirtual_per() {
                return virtual_per;
            }

            public void setVirtual_per(String virtual_per) {
                this.virtual_per = virtual_per;
            }
        }
    }
}
