/*
 * Draws a compact sort marker as two arrows, 12 by 8 dp, stacked vertically and centred. The arrow
 * images follow the given SortType. DEFAULT shows both arrows unselected, HIGH highlights the
 * bottom arrow, and LOW highlights the top arrow. Each constructor runs init, which builds the
 * arrows and applies the starting state.
 */
package com.solvino.module.products.fund.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.StringUtil;

/**
 * 排序头
 */
@SuppressLint("NewApi")
public class FundSortImageview extends LinearLayout{

	private ImageView topArrow;
	private ImageView bottomArrow;
	
	/**
	 * Starts as DEFAULT, so a new view shows both arrows unselected until setFundSortType is
	 * called.
	 */
	private FundSortPopupWindow.SortType sortType = FundSortPopupWindow.SortType.DEFAULT;
	
	public FundSortImageview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FundSortImageview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FundSortImageview(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}
	
	private void init() {
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// The view sets its own wrap-content params, which a parent layout may replace when it
		// adds the view.
		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		topArrow = new ImageView(getContext());
		topArrow.setLayoutParams(new LayoutParams(StringUtil.dpToPx(getContext(), 12), StringUtil.dpToPx(getContext(), 8)));
		bottomArrow = new ImageView(getContext());
		bottomArrow.setLayoutParams(new LayoutParams(StringUtil.dpToPx(getContext(), 12), StringUtil.dpToPx(getContext(), 8)));
		topArrow.setImageResource(R.drawable.icon_fund_sort_top_unselect);
		bottomArrow.setImageResource(R.drawable.icon_fund_sort_bottom_unselect);
		
		this.addView(topArrow);
		this.addView(bottomArrow);
		// Called after both arrows exist; updateArrows dereferences them.
		updateArrows(this.sortType);
	}
	
	public void setFundSortType(FundSortPopupWindow.SortType sortType) {
		this.sortType = sortType;
		updateArrows(this.sortType);
	}
	
	/**
	 * The images alone show the state; the method does not read or change sortType.
	 */
	private void updateArrows(FundSortPopupWindow.SortType type) {
		switch (type) {
		case DEFAULT:
			topArrow.setImageResource(R.drawable.icon_fund_sort_top_unselect);
			bottomArrow.setImageResource(R.drawable.icon_fund_sort_bottom_unselect);
			break;
		// HIGH lights the bottom arrow and LOW lights the top one.
		case HIGH:
			topArrow.setImageResource(R.drawable.icon_fund_sort_top_unselect);
			bottomArrow.setImageResource(R.drawable.icon_fund_sort_bottom_selected);
			break;
		case LOW:
			topArrow.setImageResource(R.drawable.icon_fund_sort_top_selected);
			bottomArrow.setImageResource(R.drawable.icon_fund_sort_bottom_unselect);
			break;
		default:
			break;
		}
	}
}
