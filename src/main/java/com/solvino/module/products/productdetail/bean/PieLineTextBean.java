/*
 * Built either in one step with text, position and paint, or empty and filled through the setters.
 * isleft and isbottom always start false and are set on their own.
 */
package com.solvino.module.products.productdetail.bean;

import android.graphics.Paint;

/**
 * 饼图引线末端的文字：内容、绘制坐标、画笔，以及位于圆心左/下方的标记。
 */
public class PieLineTextBean {
    private String text;
    private float x;
    private float y;
    private Paint paint;
    private boolean isleft;
    private boolean isbottom;

    /**
     * Leaves text and paint null and x and y at 0 until the setters run.
     */
    public PieLineTextBean() {
    }

    public PieLineTextBean(String text, float x, float y, Paint paint) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.paint = paint;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * The accessors follow the lowercase field names, isleft() and isbottom(), not isLeft() style,
     * so callers must use these exact names.
     */
    public boolean isleft() {
        return isleft;
    }

    public void setIsleft(boolean isleft) {
        this.isleft = isleft;
    }

    public boolean isbottom() {
        return isbottom;
    }

    public void setIsbottom(boolean isbottom) {
        this.isbottom = isbottom;
    }
}
