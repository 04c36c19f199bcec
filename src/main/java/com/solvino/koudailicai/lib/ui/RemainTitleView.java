package com.solvino.koudailicai.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.solvino.koudailicai.R;

/**
 * Title bar whose title can be tapped (the bill screens pick a month with it) and carries an
 * arrow showing whether its popup is open.
 */
public class RemainTitleView extends TitleView {

	public RemainTitleView(Context context) {
		super(context);
	}

	public RemainTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TextView titleText() {
		return (TextView) findViewById(R.id.title_text);
	}

	public void showMidButton(View.OnClickListener listener) {
		titleText().setVisibility(View.VISIBLE);
		titleText().setOnClickListener(listener);
	}

	public void Aarrw(int resId) {
		titleText().setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
	}

	public void hideArrawImage() {
		titleText().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}
}
