/*
 * Reads the active network from ConnectivityManager and reports whether it is connected, whether
 * it is Wi-Fi, and a coarse type name. download fetches a URL on a new thread and stores the bytes
 * with SDCardUtils. Each check asks the system afresh, and a missing manager or network counts as
 * not connected.
 */
package com.solvino.koudailicai.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.solvino.koudailicai.lib.http.SDCardUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state for the screens, the device report and the hybrid package updates.
 */
public class NetworkUtil {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null, which is read as no network.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** "wifi", "2g", "3g", "4g", or "none" without a connection. */
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Only non-Wi-Fi connections get here. LTE is 4g and the five older subtypes are 2g; every
		// other subtype, including an unknown one, is reported as 3g.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4g";
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2g";
		default:
			return "3g";
		}
	}

	public static String getNetType(Context context) {
		return getNetworkType(context);
	}

	/** Fetches an image in the background into the SD card cache that SDCardUtils.readImage reads. */
	public static void download(final String url) {
		// Each call starts its own thread and returns at once, so callers get no result or error.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				InputStream in = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					in = connection.getInputStream();
					// The whole body is buffered in memory before saving, so a failed read leaves
					// nothing stored.
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
					in.close();
					connection.disconnect();
					SDCardUtils.saveImage(url, out.toByteArray());
				} catch (Exception e) {
					// Any failure, from connecting through saving, is only printed.
					e.printStackTrace();
				} finally {
					// The finally block closes again whatever the success path did not reach.
					if (in != null) {
						try {
							in.close();
						} catch (Exception ignored) {
						}
					}
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}
}
