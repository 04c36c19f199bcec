/*
 * Makes a ListView lay out at its full content height instead of scrolling, so it can sit inside
 * another scrolling container.
 */
package com.solvino.koudailicai.view.credits;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class InnerListView extends ListView {

	public InnerListView(Context context) {
		super(context);
	}
	
	public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
	}
	
	public InnerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is capped at AT_MOST with the largest size a MeasureSpec can hold (its top
        // two bits store the mode), so every row is measured and the list reports their total
        // height.
        int expand_spec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expand_spec);
	} 
	
}
