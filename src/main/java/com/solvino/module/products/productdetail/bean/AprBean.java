/*
 * Holds a max and a min value as strings, readable only; nothing here parses or compares them.
 */
package com.solvino.module.products.productdetail.bean;

import java.io.Serializable;

public class AprBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String max;
    private String min;

    public String getMax() {
        return max;
    }

    public String getMin() {
        return min;
    }

}
