/*
 * Starts the system security settings screen from the given context, where the user can enroll
 * fingerprints.
 */
package com.solvino.module.fingerprint;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * 打开系统安全设置去录入指纹
 */
public class FingerPrintSettingsLauncher {

	public static void launch(Context context) {
		context.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
	}
}
