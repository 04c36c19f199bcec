/*
 * Item decoration for grid-style RecyclerViews that reserves space after each item in
 * getItemOffsets and paints the theme's list divider into that space in onDraw. getItemOffsets
 * gets the span count from getSpanCount and the item total from the adapter. It then uses
 * isBottomEdge and isRightEdge to decide whether an item gets a right inset, a bottom inset or
 * both. onDraw runs drawHorizontal and then drawVertical over the children currently attached, so
 * both strips are drawn for every visible child. Only GridLayoutManager and
 * StaggeredGridLayoutManager are recognised; with any other layout manager both edge checks return
 * false and every item gets both insets.
 */
package com.solvino.module.userhall.member;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

/**
 * 会员中心：Grid型表格的分割线
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
	
	    /**
	     * Single-attribute array, so obtainStyledAttributes returns the theme's listDivider at
	     * index 0.
	     */
	    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

	    private Drawable divider;

	    public GridDividerDecoration(Context context) {
	        // The drawable comes from the given context's theme, so the divider's look follows
	        // that theme. Its intrinsic width and height size every strip and every offset below.
	        final TypedArray a = context.obtainStyledAttributes(ATTRS);
	        divider = a.getDrawable(0);
	        // The TypedArray goes back to the shared pool and must not be read after this.
	        a.recycle();
	    }

	    /**
	     * ItemDecoration.onDraw paints beneath the item views, so the strips show only in the gaps
	     * that getItemOffsets left.
	     */
	    @Override
	    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
	        super.onDraw(c, parent, state);
	        drawHorizontal(c, parent);
	        drawVertical(c, parent);
	    }

	    /**
	     * 获取列数
	     */
	    private int getSpanCount(RecyclerView parent) {
	        // 列数
	        int spanCount = -1;
	        // Returns -1 when the manager is neither grid type; the edge checks then take no
	        // branch that uses the value.
	        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
	        if (layoutManager instanceof GridLayoutManager) {
	            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
	        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
	            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
	        }
	        return spanCount;
	    }

	    /**
	     * Draws a strip of the divider's intrinsic height just below each child's bottom margin.
	     * The strip runs from the left margin to one divider width past the right margin, so it
	     * also covers the corner where it meets the vertical strip. E.g. child left 0, right 300,
	     * no margins, 2x2 divider: the strip spans 0..302 across and bottom..bottom+2 down.
	     */
	    public void drawVertical(Canvas c, RecyclerView parent) {
	        final int childCount = parent.getChildCount();
	        for (int i = 0; i < childCount; i++) {
	            final View child = parent.getChildAt(i);
	            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
	            final int left = child.getLeft() - params.leftMargin;
	            final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
	            final int top = child.getBottom() + params.bottomMargin;
	            final int bottom = top + divider.getIntrinsicHeight();
	            divider.setBounds(left, top, right, bottom);
	            divider.draw(c);
	        }
	    }

	    /**
	     * Draws a strip of the divider's intrinsic width just right of each child's right margin,
	     * spanning the child's full height including vertical margins.
	     */
	    public void drawHorizontal(Canvas c, RecyclerView parent) {
	        final int childCount = parent.getChildCount();
	        for (int i = 0; i < childCount; i++) {
	            final View child = parent.getChildAt(i);
	            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
	            // Here left and right hold y values and top and bottom hold x values. setBounds
	            // below takes them reordered as (x-start, y-start, x-end, y-end).
	            final int left = child.getTop() - params.topMargin;
	            final int right = child.getBottom() + params.bottomMargin;
	            final int top = child.getRight() + params.rightMargin;
	            final int bottom = top + divider.getIntrinsicWidth();
	            divider.setBounds(top, left, bottom, right);
	            divider.draw(c);
	        }
	    }

	    /**
	     * 判断是否是右边
	     */
	    private boolean isRightEdge(RecyclerView parent, int pos, int spanCount,
	                                int childCount) {
	        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
	        if (layoutManager instanceof GridLayoutManager) {
	            // A position whose next index is a multiple of spanCount ends a row: with 3 spans,
	            // positions 2, 5 and 8.
	            if ((pos + 1) % spanCount == 0) {
	                return true;
	            }
	        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
	            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
	            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
	                if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
	                    return true;
	                }
	            } else {
	                // In horizontal staggered grids the spans are rows, so the last column is the
	                // trailing partial group. E.g. 10 items and 3 spans give 10 - 1 = 9, so only
	                // position 9 qualifies.
	                childCount = childCount - childCount % spanCount;
	                if (pos >= childCount)// 如果是最后一列，则不需要绘制右边
	                    return true;
	            }
	        }
	        return false;
	    }

	    /**
	     * 判断是否是底部
	     */
	    private boolean isBottomEdge(RecyclerView parent, int pos, int spanCount,
	                                 int childCount) {
	        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
	        if (layoutManager instanceof GridLayoutManager) {
	            // Rounds the item total down to whole rows; positions at or past that value sit in
	            // the trailing partial row. E.g. 10 items and 3 spans give 9, so position 9 is a
	            // bottom edge.
	            childCount = childCount - childCount % spanCount;
	            if (pos >= childCount)// 如果是最后一行，则不需要绘制底部
	                return true;
	        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
	            // In a vertical staggered grid the spans are columns, so it is handled like
	            // GridLayoutManager. In a horizontal one each span is a row, so an item ending a
	            // column sits in the bottom row.
	            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
	            // StaggeredGridLayoutManager 且纵向滚动
	            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
	                childCount = childCount - childCount % spanCount;
	                // 如果是最后一行，则不需要绘制底部
	                if (pos >= childCount)
	                    return true;
	            } else {
	                // StaggeredGridLayoutManager 且横向滚动
	                // 如果是最后一行，则不需要绘制底部
	                if ((pos + 1) % spanCount == 0) {
	                    return true;
	                }
	            }
	        }
	        return false;
	    }

	    /**
	     * Uses the position-based overload and the adapter's full item count, so the edge tests
	     * run on adapter positions rather than attached children. The bottom-edge test runs first,
	     * so an item that is both a bottom and a right edge gets the bottom-edge inset.
	     */
	    @Override
	    public void getItemOffsets(Rect outRect, int itemPosition,
	                       RecyclerView parent) {
	        int spanCount = getSpanCount(parent);
	        int childCount = parent.getAdapter().getItemCount();
	        if (isBottomEdge(parent, itemPosition, spanCount, childCount)) {
	            // Bottom-edge items reserve only a right inset, one divider width wide.
	            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
	        } else if (isRightEdge(parent, itemPosition, spanCount, childCount)) {
	            // Right-edge items reserve only a bottom inset, one divider height tall.
	            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
	        } else {
	            outRect.set(0, 0, divider.getIntrinsicWidth(),
	                    divider.getIntrinsicHeight());
	        }
	    }
}
