/*
 * Handles Volley errors in two steps. First it clears any loading state the request set up: the
 * given dialog, a pending MSG_TIMEOUT on the handler, and the dialog of a BaseActivity context.
 * Then it reports the failure, telling NoConnectionError apart from all other errors. With an
 * HttpErrorInterface the page shows its own view for the case; without one a short toast explains
 * it. The constructors decide which of these parts are present.
 */
package com.solvino.koudailicai.lib.http;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.view.BaseActivity;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 网络错误的默认处理: 关闭加载框和超时消息, 有 HttpErrorInterface 时交给页面显示无网络/出错视图, 否则提示
 */
public class BaseHttpErrorListener implements Response.ErrorListener {

	/**
	 * 页面显示网络错误状态
	 */
	public interface HttpErrorInterface {
		void showNoNetwork();

		void showErrReq();
	}

	/** 超时消息, 见 BaseActivity.MSG_TIMEOUT 和 BaseFragment 的 handler */
	public static final int MSG_TIMEOUT = 1;

	protected Context context;
	private AlertDialog dialog;
	private Handler handler;
	private HttpErrorInterface errInterface;

	public BaseHttpErrorListener(Context context) {
		this.context = context;
	}

	public BaseHttpErrorListener(Context context, HttpErrorInterface errInterface) {
		this.context = context;
		this.errInterface = errInterface;
	}

	public BaseHttpErrorListener(Context context, AlertDialog dialog, Handler handler) {
		this.context = context;
		this.dialog = dialog;
		this.handler = handler;
	}

	public void setDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public void setErrInterface(HttpErrorInterface errInterface) {
		this.errInterface = errInterface;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Removing the message keeps the request's timeout from firing after this error has
		// already been handled.
		if (handler != null) {
			handler.removeMessages(MSG_TIMEOUT);
		}
		if (context instanceof BaseActivity) {
			((BaseActivity) context).hideDialog();
		}
		// Only NoConnectionError counts as "no network". Timeouts, server errors and parse errors
		// all go to showErrReq or the generic toast.
		boolean noNetwork = error instanceof NoConnectionError;
		if (errInterface != null) {
			if (noNetwork) {
				errInterface.showNoNetwork();
			} else {
				errInterface.showErrReq();
			}
		} else {
			DialogUtils.showBriefToast(context, noNetwork ? "网络未连接，请检查网络设置后再试" : "网络出错，请稍后再试");
		}
	}
}
