package com.solvino.koudailicai.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that takes the full height of all its rows, for use inside a scrolling page.
 */
public class MeasureItselfGridView extends GridView {

	private Context mContext;

	public MeasureItselfGridView(Context context) {
		super(context);
	}

	public MeasureItselfGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
