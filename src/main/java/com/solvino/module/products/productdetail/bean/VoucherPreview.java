/*
 * A voucher preview holding an int type, 0 if never filled, and a title string.
 */
package com.solvino.module.products.productdetail.bean;

import java.io.Serializable;

public class VoucherPreview implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private String title;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

}
