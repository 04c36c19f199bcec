/*
 * One fund sort option: the name is fixed at construction, and selected starts false and is the
 * only field that can change.
 */
package com.solvino.module.products.fund.bean;

public class FundSortItem {
    private String name;
    private boolean selected;

    public FundSortItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
