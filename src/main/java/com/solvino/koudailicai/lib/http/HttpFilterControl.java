/*
 * Decides whether a server JSON response should be withheld from its listener. A single shared
 * instance is created lazily with double-checked locking. When the response's "code" is -3, it
 * logs the user out and shows a login-expired dialog on the current activity. inEvent stays true
 * while that dialog is open, and every response filtered during that time is withheld.
 */
package com.solvino.koudailicai.lib.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solvino.koudailicai.util.ActivityStackManager;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.view.KDLCApplication;
import com.galvovo.codec.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理HTTP过滤信息的地方
 */
public class HttpFilterControl {
	private static HttpFilterControl instance = null;
	public static final int WHEN_MULTI_CODE = -3;
	public boolean inEvent = false;
	public AlertDialog dialog;
	Activity activity;

	public static HttpFilterControl getInstance() {
		if (instance == null) {
			synchronized (HttpFilterControl.class) {
				if (instance == null)
					instance = new HttpFilterControl();
			}
		}
		return instance;
	}

	public boolean filter(String response) {
		Logger.info("====msg_ filter拦截：" + response);
		// While the expired dialog is open, every response is withheld without being parsed.
		if (inEvent)
			return true;
		try {
			JSONObject jsonResponse = new JSONObject(response);
			// optInt returns 0 when "code" is missing, so such responses pass through. Malformed
			// JSON also falls through and returns false.
			switch (jsonResponse.optInt("code")) {
			case WHEN_MULTI_CODE:
				return filterCode3(jsonResponse.optString("info"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean filterCode3(String response) {
		Logger.info("filterCode3", "filterCode3+" + response);
		// 清空登录信息
		KDLCApplication.instance.logout();
		// The activity is kept so dissmissDialog can check whether it is finishing.
		activity = ActivityStackManager.getInstance().currentActivity();
		if (activity != null) {
			// 弹出Dialog
			dialog = DialogUtils.showLoginExpiredDialog(activity, response);

			if (dialog != null) {
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						HttpFilterControl.this.inEvent = false;
					}
				});
				// inEvent is set only when a dialog was actually created. The dismiss listener
				// clears it again.
				inEvent = true;
			}

		} else {
			Logger.debug("currentActivity is null but set filter code true");
		}
		// Returns true even when no activity exists, so the response is still withheld after
		// logout.
		return true;
	}

	/**
	 * 销毁dialog
	 */
	public void dissmissDialog() {
		// activity正在结束时不再关闭dialog
		if (activity != null) {
			Logger.debug("curr Activity is" + activity.getLocalClassName()
					+ " activity is finish:" + activity.isFinishing());
			if (activity.isFinishing())
				return;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
