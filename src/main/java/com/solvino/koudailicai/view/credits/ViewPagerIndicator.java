/*
 * Draws one dot per ViewPager page plus a highlighted dot that slides along the row while the user
 * swipes. setup must be called before setOnPageScroll because it sets the viewPager field, sizes
 * the dots and adds them. setOnPageScroll forwards every pager event to the given listener and
 * also moves the highlight through moveSelectedDot.
 */
package com.solvino.koudailicai.view.credits;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;
import com.galvovo.codec.Logger;

public class ViewPagerIndicator extends RelativeLayout {

	private ViewPager viewPager;
	private ImageView selectedDot;
	private int pageCount;
	private int dotSize;
	private int dotSpacing;
	private int screenHeight;

	public ViewPagerIndicator(Context context) {
		super(context);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(ViewPager mViewPager, int mPageCount) {
		screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenHeight"));
		// Dot size and gap are each 1% of the stored screen height, in whole pixels; a height of
		// 1920 gives 19.
		dotSpacing = screenHeight * 1/100;
		dotSize = dotSpacing;
		viewPager = mViewPager;
		pageCount = mPageCount;
		removeAllViews();

		ImageView dot = null;
		for (int i = 0; i < pageCount; i++) {
			dot = new ImageView(getContext());
			dot.setScaleType(ImageView.ScaleType.FIT_XY);
			LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.width = dotSize;
			lp.height = dotSize;
			// Dot i sits at (gap + size) * i, so with 19-pixel dots the third dot (i = 2) starts
			// at 76.
			lp.leftMargin = (dotSpacing + dotSize) * i;
			dot.setLayoutParams(lp);
			dot.setImageResource(R.drawable.dot1_w);
			addView(dot);
		}

		// Added last so it is drawn over the plain dots.
		selectedDot = new ImageView(getContext());
		selectedDot.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.leftMargin = 0;
		lp.width = dotSize;
		lp.height = dotSize;
		selectedDot.setLayoutParams(lp);
		selectedDot.setImageResource(R.drawable.dot2_w);
		addView(selectedDot);

		// A single page or none needs no indicator, and moveSelectedDot also returns early in that
		// case.
		if (pageCount < 2) {
			setVisibility(View.INVISIBLE);
		} else {
			setVisibility(View.VISIBLE);
		}

		invalidate();
	}

	public void setOnPageScroll(final ViewPager.OnPageChangeListener listener) {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				listener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
				// A position equal to the current item means a drag toward the next page;
				// otherwise position is the previous page and offset - 1 moves the dot left, so
				// current 2 with offset 0.3 gives a margin of 76 - 26 = 50.
				if (viewPager.getCurrentItem() == position) {
					Logger.debug("右");
					moveSelectedDot(viewPager.getCurrentItem(), positionOffset);
				} else {
					Logger.debug("左");
					// 左滑的情况，点位置是当前页面的 - 1
					moveSelectedDot(viewPager.getCurrentItem(),
							positionOffset - 1);
				}
			}

			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}

	private synchronized void moveSelectedDot(int position, float offset) {
		if (pageCount < 2)
			return;

		// Wraps the page index into the dot range; abs makes a negative remainder positive again.
		int p = position % pageCount;
		p = Math.abs(p) % pageCount;
		int scroll = p * (dotSize + dotSpacing);
		scroll += (int) ((dotSize + dotSpacing) * offset);

		// Margins past the last dot or below zero are ignored, so the highlight never leaves the
		// row.
		if (scroll > (pageCount - 1) * (dotSize + dotSpacing)) {
			return;
		}
		if (scroll < 0) {
			return;
		}

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) selectedDot
				.getLayoutParams();
		lp.leftMargin = scroll;
		selectedDot.setLayoutParams(lp);
	}

}
