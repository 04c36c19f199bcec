package com.solvino.koudailicai.lib.ui.pulltorefresh.base;

/**
 * Holds the text the pull-to-refresh header shows while refreshing; the account tab picks one of
 * the server's "home_refresh_desc" lines into it.
 */
public class Utils {

	private static String refreshStr = "正在刷新...";

	public static String getRefreshStr() {
		return refreshStr;
	}

	public static void setRefreshStr(String str) {
		refreshStr = str;
	}
}
