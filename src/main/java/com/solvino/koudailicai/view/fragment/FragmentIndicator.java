package com.solvino.koudailicai.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvino.koudailicai.view.KDLCApplication;

/**
 * The main screen's bottom tab bar: home, products, discover, account. A tap on another tab asks
 * the listener to switch to it (the host then calls setIndicator); a tap on the current tab is a
 * reselect, two quick ones a double tap. The discover tab carries a red dot while the
 * "discovery_show_red_dot" flag is on and it is not the current tab.
 */
public class FragmentIndicator extends LinearLayout {

	public interface IndicateListener {
		void onTabSelected(View view, int index);

		void onTabReselected();

		void onTabDoubleTap();

		void onLoginRequired();

		void onBounceShow();

		void onBounceDismiss();
	}

	private static final String[] TITLES = { "首页", "理财", "发现", "我的" };
	private static final int DISCOVER = 2;
	private static final long DOUBLE_TAP_TIME = 300;

	public static int currentIndex;
	private static FragmentIndicator instance;

	private final TextView[] tabs = new TextView[TITLES.length];
	private final View redDot;
	private IndicateListener onIndicateListener;
	private long lastTapTime;

	public FragmentIndicator(Context context) {
		this(context, null);
	}

	public FragmentIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		float density = getResources().getDisplayMetrics().density;
		redDot = new View(context);
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(Color.RED);
		redDot.setBackgroundDrawable(dot);
		for (int i = 0; i < TITLES.length; i++) {
			FrameLayout cell = new FrameLayout(context);
			TextView tab = new TextView(context);
			tab.setText(TITLES[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(v);
				}
			});
			cell.addView(tab, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			if (i == DISCOVER) {
				FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams((int) (8 * density), (int) (8 * density),
						Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				dotParams.setMargins((int) (20 * density), (int) (6 * density), 0, 0);
				cell.addView(redDot, dotParams);
			}
			addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
			tabs[i] = tab;
		}
		instance = this;
		setIndicator(currentIndex);
	}

	/**
	 * Acts as a tap on the given tab. Without a tab it goes to the product list when the
	 * "goProductList" flag asks for it (and clears the flag).
	 */
	public void selectTab(View view) {
		int index = -1;
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == view) {
				index = i;
			}
		}
		if (view == null && "1".equals(KDLCApplication.instance.getPreference("goProductList"))) {
			KDLCApplication.instance.setPreference("goProductList", "0");
			index = 1;
		}
		if (index < 0 || onIndicateListener == null) {
			return;
		}
		if (index != currentIndex) {
			lastTapTime = 0;
			onIndicateListener.onTabSelected(view, index);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (now - lastTapTime < DOUBLE_TAP_TIME) {
			lastTapTime = 0;
			onIndicateListener.onTabDoubleTap();
		} else {
			lastTapTime = now;
			onIndicateListener.onTabReselected();
		}
	}

	public void setOnIndicateListener(IndicateListener listener) {
		onIndicateListener = listener;
	}

	public IndicateListener getOnIndicateListener() {
		return onIndicateListener;
	}

	/** Marks tab which as the current one. */
	public void setIndicator(int which) {
		currentIndex = which;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == which ? 0xfff03232 : 0xff666666);
		}
		refresh();
	}

	/** Shows or hides the discover tab's red dot from the stored flag. */
	public static void refresh() {
		if (instance == null) {
			return;
		}
		boolean show = KDLCApplication.instance != null
				&& "1".equals(KDLCApplication.instance.getPreference("discovery_show_red_dot")) && currentIndex != DISCOVER;
		instance.redDot.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
