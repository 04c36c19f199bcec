/*
 * Adds swipe-to-reveal menus to a ListView in two ways: it wraps the given adapter so each row
 * comes back inside a SwipeMenuLayout, and it watches touches itself. A down press records the
 * start point and the row under it, and closes a different row that is open. A move that passes
 * isHorizontalSwipe turns the gesture into a swipe, which the list then keeps from its own
 * scrolling. On release the row opens or closes by the direction of travel, and openRow remembers
 * the row opened last.
 */
package com.solvino.koudailicai.lib.ui.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows hide a menu (made by the SwipeMenuCreator) behind them: swiping a row left
 * opens its menu, swiping right or touching another row closes it, and a menu tap goes to the
 * OnMenuItemClickListener with the row's position and the button's index.
 */
public class SwipeMenuListView extends ListView {

	public interface SwipeMenuCreator {
		void create(SwipeMenu menu);
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(SwipeMenuLayout swipeMenuLayout, int position, SwipeMenu menu, int index);
	}

	/**
	 * Called once for each newly built row; a reused row that gets back the same content view
	 * keeps its menu.
	 */
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private final int touchSlop;
	private float downX;
	private float downY;
	private SwipeMenuLayout touchedRow;
	private SwipeMenuLayout openRow;
	private boolean swiping;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		onMenuItemClickListener = listener;
	}

	/**
	 * Called by a row's button; with no listener set, the tap only closes the menu.
	 */
	void onMenuItemClick(SwipeMenuLayout row, int index) {
		if (onMenuItemClickListener != null) {
			onMenuItemClickListener.onMenuItemClick(row, row.getPosition(), row.getMenu(), index);
		}
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Only a recycled SwipeMenuLayout is reused, and its inner content view goes back
				// to the wrapped adapter as that adapter's convertView.
				SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
				View content = adapter.getView(position, row != null ? row.getContentView() : null, parent);
				// A new row, menu and set of buttons are made when there is nothing to reuse, or
				// when the adapter returned a different view from the one it was given.
				if (row == null || content != row.getContentView()) {
					SwipeMenu menu = new SwipeMenu(getContext());
					if (menuCreator != null) {
						menuCreator.create(menu);
					}
					row = new SwipeMenuLayout(content, menu, SwipeMenuListView.this);
				}
				// Resets the row to closed, so a recycled open row doesn't show its menu at
				// another position.
				row.setPosition(position);
				return row;
			}

			@Override
			public void registerDataSetObserver(android.database.DataSetObserver observer) {
				adapter.registerDataSetObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(android.database.DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			// pointToPosition gives -1 outside any row; getChildAt returns null for the resulting
			// index, so touchedRow becomes null and swiping is blocked.
			View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			touchedRow = row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
			if (openRow != null && openRow != touchedRow && openRow.isOpen()) {
				openRow.smoothCloseMenu();
				openRow = null;
				// Returning true takes the whole gesture, so this touch only closes the open row
				// and never reaches the row under the finger.
				return true;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
			// Intercepting here pulls the rest of the gesture away from the child row and into
			// onTouchEvent.
			swiping = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Needed when no child took the down event, because then the moves come straight here and
		// skip onInterceptTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && !swiping && isHorizontalSwipe(ev)) {
			swiping = true;
		}
		if (swiping) {
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				swiping = false;
				if (touchedRow != null) {
					// Any net leftward travel opens the menu; rightward or zero travel closes it.
					if (ev.getX() < downX) {
						touchedRow.smoothOpenMenu();
						openRow = touchedRow;
					} else {
						touchedRow.smoothCloseMenu();
					}
				}
			}
			// Every event is consumed while swiping, so the list doesn't scroll.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isHorizontalSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		// A swipe needs a row plus horizontal travel that passes the touch slop and exceeds the
		// vertical travel. With a slop of 16, dx 30 and dy 10 pass, while dx 30 and dy 40 don't.
		return touchedRow != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}
}
