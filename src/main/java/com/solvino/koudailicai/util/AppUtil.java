package com.solvino.koudailicai.util;

/**
 * Account-screen helpers.
 */
public class AppUtil {

	public static String formatPhone(String mobile) {
		return StringUtil.formatPhone(mobile);
	}

	/** The photo upload address with the client's parameters. */
	public static String buildUploadUrl(String url) {
		return StringUtil.buildUrl(url);
	}
}
