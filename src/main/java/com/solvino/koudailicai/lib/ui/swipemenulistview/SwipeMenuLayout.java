/*
 * Builds one list row as a FrameLayout with the menu buttons beneath the content view, and slides
 * the content left to uncover them. The constructor turns each SwipeMenuItem into a button.
 * SwipeMenuListView's adapter calls setPosition on every bind, and the list's touch handling calls
 * smoothOpenMenu and smoothCloseMenu. The open flag, read through isOpen, is the state both sides
 * share.
 */
package com.solvino.koudailicai.lib.ui.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a SwipeMenuListView: the adapter's row over its menu buttons, which sit at the right
 * edge. Opening slides the row left by the menu's width; a button tap goes to the list's
 * OnMenuItemClickListener and closes the menu.
 */
public class SwipeMenuLayout extends FrameLayout {

	private final View contentView;
	private final SwipeMenu menu;
	private final SwipeMenuListView listView;
	private final LinearLayout menuView;
	private int position;
	private boolean open;

	public SwipeMenuLayout(View contentView, SwipeMenu menu, SwipeMenuListView listView) {
		super(contentView.getContext());
		this.contentView = contentView;
		this.menu = menu;
		this.listView = listView;
		menuView = new LinearLayout(getContext());
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenu.SwipeMenuItem item = menu.getMenuItems().get(i);
			TextView button = new TextView(getContext());
			button.setText(item.getTitle());
			button.setGravity(Gravity.CENTER);
			if (item.getTitleSize() > 0) {
				button.setTextSize(item.getTitleSize());
			}
			button.setTextColor(item.getTitleColor());
			button.setBackgroundDrawable(item.getBackground());
			// A copy of i for the listener; it becomes the button index the list reports.
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The list adds this row's position and menu before calling its listener, and
					// the menu closes after each tap.
					SwipeMenuLayout.this.listView.onMenuItemClick(SwipeMenuLayout.this, index);
					smoothCloseMenu();
				}
			});
			menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
		}
		// Added before the content, so the content draws on top and hides the buttons until it
		// slides; right gravity keeps the buttons under the strip the slide uncovers.
		addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// INVISIBLE rather than GONE, so the hidden buttons keep their size in the layout.
		setMenuVisible(false);
	}

	public View getContentView() {
		return contentView;
	}

	public SwipeMenu getMenu() {
		return menu;
	}

	public int getPosition() {
		return position;
	}

	void setPosition(int position) {
		this.position = position;
		// A reused row starts closed.
		open = false;
		contentView.setTranslationX(0);
		setMenuVisible(false);
	}

	public boolean isOpen() {
		return open;
	}

	/**
	 * The widths are summed: two items of 80 and 100 px give 180, the distance the content slides
	 * left.
	 */
	private int menuWidth() {
		int width = 0;
		for (SwipeMenu.SwipeMenuItem item : menu.getMenuItems()) {
			width += item.getWidth();
		}
		return width;
	}

	private void setMenuVisible(boolean visible) {
		menuView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void smoothOpenMenu() {
		open = true;
		setMenuVisible(true);
		contentView.animate().translationX(-menuWidth()).setDuration(200).start();
	}

	public void smoothCloseMenu() {
		open = false;
		contentView.animate().translationX(0).setDuration(200).withEndAction(new Runnable() {
			@Override
			public void run() {
				// A smoothOpenMenu during the 200 ms slide sets open back to true, so the menu
				// stays visible.
				if (!open) {
					setMenuVisible(false);
				}
			}
		}).start();
	}
}
