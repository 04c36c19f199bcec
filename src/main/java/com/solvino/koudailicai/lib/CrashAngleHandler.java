/*
 * Process-wide uncaught-exception handler. init stores a Context and installs this object as the
 * default handler. On a crash, the stack trace is turned into text and copied to the clipboard. A
 * new thread with its own Looper then shows a toast and a non-cancelable dialog containing the
 * trace, and pressing the dialog's button kills the process. The single instance is created lazily
 * under a lock.
 */
package com.solvino.koudailicai.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvino.koudailicai.R;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常捕捉类:捕捉错误信息并在粘贴板粘贴一份,同时弹出对话框显示错误信息,点击确定后结束程序.
 * 让程序奔溃后,有迹可查.
 * 
 */
public class CrashAngleHandler implements Thread.UncaughtExceptionHandler {
	private static CrashAngleHandler INSTANCE;
	public static final String SUMMON_ANGEL_KEY1 = "summon the angel";
	public static final String SUMMON_ANGEL_KEY2 = "去吧口袋君";
	private Context mContext;

	private CrashAngleHandler() {

	}

	public static CrashAngleHandler getInstance() {
		// Locks on an interned string constant, so any other code synchronizing on the same
		// literal shares this lock.
		synchronized (SUMMON_ANGEL_KEY1) {
			if (INSTANCE == null) {
				INSTANCE = new CrashAngleHandler();
			}
			return INSTANCE;
		}
	}

	public void init(Context context) {
		// Must run before any crash, since uncaughtException reads mContext.
		mContext = context;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 将异常输出
		StringWriter info = new StringWriter();
		// printStackTrace writes the full trace, including causes, into the StringWriter.
		ex.printStackTrace(new PrintWriter(info));
		final String msg = info.toString();
		// 复制到粘贴板
		ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(msg);
		// 弹出对话框显示错误信息
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				// Shown here, where a Looper exists whichever thread crashed.
				Toast.makeText(mContext, "已复制出错信息", Toast.LENGTH_LONG).show();
				final AlertDialog alertBuilder = new android.app.AlertDialog.Builder(mContext).create();
				// The back key cannot dismiss the dialog; only the button ends it.
				alertBuilder.setCancelable(false);
				alertBuilder.show();
				Window window = alertBuilder.getWindow();
				// The custom layout is set after show(), replacing the dialog's default content.
				window.setContentView(R.layout.crash_alert_dialog);
				window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				TextView tvMsg = (TextView) window.findViewById(R.id.tvMsg);
				Button btOk = (Button) window.findViewById(R.id.btOk);
				tvMsg.setText(msg);
				btOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertBuilder.dismiss();
						// System.exit follows killProcess as a second way to end the process.
						Process.killProcess(Process.myPid());
						System.exit(10);
					}
				});
				// Blocks this thread to dispatch the dialog's events until the process is killed.
				Looper.loop();
			}
		}.start();
	}

}
