/*
 * After the rows are drawn, dispatchDraw finds the nearest section row at or above the first
 * visible position. It then draws that row's view over the top edge, unless the row itself is
 * already fully in view there. The drawn view comes from the adapter and is cached with its
 * position. A data change or a new adapter resets the cached position, so the next draw asks the
 * adapter for a fresh view. When the next section row comes up from below, the pinned copy is
 * shifted up by the overlap so it looks pushed off. Header rows are left out by using the wrapped
 * adapter and subtracting the header count.
 */
package com.solvino.koudailicai.lib.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the section row above the first visible row drawn at its top. Section rows
 * are those whose view type the adapter reports as pinned; the next section pushes the pinned one
 * up as it arrives.
 */
public class PinnedSectionListView extends ListView {

	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View pinnedView;
	private int pinnedPosition = -1;
	private ListAdapter observedAdapter;

	/**
	 * Only the position is reset; then section never equals pinnedPosition, so the next draw
	 * builds the pinned view again from the changed data.
	 */
	private final DataSetObserver sectionObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			pinnedPosition = -1;
		}

		@Override
		public void onInvalidated() {
			pinnedPosition = -1;
		}
	};

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering stops a replaced adapter's changes from resetting this list's pinned
		// position.
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(sectionObserver);
			observedAdapter = null;
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerDataSetObserver(sectionObserver);
			observedAdapter = adapter;
		}
		pinnedPosition = -1;
	}

	private boolean isPinned(ListAdapter adapter, int position) {
		// Only called after dispatchDraw has checked that the unwrapped adapter is a
		// PinnedSectionListAdapter.
		return ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter sections = getAdapter();
		if (sections instanceof HeaderViewListAdapter) {
			sections = ((HeaderViewListAdapter) sections).getWrappedAdapter();
		}
		if (!(sections instanceof PinnedSectionListAdapter)) {
			return;
		}
		int first = getFirstVisiblePosition();
		int offset = getHeaderViewsCount();
		int section = -1;
		// The search starts at the first visible data position, clamped to the last item, and
		// walks upward. While header rows fill the top, first − offset is negative and no section
		// is found.
		for (int i = Math.min(first - offset, sections.getCount() - 1); i >= 0; i--) {
			if (isPinned(sections, i)) {
				section = i;
				break;
			}
		}
		// No section above, or the section row itself is fully in view at the top: nothing to pin.
		if (section < 0 || getChildCount() == 0 || (section + offset == first && getChildAt(0).getTop() >= 0)) {
			return;
		}
		if (section != pinnedPosition || pinnedView == null) {
			pinnedView = sections.getView(section, section == pinnedPosition ? pinnedView : null, this);
			pinnedPosition = section;
		}
		// The view is measured on every draw to the list's width inside its padding, with
		// unbounded height.
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		pinnedView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
		int top = 0;
		// The search starts at child 1, since child 0 is the row the pinned copy covers.
		for (int i = 1; i < getChildCount(); i++) {
			int position = first + i - offset;
			if (position >= 0 && position < sections.getCount() && isPinned(sections, position)) {
				// With a pinned view 40 px tall and the next section row's top at 25, top is −15,
				// so the copy's bottom meets that row. Once the row's top reaches 40 or more, min
				// keeps the copy at 0.
				top = Math.min(0, getChildAt(i).getTop() - pinnedView.getMeasuredHeight());
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		pinnedView.draw(canvas);
		canvas.restore();
	}
}
