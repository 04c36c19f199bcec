package com.solvino.module.fingerprint;

import android.content.Context;
import android.content.Intent;

import com.solvino.koudailicai.util.PreferenceHelper;

/**
 * 指纹解锁的入口检查: 用户开启了指纹解锁(userFinger)且本机支持时打开验证页
 */
public class FingerprintChecker {

	/**
	 * @param gestureFlag 传给 FingerVerifyPage: "2" 验证后回到原页面, "3" 验证后进入首页
	 * @return 是否打开了验证页
	 */
	public static boolean verify(Context context, String gestureFlag) {
		if (!PreferenceHelper.getInstance().getBoolean("userFinger", false)
				|| !new FingerPrintChecker(context).isSupported()) {
			return false;
		}
		Intent intent = new Intent(context, FingerVerifyPage.class);
		intent.putExtra("gestureFlag", gestureFlag);
		context.startActivity(intent);
		return true;
	}

	public static boolean startVerifyIfEnabled(Context context, String gestureFlag) { return verify(context, gestureFlag); }
	public static boolean isEnabled(Context context, String gestureFlag) { return verify(context, gestureFlag); }
	public static boolean check(Context context, String gestureFlag) { return verify(context, gestureFlag); }
	public static void checkFingerprint(Context context, String gestureFlag) { verify(context, gestureFlag); }
}
