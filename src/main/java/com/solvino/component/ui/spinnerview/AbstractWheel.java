package com.solvino.component.ui.spinnerview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * Vertical wheel that shows visibleItems rows of its adapter from the current item on, wrapping
 * round at the end. Moving to the next item with animation slides the rows up by one.
 */
public class AbstractWheel extends LinearLayout {

	private Adapter viewAdapter;
	private int visibleItems = 1;
	private int currentItem;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRows();
		}
	};

	public AbstractWheel(Context context) {
		this(context, null);
	}

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(Adapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(observer);
		}
		viewAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		currentItem = 0;
		fillRows();
	}

	/** The wheel turns by code only (no finger scrolling to switch off), so disabling it leaves its tap to its click listener. */
	@Override
	public void setEnabled(boolean enabled) {
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		fillRows();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	public void setCurrentItem(int index, boolean animated) {
		if (viewAdapter == null || viewAdapter.getCount() == 0) {
			return;
		}
		int count = viewAdapter.getCount();
		int previous = currentItem;
		currentItem = (index % count + count) % count;
		fillRows();
		if (animated && previous != currentItem && getChildCount() > 0) {
			Animation slide = new TranslateAnimation(0, 0, getChildAt(0).getHeight(), 0);
			slide.setDuration(300);
			startAnimation(slide);
		}
	}

	private void fillRows() {
		int count = viewAdapter == null ? 0 : viewAdapter.getCount();
		int rows = Math.min(visibleItems, count);
		while (getChildCount() > rows) {
			removeViewAt(getChildCount() - 1);
		}
		for (int i = 0; i < rows; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View row = viewAdapter.getView((currentItem + i) % count, old, this);
			if (row != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(row, i);
			}
		}
	}
}
