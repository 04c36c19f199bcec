/*
 * Holds the ordered buttons for one row's swipe menu. A SwipeMenuCreator fills a fresh SwipeMenu
 * through addMenuItem, and SwipeMenuLayout reads getMenuItems once, while it builds the row,
 * turning each SwipeMenuItem into a button.
 */
package com.solvino.koudailicai.lib.ui.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons behind one list row, in order from left to right; filled by the list's
 * SwipeMenuCreator.
 */
public class SwipeMenu {

	private final Context context;
	/**
	 * A button's index in this list is the index reported to OnMenuItemClickListener. getMenuItems
	 * hands out this same list, not a copy.
	 */
	private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}

	public static class SwipeMenuItem {
		private final Context context;
		private String title;
		private Drawable background;
		/**
		 * Used as the button's layout width in pixels; SwipeMenuLayout adds up the widths to get
		 * how far the row slides open.
		 */
		private int width;
		/**
		 * Passed to TextView.setTextSize, which reads it as sp; the default of 0 keeps the
		 * TextView's own size.
		 */
		private int titleSize;
		private int titleColor;

		public SwipeMenuItem(Context context) {
			this.context = context;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public Drawable getBackground() {
			return background;
		}

		public void setBackground(Drawable background) {
			this.background = background;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getTitleSize() {
			return titleSize;
		}

		public void setTitleSize(int titleSize) {
			this.titleSize = titleSize;
		}

		public int getTitleColor() {
			return titleColor;
		}

		public void setTitleColor(int titleColor) {
			this.titleColor = titleColor;
		}
	}
}
