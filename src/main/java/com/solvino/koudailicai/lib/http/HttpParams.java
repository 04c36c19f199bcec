/*
 * Holds request parameters in insertion order, because it extends LinkedHashMap. add returns this,
 * so calls can be chained. toString renders the entries as a query string.
 */
package com.solvino.koudailicai.lib.http;

import com.solvino.koudailicai.util.StringUtil;
import com.galvovo.codec.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class HttpParams extends LinkedHashMap<String, String> {
	private static final long serialVersionUID = 8112047472727256876L;

	/**
	 * A repeated key replaces the earlier value but keeps its original position.
	 */
	public HttpParams add(String key, String value) {
		put(key, value);
		return this;
	}

	/**
	 * 把参数转换成字符串，参数key和值以"="连接,以“＆”连接多个参数。 samply:key1=value1&key2=value2
	 * 
	 * @return 字符串
	 */
	@Override
	public String toString() {
		String params = "";
		Set<Map.Entry<String, String>> entries = entrySet();
		for (Map.Entry<String, String> entry : entries) {
			try {
				// Null or empty values are written as "key=". Keys are not URL-encoded; values are
				// encoded as UTF-8. For example, {a:"1 2", b:null} becomes "a=1+2&b=".
				if (StringUtil.isEmpty(entry.getValue())) {
					Logger.info(entry.getKey() + " is null");
					params += entry.getKey() + "="
							+ URLEncoder.encode("", "utf-8") + "&";
				} else {
					params += entry.getKey()
							+ "="
							+ URLEncoder.encode(entry.getValue(), "utf-8")
							+ "&";
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Removes the trailing "&". An empty map yields "".
		if (params.length() > 0) {
			params = params.substring(0, params.length() - 1);
		}
		return params;
	}
}
