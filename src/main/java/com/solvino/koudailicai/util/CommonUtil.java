package com.solvino.koudailicai.util;

import android.content.Context;
import android.content.Intent;

import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;

/**
 * The older helper name some screens still call; each member is the StringUtil operation of the
 * same meaning.
 */
public class CommonUtil {

	public static boolean isEmpty(String text) {
		return StringUtil.isEmpty(text);
	}

	public static int dip2px(Context context, float dp) {
		return StringUtil.dpToPx(context, dp);
	}

	public static int sp2px(Context context, float sp) {
		return StringUtil.sp2px(context, sp);
	}

	/** Rounded half up to two decimals. */
	public static float roundFloat(float value) {
		return (float) StringUtil.round(value);
	}

	public static String getServiceUrl(int key, String defaultUrl) {
		return StringUtil.getConfigUrl(key, defaultUrl);
	}

	public static void startWithLogin(Context context, Intent intent) {
		StringUtil.startActivityOrLogin(context, intent);
	}

	public static void stopRefresh(PullToRefreshBase<?> view) {
		StringUtil.stopRefresh(view);
	}
}
