/*
 * Gives the app version name and code as fixed constants, and the device model and OS release read
 * from Build.
 */
package com.solvino.koudailicai.util;

import android.os.Build;

public class DeviceInfo {
	public static String getAppVersionName() {
		// Hard-coded here, not read from the installed package.
		return "6.2.1";
	}

	public static int getAppVersionCode() {
		return 61;
	}

	public static String getDeviceModel() {
		String model = "";
		// Falls back to the empty string if reading Build fails.
		try {
			model = Build.MODEL;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return model;
	}

	public static String getOsVersion() {
		String version = "";
		try {
			version = Build.VERSION.RELEASE;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return version;
	}
}
