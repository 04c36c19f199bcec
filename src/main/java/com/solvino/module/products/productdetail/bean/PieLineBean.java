/*
 * The constructor sets all five values at once; afterwards only startY, stopX and stopY can be
 * moved, so startX stays where the segment was created.
 */
package com.solvino.module.products.productdetail.bean;

import android.graphics.Paint;

/**
 * 饼图引线的一段：起点、终点和画笔。
 */
public class PieLineBean {
    private float startX;
    private float startY;
    private float stopX;
    private float stopY;
    private Paint paint;

    public PieLineBean(float startX, float startY, float stopX, float stopY, Paint paint) {
        this.startX = startX;
        this.startY = startY;
        this.stopX = stopX;
        this.stopY = stopY;
        this.paint = paint;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public float getStopX() {
        return stopX;
    }

    /**
     * With setters for stopX and stopY, the end point can be moved anywhere while the start keeps
     * its x and can only be shifted vertically through setStartY.
     */
    public void setStopX(float stopX) {
        this.stopX = stopX;
    }

    public float getStopY() {
        return stopY;
    }

    public void setStopY(float stopY) {
        this.stopY = stopY;
    }
}
