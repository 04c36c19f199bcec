/*
 * Keeps one equal-width tab per pager page, with an underline that slides with the pager.
 * setViewPager builds the tabs once from the pager's adapter and registers this view as the
 * pager's listener. onPageScrolled stores the page index and fraction and invalidates, and onDraw
 * paints the line from them. The selected tab's text uses the line's color and the other tabs are
 * gray. While dragging, the public direction field picks which tab lights, and selection or the
 * idle state resets it to the pager's page.
 */
package com.solvino.component.ui.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs, one per page of a ViewPager (the page title, or its number), with a line under the
 * current tab that follows the pager while it is dragged. direction (set by the host as the
 * finger moves) says which way the drag goes, so the tab being dragged towards lights up early.
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	public enum Direction {
		Direction_LEFT, Direction_RIGHT
	}

	public Direction direction = Direction.Direction_LEFT;

	private final Paint linePaint = new Paint();
	private ViewPager viewPager;
	private int position;
	private float offset;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroups skip onDraw unless told otherwise, so without this the underline never
		// paints.
		setWillNotDraw(false);
		linePaint.setColor(0xfff03232);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		pager.addOnPageChangeListener(this);
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			// A null title falls back to the 1-based page number, so page 0 shows 1.
			tab.setText(title != null ? title : String.valueOf(i + 1));
			tab.setGravity(Gravity.CENTER);
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			// Zero width with weight 1 splits the row evenly, e.g. four tabs in a 400px row get
			// 100px each.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		position = pager.getCurrentItem();
		highlight(position);
	}

	private void highlight(int selected) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == selected ? 0xfff03232 : Color.GRAY);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.position = position;
		offset = positionOffset;
		// An offset of 0 means a page sits exactly in place. Dragging from page 2 toward 3 reports
		// position 2, so LEFT lights tab 3 and RIGHT keeps tab 2.
		if (positionOffset > 0) {
			highlight(direction == Direction.Direction_LEFT ? position + 1 : position);
		}
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		highlight(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
			highlight(viewPager.getCurrentItem());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getChildCount() == 0) {
			return;
		}
		View tab = getChildAt(Math.min(position, getChildCount() - 1));
		// A tab at left 100 with width 100 and offset 0.25 puts the line's left edge at 125.
		float left = tab.getLeft() + offset * tab.getWidth();
		float lineHeight = 2 * getResources().getDisplayMetrics().density;
		canvas.drawRect(left, getHeight() - lineHeight, left + tab.getWidth(), getHeight(), linePaint);
	}
}
