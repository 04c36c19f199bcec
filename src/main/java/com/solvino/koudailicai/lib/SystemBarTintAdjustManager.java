/*
 * Cached singleton that tints an activity's status bar. setActivity picks the target, and it must
 * run before setStatusBar, which reads mActivity. setStatusBar turns on translucent status on API
 * 19+, pads the content root down by the status bar height, and applies a color or color resource
 * through SystemBarTintManager. The shorter overloads pass setFlag true, and the two-argument one
 * also passes a null root so the content's first child is used.
 */
package com.solvino.koudailicai.lib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class SystemBarTintAdjustManager {
	private Activity mActivity;
	private static SystemBarTintAdjustManager manager;

	private SystemBarTintAdjustManager() {
	}

	public static SystemBarTintAdjustManager getInstance() {
		if (manager == null) {
			manager = new SystemBarTintAdjustManager();
		}
		return manager;
	}

	public SystemBarTintAdjustManager setActivity(Activity activity) {
		// Writes to the static instance, which is the same object as this when obtained through
		// getInstance.
		manager.mActivity = activity;
		return manager;
	}

	public synchronized void setStatusBar(int value, boolean resource,
			View rootView, boolean setFlag) {
		// This helper only supplies the status bar height; tinting uses the new one created below.
		SystemBarTintManager systemBarTintHelper = new SystemBarTintManager(
				mActivity);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (rootView == null) {
				rootView = getRootView(mActivity);
			}
			// Padding is applied only while the top padding is at most 10 px, so repeated calls
			// don't stack the status bar height; setFlag false zeroes all four paddings instead.
			if ((rootView != null) && (rootView.getPaddingTop() <= 10)
					&& setFlag) {
				// 预防在控制状态栏便宜测试的时候老是累加
				rootView.setPadding(0, systemBarTintHelper.getConfig()
						.getStatusBarHeight(), 0, 0);
			} else if ((rootView != null) && !setFlag) {
				rootView.setPadding(0, 0, 0, 0);
			}
			// Set whenever the API is 19 or above, whichever padding branch ran.
			setTranslucentStatus(true);
		}
		systemBarTintHelper = new SystemBarTintManager(mActivity);
		systemBarTintHelper.setStatusBarTintEnabled(true);
		// With resource true, value is a color resource id; otherwise it is a color int.
		if (resource) {
			systemBarTintHelper.setStatusBarTintResource(value);
		} else {
			systemBarTintHelper.setStatusBarTintColor(value);
		}
	}

	public synchronized void setStatusBar(int value, boolean resource) {
		this.setStatusBar(value, resource, null, true);
	}

	public synchronized void setStatusBar(int value, boolean resource,
			View rootView) {
		this.setStatusBar(value, resource, rootView, true);
	}

	/**
	 * 设置沉侵状态栏
	 * 
	 * @param on
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = mActivity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 获取根view
	 * 
	 * @param activity
	 * @return
	 */
	private View getRootView(Activity activity) {
		// Returns the first child of android.R.id.content; when there is none, the result is null
		// and the padding steps are skipped.
		View content = (ViewGroup) activity.findViewById(android.R.id.content);
		return ((ViewGroup) content).getChildAt(0);
	}

}
