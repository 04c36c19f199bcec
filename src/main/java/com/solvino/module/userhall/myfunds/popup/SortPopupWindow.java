/*
 * Popup that shows the user's followed funds in a drag-sortable list, where rows can be reordered
 * or removed. setFunds replaces the list given to the adapter and clears the removed list. Drops
 * reorder entries through the adapter, and remove gestures record the entries they take out in
 * removedFunds. commitSort passes both lists to the registered FundListListener, so the expected
 * order is setFunds, show, edit, then commitSort.
 */
package com.solvino.module.userhall.myfunds.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.StringUtil;
import com.mobeta.android.dslv.DragSortListView;
import com.solvino.module.products.fund.sort.FundListListener;
import com.solvino.module.userhall.myfunds.adapter.FundsDragAdapter;
import com.solvino.module.userhall.myfunds.bean.ZiXuanFundsInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 基金排序弹出框
 * 
 */
public class SortPopupWindow extends PopupWindow {
	private Context context;
	private View contentView;
	private DragSortListView listView;
	private FundsDragAdapter adapter;
	private List<ZiXuanFundsInfo> zixuanFunds = new ArrayList<>();
	private List<ZiXuanFundsInfo> removedFunds = new ArrayList<>();
	private List<String> indexNames = new ArrayList<>(Arrays.asList("上证指数", "深圳成指"));
	private FundListListener listener;

	/**
	 * The height comes from the caller in pixels, and the width always matches the parent.
	 */
	public SortPopupWindow(Context context, int height) {
		super(context);
		this.context = context;
		// 设置布局的控件
		contentView = View.inflate(context,
				R.layout.view_myfunds_sort_popupwinow, null);
		listView = (DragSortListView) contentView
				.findViewById(R.id.other_drag_list);

		listView.setDropListener(dropListener);
		listView.setRemoveListener(removeListener);

		// The adapter is built on the zixuanFunds list that setFunds refills and commitSort
		// reports.
		adapter = new FundsDragAdapter(this.context, zixuanFunds);
		listView.setAdapter(adapter);

		setContentView(contentView);
		// 设置弹出窗体的宽
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		setHeight(height);

		ColorDrawable dw = new ColorDrawable(R.color.transparent);
		setBackgroundDrawable(dw);

		update();
		// This background is applied last, so it is the one in effect: fully transparent.
		this.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
	}

	/**
	 * 拖拽排序监听
	 */
	private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Dropping a row on its own position does nothing; otherwise the entry is removed at
			// from and inserted at to, for example from 0 to 2 moves the first fund to third
			// place.
			if (from != to) {
				ZiXuanFundsInfo item = (ZiXuanFundsInfo) adapter.getItem(from);
				adapter.removeItem(from);
				adapter.insertItem(item, to);
			}
		}
	};

	/**
	 * 删除监听
	 */
	private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			// Only entries with a null or empty url are removed and recorded; other entries stay
			// in the list.
			if (((ZiXuanFundsInfo) adapter.getItem(which)).getUrl() == null
					|| "".equals(((ZiXuanFundsInfo) adapter.getItem(which)).getUrl())) {
				removedFunds.add((ZiXuanFundsInfo) adapter.getItem(which));
				adapter.removeItem(which);
			}

			// Called in both cases so the row redraws after the swipe, even when the entry was
			// kept.
			adapter.notifyDataSetChanged();

		}
	};

	/**
	 * 通过传递list进来更新fundinfos
	 * 
	 * @param funds
	 */
	public void setFunds(List<ZiXuanFundsInfo> funds) {
		// Clears the removed entries too, so each new editing session reports only its own
		// removals.
		this.zixuanFunds.clear();
		this.zixuanFunds.addAll(funds);
		removedFunds.clear();
	}

	public void commitSort() {
		// Without a listener, committing does nothing.
		if (null != listener) {
			listener.onListChanged(zixuanFunds, removedFunds);
		}
	}

	public FundListListener getListener() {
		return listener;
	}

	public void setListener(FundListListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		// The caller's yoff is ignored and a fixed 15dp vertical offset is used instead.
		int offsetY = StringUtil.dpToPx(context, 15);
		super.showAsDropDown(anchor, xoff, offsetY);
	}

}
