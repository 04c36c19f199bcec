/*
 * Builds, without inflating a layout, a white vertical panel with an optional title above a grid.
 * It wraps the panel in a full-width popup and returns the popup unshown, so the caller decides
 * where to show it. The grid made by the most recent call is kept only through a weak reference.
 */
package com.solvino.koudailicai.util.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.share.SimplePopupWindow;

import java.lang.ref.WeakReference;

/**
 * The filter popup of a list screen: a grid of choices, which the screen shows under its title
 * bar. getGridView gives the grid of the popup made last, while its screen still holds it.
 */
public class FilterPopupHelper {

	/**
	 * Weak so that the helper does not keep a closed screen's views alive; get() returns null once
	 * the grid has been collected.
	 */
	private static WeakReference<GridView> lastGrid;

	public static SimplePopupWindow showFilterPopup(Context context, int numColumns, String title,
			ListAdapter adapter, AdapterView.OnItemClickListener itemClickListener,
			PopupWindow.OnDismissListener dismissListener) {
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(0xffffffff);
		// 10 dp converted to pixels, used as the panel padding and as both grid spacings.
		int padding = StringUtil.dpToPx(context, 10);
		content.setPadding(padding, padding, padding, padding);
		if (!StringUtil.isEmpty(title)) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			content.addView(titleView);
		}
		GridView gridView = new GridView(context);
		// Replaced on every call, so getGridView gives the newest popup's grid even while an older
		// popup is still showing.
		lastGrid = new WeakReference<GridView>(gridView);
		gridView.setNumColumns(numColumns);
		gridView.setVerticalSpacing(padding);
		gridView.setHorizontalSpacing(padding);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
		content.addView(gridView);

		SimplePopupWindow popup = new SimplePopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popup.setOnDismissListener(dismissListener);
		return popup;
	}

	public static GridView getGridView() {
		return lastGrid == null ? null : lastGrid.get();
	}
}
