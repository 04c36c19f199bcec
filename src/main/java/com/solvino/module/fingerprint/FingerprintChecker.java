/*
 * Decides which unlock page, if any, to open. A logged-in user whose gesture preference is neither
 * empty nor "0" gets GestureVerifyActivity. Otherwise, when userFinger is on and fingerprint
 * hardware is detected, FingerVerifyPage opens. gestureFlag is passed unchanged to either page.
 * The four extra methods all delegate to verify, so each of them, isEnabled and check included,
 * may start a page.
 */
package com.solvino.module.fingerprint;

import android.content.Context;
import android.content.Intent;

import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.selfcenter.Gesture.GestureVerifyActivity;

/**
 * 解锁的入口检查: 登录用户设了手势密码时打开手势验证页, 开启了指纹解锁(userFinger)且本机支持时打开指纹验证页
 */
public class FingerprintChecker {

	/**
	 * @param gestureFlag 传给验证页: "2" 验证后回到原页面, "3" 验证后进入首页
	 * @return 是否打开了验证页
	 */
	public static boolean verify(Context context, String gestureFlag) {
		// 设了手势密码的登录用户先验证手势(手势和指纹解锁只开一个)
		String gesture = KDLCApplication.instance.getPreference("gesture");
		if (KDLCApplication.instance.isLoggedIn() && !StringUtil.isEmpty(gesture) && !"0".equals(gesture)) {
			Intent intent = new Intent(context, GestureVerifyActivity.class);
			intent.putExtra("gestureFlag", gestureFlag);
			context.startActivity(intent);
			return true;
		}
		if (!PreferenceHelper.getInstance().getBoolean("userFinger", false)
				|| !new FingerPrintChecker(context).isSupported()) {
			return false;
		}
		// Reached only when no gesture page was opened, so one call starts at most one page.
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
