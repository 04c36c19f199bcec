/*
 * Draws an animated bar chart with a row of labels under the bars, in one of two layouts chosen by
 * the login flag: single bars in colors set by position, or pairs of blue and red bars grouped
 * under one label. Callers configure it through the setters. setHistogramcount sizes the
 * current-value array, and the titles, bar count and login flag must be in place before the view
 * is measured and drawn. setProgress stores the targets and starts the animation. onMeasure
 * derives the spacing from the width, the inner animation moves the current values toward the
 * targets and requests redraws, and onDraw turns each current value into a bar height scaled
 * against relativeMax.
 */
package com.solvino.module.userhall.SmartManager.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.solvino.koudailicai.util.CommonUtil;

/**
 * 智能理财 -- 柱状图
 */

public class HistogramView extends View {

    private Paint barPaint;
    private Paint labelPaint;
    private float[] progress;       //柱状图目标值
    private float[] currentValues;  //柱状图当前值 用于在动画过程中确定值
    private int histogramCount;     //柱状图个数
    private float relativeMax;      //相对最大值 用于计算柱高
    private ProgressAnimation animation;  //动画对象
    private float textHeight;             //文本高度
    private boolean isLogin;              //是否登录

    /**
     * These initializers can call getContext() because field initializers run after the View
     * superclass constructor has stored the context.
     */
    private int barWidth = CommonUtil.dip2px(getContext(), 24.0f);    //每根柱状图的宽度
    private int barGap = CommonUtil.dip2px(getContext(),4.0f);     //每组内两根柱之间的间距 登录状态下使用

    private int measuredWidth;    //测量后View的宽度
    private int groupSpacing;     //柱间距 (登录后为组间距)
    private int titleCount;       //底部文字个数
    private String[] bottomTitles;     //底部文字内容

    public HistogramView(Context context) {
        super(context);
        initView(context, null);
    }

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The same animation object is reused. Each setProgress call restarts it for 1500 ms, and
        // fillAfter keeps its final frame when it ends.
        animation = new ProgressAnimation();
        animation.setFillAfter(true);
        animation.setDuration(1500);

        labelPaint = new Paint();
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(CommonUtil.sp2px(getContext(), 10.0f));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        // The full line height of the label font, reserved below the bars in onDraw for the title
        // row.
        textHeight = fontMetrics.bottom - fontMetrics.top;

        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setTextAlign(Paint.Align.CENTER);
        barPaint.setTextSize(CommonUtil.sp2px(getContext(), 11.0f));
        barPaint.setColor(Color.parseColor("#6DCAEC"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Spacing is laid out against the spec size, whatever the measure mode.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With five groups of two bars there are four gaps. For example, width 1080, 10 bars of 72
        // px, barGap 12 and 5 titles give (1080-780)/4 = 75, and group 4 then ends exactly at
        // 1080.
        if (isLogin) {
            groupSpacing = (measuredWidth - (histogramCount * barWidth + barGap * titleCount)) / 4;
        } else {
            // Needs at least two bars, because the divisor is histogramCount-1. For example, width
            // 1080 and 5 bars of 72 px give (1080-360)/4 = 180, and bar 4 spans 1008 to 1080.
            groupSpacing = (measuredWidth - histogramCount * barWidth) / (histogramCount - 1);
        }
    }

    public void setHistogramcount(int histogramCount) {
        // The new array starts at zero, and its length must match the progress array given later,
        // because the draw loop runs over progress but reads currentValues.
        this.histogramCount = histogramCount;
        currentValues = new float[histogramCount];
    }

    public void setRelativemax(float relativemax) {
        this.relativeMax = relativemax;
    }

    public void setIslogin(boolean islogin) {
        this.isLogin = islogin;
    }

    public void setBottomTitle(String[] bottomTitle) {
        this.bottomTitles = bottomTitle;
        // titleCount drives both the label loop and the login spacing formula; passing a null
        // array throws here.
        titleCount = bottomTitles.length;
    }

    public void setProgress(float[] values) {
        this.progress = values;
        // Restarting the animation grows every bar again from zero instead of from its previous
        // height.
        startAnimation(animation);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Rect and RectF objects are allocated on every draw; the annotation silences the lint warning
     * about that.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: with height 600 px, textHeight 40 px and 10 dp converting to 30 px, bottom is
        // 530; if 21 dp converts to 63 px, max is 467.
        int bottom = (int) (getHeight() - textHeight - CommonUtil.dip2px(getContext(), 10.0f));   //柱状图底部坐标
        int max = bottom - CommonUtil.dip2px(getContext(), 21.0f);

        if (isLogin) {      //已登录 每组两根柱状图
            //===============绘制底部标签===================
            for (int i = 0; i < titleCount; i++) {
                // Each label is centered on the gap between its pair of bars: the group's start
                // plus one bar width plus half the gap.
                canvas.drawText(bottomTitles[i], (barWidth * 2 + barGap + groupSpacing) * i + barWidth + barGap/2,
                         CommonUtil.dip2px(getContext(), 15.0f) + bottom, labelPaint);
            }
            // If setHistogramcount was never called, only the labels are drawn.
            if (currentValues == null || currentValues.length <= 0) {
                return;
            }

            // Even indices are the left, blue bar and odd indices the right, red bar of group i/2,
            // so values 0 and 1 share the first label.
            for (int i = 0; i < progress.length; i++) {
                float h = currentValues[i];    //高度值
                Rect bgRect = new Rect();
                // A value equal to relativeMax gives top 0, half of it gives about max/2, and zero
                // gives max. The bar starts 20 dp below top, and its value label's baseline sits
                // 15 dp below top, just above the bar.
                int top = (int) (max - max * (h / relativeMax));
                if (i % 2 == 0) {       //左柱
                    barPaint.setColor(Color.parseColor("#34abef"));
                    bgRect.left = (barWidth * 2 + barGap + groupSpacing) * (i / 2);
                    bgRect.right = bgRect.left + barWidth;
                    bgRect.top = top + CommonUtil.dip2px(getContext(), 20.0f);
                    bgRect.bottom = bottom;
                    canvas.drawRoundRect(new RectF(bgRect), 5.0f, 5.0f, barPaint);

                    // The value text is centered over its bar.
                    canvas.drawText("" + h, bgRect.right - barWidth / 2, top + CommonUtil.dip2px(getContext(), 15.0f), labelPaint);
                } else {            //右柱
                    barPaint.setColor(Color.parseColor("#fd3131"));
                    bgRect.left = (barWidth * 2 + barGap + groupSpacing) * (i / 2) + barWidth + barGap;
                    bgRect.right = bgRect.left + barWidth;
                    bgRect.top = top + CommonUtil.dip2px(getContext(), 20.0f);
                    bgRect.bottom = bottom;
                    canvas.drawRoundRect(new RectF(bgRect), 5.0f, 5.0f, barPaint);

                    canvas.drawText("" + h, bgRect.right - barWidth / 2, top + CommonUtil.dip2px(getContext(), 15.0f), labelPaint);
                }
            }
        } else {
            //===============绘制底部标签===================
            for (int i = 0; i < titleCount; i++) {
                // The label's x is the center of bar i: its left edge, barWidth*i +
                // groupSpacing*i, plus half a bar width.
                canvas.drawText(bottomTitles[i], barWidth * (i + 1) + groupSpacing * i - barWidth / 2,
                         CommonUtil.dip2px(getContext(), 15.0f) + bottom, labelPaint);
            }
            if (currentValues == null || currentValues.length <= 0) {
                return;
            }

            for (int i = 0; i < progress.length; i++) {
                float h = currentValues[i];    //高度值
                Rect bgRect = new Rect();
                int top = (int) (max - max * (h / relativeMax));
                bgRect.left = barWidth * i + groupSpacing * i;
                bgRect.right = bgRect.left + barWidth;
                bgRect.top = top + CommonUtil.dip2px(getContext(), 20.0f);
                bgRect.bottom = bottom;
                // Only five colors are defined; any bar past index 4 keeps the color last set,
                // which is that of index 4.
                switch (i) {
                    case 0:
                        barPaint.setColor(Color.parseColor("#fd3131"));
                        break;
                    case 1:
                        barPaint.setColor(Color.parseColor("#fdb353"));
                        break;
                    case 2:
                        barPaint.setColor(Color.parseColor("#fdef53"));
                        break;
                    case 3:
                        barPaint.setColor(Color.parseColor("#2cce6d"));
                        break;
                    case 4:
                        barPaint.setColor(Color.parseColor("#7ee5ff"));
                        break;
                }

                canvas.drawRoundRect(new RectF(bgRect), 5.0f, 5.0f, barPaint);
                canvas.drawText("" + h, (barWidth) * (i + 1) + groupSpacing * i - barWidth / 2, top + CommonUtil.dip2px(getContext(), 15.0f), labelPaint);
            }
        }
    }

    /**
     * Each frame scales every target by the interpolated time; for example, a target of 40 at time
     * 0.25 becomes 10 before rounding. The last frame copies the targets exactly so that rounding
     * cannot leave a bar short of its value.
     */
    private class ProgressAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (interpolatedTime < 1.0f) {
                for (int i = 0; i < currentValues.length; i++) {
                    currentValues[i] = CommonUtil.roundFloat(progress[i] * interpolatedTime);
                }
            } else {
                for (int i = 0; i < currentValues.length; i++) {
                    currentValues[i] = progress[i];
                }
            }
            // postInvalidate queues a redraw, so onDraw picks up the new current values on each
            // frame.
            postInvalidate();
        }
    }
}
