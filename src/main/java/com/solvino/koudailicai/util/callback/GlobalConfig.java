/*
 * Keeps the remote config as ConfigData. The constructor parses the saved copy synchronously.
 * load() asks the server, and only on an accepted answer swaps the value, overwrites the saved
 * file with the raw response and calls the listener. A failed request or a rejected answer leaves
 * the previous value in place. The getters give null while neither the file nor the server has
 * supplied a valid config.
 */
package com.solvino.koudailicai.util.callback;

import com.solvino.koudailicai.lib.http.HttpRequestGet;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.util.config.AppConstants2;
import com.galvovo.codec.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程配置(AppConstants2.configUrl): {"code":0,"data":{"下标":"取值",...}}。
 * 取到的配置保存在 files 目录下, 下次启动先用保存的; 没有配置时各调用方用自己的默认值。
 */
public class GlobalConfig {

	public interface ConfigListener {
		void onConfigReady();
	}

	private static final String FILE_NAME = "global_config.json";

	private final File file;
	private final ConfigListener listener;
	/**
	 * Volatile so that a replacement made in the response callback is seen by readers on other
	 * threads.
	 */
	private volatile ConfigData config;

	public GlobalConfig(String filesPath, ConfigListener listener) {
		this.file = new File(filesPath, FILE_NAME);
		this.listener = listener;
		// Reading the file here does disk I/O on the constructing thread. A missing, unreadable or
		// rejected file gives a null config.
		this.config = parse(readFile());
	}

	/**
	 * 请求最新配置, 成功后保存并通知 listener
	 */
	public void load() {
		HttpRequestGet request = new HttpRequestGet(AppConstants2.configUrl, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				ConfigData data = parse(response.toString());
				if (data != null) {
					config = data;
					// The raw response is saved rather than the map, so the next start re-parses
					// it through the same checks in parse.
					writeFile(response.toString());
					listener.onConfigReady();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.warn("GlobalConfig", "load failed: " + error);
			}
		});
		RequestManager.addRequest(request, this);
	}

	public ConfigData getConfig() {
		return config;
	}

	public boolean isReady() {
		return config != null;
	}

	public String getValue(int index) {
		return config == null ? null : config.getValue(index);
	}

	public String getLabel(int index) {
		return getValue(index);
	}

	private static ConfigData parse(String text) {
		if (text == null) {
			return null;
		}
		try {
			JSONObject root = new JSONObject(text);
			JSONObject data = root.optJSONObject("data");
			// Accepted only when code is exactly 0 and data is an object. For example,
			// {"code":1,"data":{}}, or a missing code (read as -1), gives null.
			if (root.optInt("code", -1) != 0 || data == null) {
				return null;
			}
			Map<String, String> values = new HashMap<String, String>();
			for (Iterator<String> keys = data.keys(); keys.hasNext();) {
				String key = keys.next();
				// Every value is stored as a string: the number 5 becomes "5", and a nested object
				// becomes its JSON text.
				values.put(key, data.optString(key));
			}
			return new ConfigData(values);
		} catch (JSONException e) {
			return null;
		}
	}

	private String readFile() {
		if (!file.exists()) {
			return null;
		}
		byte[] bytes = new byte[(int) file.length()];
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			int read = 0;
			while (read < bytes.length) {
				int n = in.read(bytes, read, bytes.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return new String(bytes, 0, read, "UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	private void writeFile(String text) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			Logger.warn("GlobalConfig", "save failed: " + e);
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
