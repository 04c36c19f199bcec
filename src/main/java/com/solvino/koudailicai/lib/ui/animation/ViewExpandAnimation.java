package com.solvino.koudailicai.lib.ui.animation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * Opens a hidden detail view (or one folded to height 0) by growing its height from 0, or closes a
 * shown one by shrinking it to 0 and hiding it. The arrow beside it shows the expanded image while
 * open and the default one while closed (without images it turns upside down while open).
 */
public class ViewExpandAnimation extends Animation {

	private final View view;
	private final ImageView arrow;
	private final int expandDraId;
	private int defaultDraId;
	private final boolean expand;
	private final int fullHeight;

	public ViewExpandAnimation(View view, ImageView arrow, Context context) {
		this(view, arrow, 300, 0, context, 0);
	}

	/**
	 * @param heightDp the open height in dp; 0 measures the view
	 */
	public ViewExpandAnimation(View view, ImageView arrow, int duration, int heightDp, Context context, int expandDraId) {
		this.view = view;
		this.arrow = arrow;
		this.expandDraId = expandDraId;
		setDuration(duration);
		expand = view.getVisibility() != View.VISIBLE || (view.getLayoutParams() != null && view.getLayoutParams().height == 0);
		if (heightDp > 0) {
			fullHeight = (int) (heightDp * context.getResources().getDisplayMetrics().density + 0.5f);
		} else {
			int width = ((View) view.getParent()) == null ? 0 : ((View) view.getParent()).getWidth();
			view.measure(View.MeasureSpec.makeMeasureSpec(width, width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			fullHeight = view.getMeasuredHeight();
		}
		if (expand) {
			setHeight(0);
			view.setVisibility(View.VISIBLE);
		}
		if (arrow != null) {
			if (expandDraId != 0) {
				arrow.setImageResource(expand ? expandDraId : defaultDraId);
			} else {
				arrow.setRotation(expand ? 180 : 0);
			}
		}
	}

	public void setDefaultDraId(int defaultDraId) {
		this.defaultDraId = defaultDraId;
		if (!expand && arrow != null && defaultDraId != 0) {
			arrow.setImageResource(defaultDraId);
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		setHeight((int) (fullHeight * (expand ? interpolatedTime : 1 - interpolatedTime)));
		if (interpolatedTime >= 1.0f) {
			if (expand) {
				setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				view.setVisibility(View.GONE);
				setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
	}

	private void setHeight(int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			lp.height = height;
			view.requestLayout();
		}
	}
}
