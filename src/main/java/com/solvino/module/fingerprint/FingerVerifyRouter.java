/*
 * After the launch fingerprint check passes, starts MainActivity. When the context is an Activity
 * it is finished, so Back does not return to the check.
 */
package com.solvino.module.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solvino.module.main.MainActivity;

/**
 * 启动时的指纹验证通过后进入首页
 */
public class FingerVerifyRouter {

	public static void route(Context context, int requestCode) {
		context.startActivity(new Intent(context, MainActivity.class));
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
