/*
 * Lays out children in one horizontal row and keeps only the leading children whose
 * margin-inclusive widths fit the measured width; the first child that would overflow and every
 * child after it are left out. onMeasure counts the fitting children into visibleCount and then
 * sets measured. After that the getChildCount override reports that count, so later getChildCount
 * callers, such as LinearLayout's own layout and drawing, see only the fitted prefix.
 */
package com.solvino.module.products.productdetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galvovo.codec.Logger;

import java.util.ArrayList;
import java.util.List;

public class FlowLinearLayout extends LinearLayout {

    private List<View> children = new ArrayList<>();

    private int visibleCount = 0;

    private boolean measured = false;

    public FlowLinearLayout(Context context) {
        super(context);
    }

    public FlowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int lineCount;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs before measured is cleared, so on a re-measure any getChildCount call LinearLayout
        // makes here still returns the previous pass's visible count.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.logDebug("FlowLinearLayout","onMeasure");
        visibleCount = 0;
        measured = false;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        Logger.logDebug("FlowLinearLayout",widthSize + "," + heightSize);
        int count = getChildCount();
        //行宽
        int lineWidth = 0;
        int resultWidth = 0;
        int lineHeight = 0;
        int resultHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            //子View的宽
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            //这一行显示不下的子view不显示，退出循环
            if (lineWidth + childWidth > widthSize ) {
                break;
            } else {
                lineWidth += childWidth;
                //高度变
                lineHeight = Math.max(lineHeight, childHeight);
                // Only reached when every child fits; otherwise the two max calls after the loop
                // supply the size.
                if (i == count - 1) {
                    resultWidth = Math.max(resultWidth, lineWidth);
                    resultHeight += lineHeight;
                }
                visibleCount++;
            }
        }
        resultWidth = Math.max(resultWidth, lineWidth);
        resultHeight = Math.max(resultHeight, lineHeight);
        //需要显示的子view的数量
        Logger.logDebug("mesure", "needShowCount" + visibleCount);
        measured = true;
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : resultWidth, heightMode == MeasureSpec.EXACTLY ? heightSize
                : resultHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public int getChildCount() {
        return measured ? visibleCount : super.getChildCount();
    }
}
