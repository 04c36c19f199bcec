/*
 * Adds a query string to a URL, joining with "&" when the URL already has a "?" and with "?"
 * otherwise.
 */
package com.solvino.koudailicai.util;

public final class UrlUtils {
	private UrlUtils() {
	}

	public static String appendQuery(String url, String params) {
		// A null or empty params gives the url back unchanged; otherwise url must not be null.
		if (params == null || "".equals(params)) {
			return url;
		}
		StringBuilder builder = new StringBuilder();
		builder.append(url);
		// For example, "/p?x=1" with "y=2" gives "/p?x=1&y=2", while "/p" gives "/p?y=2". params
		// is appended as given, with no encoding.
		builder.append(url.indexOf("?") != -1 ? "&" : "?");
		builder.append(params);
		return builder.toString();
	}
}
