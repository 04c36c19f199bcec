/*
 * A row of a purchase-record list that carries its own row kind in infoType, so header rows and
 * record rows can share one list and one item type.
 */
package com.solvino.module.products.assignment.bean;

public class TransPurchaseItemBean {
    private int infoType;
    private String time;
    private String user_name;
    private String money;

    /** 服务端的购买记录行 */
    public TransPurchaseItemBean() {
        // 1 marks a record row; header rows built with the other constructor leave time, user_name
        // and money null.
        this.infoType = 1;
    }

    /** 列表头 */
    public TransPurchaseItemBean(int infoType) {
        // Any int is accepted, including 1, which would make a header look like a record row.
        this.infoType = infoType;
    }

    public int getInfoType() {
        return infoType;
    }

    public String getTime() {
        return time;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getMoney() {
        return money;
    }

}
