/*
 * One asset share entry: a numeric ratio next to a text fake_ratio, a colour string and a range
 * string; ratio reads 0.0 if never filled.
 */
package com.solvino.module.products.productdetail.bean;

import java.io.Serializable;

public class AssetInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private double ratio;
    private String fake_ratio;
    private String color;
    private String range;

    public String getColor() {
        return color;
    }

    public double getRatio() {
        return ratio;
    }

    public String getFake_ratio() {
        return fake_ratio;
    }

    public String getRange() {
        return range;
    }

}
