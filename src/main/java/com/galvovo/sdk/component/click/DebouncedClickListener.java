/*
 * Click listener base that forwards a click to onNoDoubleClick only when more than 600 ms have
 * passed since the last forwarded click, swallowing faster repeats.
 */
package com.galvovo.sdk.component.click;

import android.view.View;

import java.util.Calendar;

/**
 * Describe : 防止重复点击
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
	private  long lastClickTime = 0;
	/**
	 * 时间间隔
	 */
	public static final int MIN_CLICK_DELAY_TIME = 600;

	public abstract void onNoDoubleClick(View v);

	public void onClick(View v) {
		Calendar calendar = Calendar.getInstance();
		long currentTime = calendar.getTimeInMillis();
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}
	}
}
