/*
 * Drop-down panel for picking a sort direction (default, high, low) and one named item from a
 * list. Choices are kept in sortType and selectedName and are sent to the listener only when the
 * update text is tapped, after which the panel closes. setSelection restores a previous choice
 * before showing. The content slides in from above through showWithAnimation. dismiss is
 * overridden so closing notifies the dismiss listener, plays a slide-up animation, and only
 * removes the window when that animation ends.
 */
package com.solvino.module.products.fund.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.ui.MeasureItselfListview;
import com.solvino.module.products.fund.adapter.FundSortAdapter;
import com.solvino.module.products.fund.bean.FundSortItem;
import com.solvino.module.products.fund.sort.FundSelectListener;
import com.galvovo.codec.ListViewStyler;

import java.util.ArrayList;
import java.util.List;

public class FundSortPopupWindow extends PopupWindow {
	public enum SortType {
		DEFAULT,
		HIGH,
		LOW,
	};		
	
	private Context context;
	private View contentView;
	
	
	public static int TYPE_DEFAULT = 0;
	public static int TYPE_HIGH = 1;
	public static int TYPE_LOW = 2;
	
	private TextView updateText;
	private LinearLayout layoutDefault;
	private LinearLayout layoutHigh;
	private LinearLayout layoutLow;
	private ImageView imageDefault;
	private ImageView imageHigh;
	private ImageView imageLow;
	private MeasureItselfListview sortList;
	private FundSortAdapter sortAdapter;
	
	private FundSelectListener sortChangeListener;
	private Animation showAnimation;
	private Animation hideAnimation;
	private OnDismissListener dismissListener;
	
	/**
	 * One item is created per entry of sortNames, in the same order, so list positions match array
	 * indices.
	 */
	private List<FundSortItem> sortItems = new ArrayList<FundSortItem>();
	
	private String[] sortNames = {"", "", "", "", "", "", ""};
	
	private SortType sortType = SortType.DEFAULT;
	/**
	 * Updated by list taps and by setSelection; it is sent unchanged if the user only changes
	 * direction.
	 */
	private String selectedName = "";

	/**
	 * Width always fills the parent; height comes from the caller.
	 */
	public FundSortPopupWindow(Context context, int height) {
		super();
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.contentView = inflater.inflate(R.layout.view_fund_selector_popwinow_02, null);
		this.context = context;
		bindViews(contentView);
		// Must follow bindViews, because initSortItems sets the adapter on sortList, which
		// bindViews looks up.
		initSortItems();
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(height);
		// With focus and outside touches enabled, the back key and taps outside the panel close it
		// through dismiss, so they also take the animated path below.
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}

	private void initSortItems() {
		for (int i = 0; i < sortNames.length; i++) {
			FundSortItem item = new FundSortItem(sortNames[i]);
			sortItems.add(item);
		}
		
		sortAdapter = new FundSortAdapter(context, sortItems);
		sortList.setAdapter(sortAdapter);
	}

	private void bindViews(View contentView) {
		layoutDefault = (LinearLayout) contentView.findViewById(R.id.lv_px_default);
		layoutHigh = (LinearLayout) contentView.findViewById(R.id.lv_px_high);
		layoutLow = (LinearLayout) contentView.findViewById(R.id.lv_px_low);
		imageDefault = (ImageView) contentView.findViewById(R.id.im_px_default);
		imageHigh = (ImageView) contentView.findViewById(R.id.im_px_high);
		imageLow = (ImageView) contentView.findViewById(R.id.im_px_low);
		sortList = (MeasureItselfListview) contentView.findViewById(R.id.list_sort);
		updateText = (TextView) contentView.findViewById(R.id.tv_update);
		ListViewStyler.getInstance().style(sortList);
		
		// The current choice is sent even when nothing changed, and the panel then closes through
		// the animated dismiss.
		updateText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (sortChangeListener != null) 
				{
					sortChangeListener.onSelected(sortType, selectedName);
				}
				FundSortPopupWindow.this.dismiss();
			}
		});
		
		sortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Single choice: only the tapped position is marked selected, and selectedName
				// takes its name.
				for (int i = 0 ; i < sortItems.size(); i++) {
					if (i == position) {
						selectedName = sortItems.get(i).getName();
						sortItems.get(i).setSelected(true);
					}
					else {
						sortItems.get(i).setSelected(false);
					}
				}
				sortAdapter.notifyDataSetChanged();
			}
		});
		
		// Direction taps only change local state and icons; nothing is reported until the update
		// text is tapped.
		layoutDefault.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sortType = SortType.DEFAULT;
				updateSortIcons(sortType);
			}
		});
		
		layoutHigh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sortType = SortType.HIGH;
				updateSortIcons(sortType);
			}
		});
		
		layoutLow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sortType = SortType.LOW;
				updateSortIcons(sortType);
			}
		});
		
		// Moves from one full content height above to its normal place over 500 ms; hideAnimation
		// is the reverse.
		showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		showAnimation.setDuration(500);
		hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		hideAnimation.setDuration(500);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The window is removed only when the slide-up ends, so the panel stays on screen
				// for the 500 ms animation.
				hideAfterAnimation();
			}
		});
	}
	
	private void updateSortIcons(SortType type) {
		switch (type) {
		case DEFAULT:
			imageDefault.setImageResource(R.drawable.icon_fund_px_selector_select);
			imageHigh.setImageResource(R.drawable.icon_fund_px_selector_unselect);
			imageLow.setImageResource(R.drawable.icon_fund_px_selector_unselect);
			break;
		case HIGH:
			imageDefault.setImageResource(R.drawable.icon_fund_px_selector_unselect);
			imageHigh.setImageResource(R.drawable.icon_fund_px_selector_select);
			imageLow.setImageResource(R.drawable.icon_fund_px_selector_unselect);
			break;
		case LOW:
			imageDefault.setImageResource(R.drawable.icon_fund_px_selector_unselect);
			imageHigh.setImageResource(R.drawable.icon_fund_px_selector_unselect);
			imageLow.setImageResource(R.drawable.icon_fund_px_selector_select);
			break;
		}
	}
	
	public void setSortChangeListener(FundSelectListener listener) {
		sortChangeListener = listener;
	}
	
	/**
	 * Items are matched by name with equals; a name that matches nothing leaves every item
	 * unselected, and a duplicated name selects every match.
	 */
	public void setSelection(SortType type, String name) {
		sortType = type;
		selectedName = name;
		updateSelectedItem(selectedName);
		updateSortIcons(sortType);
	}
	
	private void updateSelectedItem(String name) {
		for (FundSortItem item : sortItems) {
			if (item.getName().equals(name)) {
				item.setSelected(true);
			}
			else {
				item.setSelected(false);
			}
		}
		sortAdapter.notifyDataSetChanged();
	}

	/**
	 * This only animates the content view and does not show the window; the caller shows the popup
	 * separately.
	 */
	public void showWithAnimation() {
		if(showAnimation!=null) {
			contentView.startAnimation(showAnimation);
		}
	}

	public void setDismissListener(OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}
	
	// 先播放收起动画，动画结束后才真正关闭
	@Override
	public void dismiss() {
		dismissHandler.onDismiss();
	}
	
	private OnDismissListener dismissHandler = new OnDismissListener() {

		@Override
		public void onDismiss() {

			// The outside listener is told at the start of closing, about 500 ms before the window
			// is actually removed.
			if(dismissListener != null) {
				dismissListener.onDismiss();
			}
			if(hideAnimation!=null) {
				contentView.startAnimation(hideAnimation);
			}
		}
	};
	
	/**
	 * Calls the base dismiss directly, skipping the override, so no further animation or listener
	 * call happens.
	 */
	private void hideAfterAnimation() {
		super.dismiss();
	}
}
