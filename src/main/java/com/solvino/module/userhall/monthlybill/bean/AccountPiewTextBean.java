/*
 * Holds the drawing parameters for one slice of the bill pie chart: an integer tag, two
 * rectangles, and text carriers for the labels above and below the slice. It has no logic of its
 * own; callers fill and read each value through plain accessors.
 */
package com.solvino.module.userhall.monthlybill.bean;

import android.graphics.RectF;

import com.solvino.module.products.productdetail.bean.PieLineTextBean;

/**
 * 账单饼图文本显示参数类
 *
 */

public class AccountPiewTextBean {

    private int tag; //饼图块标识
    /**
     * Set and read only through its accessor pair; no other code here touches it.
     */
    private RectF rectFackshow;
    private RectF rectF; //饼图的位置
    private PieLineTextBean bottomtextbean; //饼图底部文字的信息载体
    private PieLineTextBean toptexbean; //饼图头部文字的信息载体

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public RectF getRectFackshow() {
        return rectFackshow;
    }

    public void setRectFackshow(RectF rectFackshow) {
        this.rectFackshow = rectFackshow;
    }

    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public PieLineTextBean getBottomtextbean() {
        return bottomtextbean;
    }

    public void setBottomtextbean(PieLineTextBean bottomtextbean) {
        this.bottomtextbean = bottomtextbean;
    }

    public PieLineTextBean getToptexbean() {
        return toptexbean;
    }

    public void setToptexbean(PieLineTextBean toptexbean) {
        this.toptexbean = toptexbean;
    }
}
