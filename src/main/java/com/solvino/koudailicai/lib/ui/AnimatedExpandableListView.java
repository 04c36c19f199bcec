/*
 * Adds fades to expanding and collapsing a group. Expanding happens at once, and the fade-in is
 * posted to run after the list has laid out the new child rows. Collapsing fades out the group's
 * child rows on screen first and only collapses when that fade ends. Both directions find those
 * rows through visibleChildren, which maps each on-screen view to its packed position. The nested
 * adapter makes the child count and child views come from its abstract "real" methods.
 */
package com.solvino.koudailicai.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups can open and close with their children fading in or out. Its
 * adapter gives the real child count and views through getRealChildrenCount / getRealChildView.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private static final int DURATION = 250;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void expandGroupWithAnimation(final int groupPosition) {
		expandGroup(groupPosition);
		// Posted because, right after expandGroup, the new child rows are not yet laid out as
		// children of the list.
		post(new Runnable() {
			@Override
			public void run() {
				for (View child : visibleChildren(groupPosition)) {
					Animation fade = new AlphaAnimation(0f, 1f);
					fade.setDuration(DURATION);
					child.startAnimation(fade);
				}
			}
		});
	}

	public void collapseGroupWithAnimation(final int groupPosition) {
		java.util.List<View> children = visibleChildren(groupPosition);
		// None of the group's rows are on screen (already collapsed or scrolled away), so there is
		// nothing to fade and the group collapses at once.
		if (children.isEmpty()) {
			collapseGroup(groupPosition);
			return;
		}
		Animation fade = new AlphaAnimation(1f, 0f);
		fade.setDuration(DURATION);
		// Fill-after keeps the faded rows transparent after the fade, until collapseGroup removes
		// them.
		fade.setFillAfter(true);
		fade.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				collapseGroup(groupPosition);
				// Clears the animation from every row on screen, so a row view reused for another
				// position does not stay hidden by the finished fade.
				for (int i = 0; i < getChildCount(); i++) {
					getChildAt(i).clearAnimation();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		for (View child : children) {
			child.startAnimation(fade);
		}
	}

	private java.util.List<View> visibleChildren(int groupPosition) {
		java.util.List<View> children = new java.util.ArrayList<View>();
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			// getFirstVisiblePosition() + i is the flat list position of child i;
			// getExpandableListPosition turns it into a packed value holding type, group and
			// child.
			long position = getExpandableListPosition(first + i);
			if (getPackedPositionType(position) == PACKED_POSITION_TYPE_CHILD
					&& getPackedPositionGroup(position) == groupPosition) {
				children.add(getChildAt(i));
			}
		}
		return children;
	}

	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		public abstract int getRealChildrenCount(int groupPosition);

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent);

		/**
		 * Final, so subclasses can supply children only through getRealChildrenCount and
		 * getRealChildView.
		 */
		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		}
	}
}
