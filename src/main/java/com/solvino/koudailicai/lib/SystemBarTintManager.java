/*
 * Adds one plain view to the top of the activity's decor view, hidden at first. Its height is the
 * system status_bar_height dimension, read once through the inner config in the constructor.
 * Callers switch the view on and give it a colour or drawable, so that fill shows behind a
 * translucent status bar.
 */
package com.solvino.koudailicai.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the strip behind a translucent status bar: a view of the status bar's height laid over
 * the top of the activity's window.
 */
public class SystemBarTintManager {

	private final Activity activity;
	private final SystemBarConfig config;
	private final View statusBarTintView;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
		this.config = new SystemBarConfig();
		statusBarTintView = new View(activity);
		// The height is fixed here. If the status_bar_height resource is missing it is 0, and the
		// view takes no space even when visible.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				config.getStatusBarHeight());
		params.gravity = Gravity.TOP;
		statusBarTintView.setLayoutParams(params);
		statusBarTintView.setVisibility(View.GONE);
		((ViewGroup) activity.getWindow().getDecorView()).addView(statusBarTintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarVisiable(int visibility) {
		statusBarTintView.setVisibility(visibility);
	}

	public void setStatusBarTintColor(int color) {
		statusBarTintView.setBackgroundColor(color);
	}

	public void setStatusBarTintResource(int resId) {
		statusBarTintView.setBackgroundResource(resId);
	}

	public SystemBarConfig getConfig() {
		return config;
	}

	public class SystemBarConfig {
		public int getStatusBarHeight() {
			int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			// getIdentifier returns 0 when no such resource exists, so the check gives 0 instead
			// of looking up an invalid id.
			return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
		}
	}
}
