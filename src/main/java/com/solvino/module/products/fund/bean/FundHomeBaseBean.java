/*
 * A generic fund home list entry: an int type paired with an untyped data object, so whoever reads
 * data must cast it to the class that matches type.
 */
package com.solvino.module.products.fund.bean;

public class FundHomeBaseBean {
    private int type;
    private Object data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

}
