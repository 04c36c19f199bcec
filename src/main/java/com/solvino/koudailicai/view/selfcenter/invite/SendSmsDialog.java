package com.solvino.koudailicai.view.selfcenter.invite;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.ui.SubmitView;

/**
 * The invite-by-SMS dialog: shows who gets the message and its text; the submit button runs the
 * caller's send (progress start) until the caller says it is done.
 */
public class SendSmsDialog {

	private Activity activity;
	private SubmitView submitView;

	public SendSmsDialog(Activity activity) {
		this.activity = activity;
	}

	public AlertDialog showSendSmsDialog(View.OnClickListener cancelListener, SubmitView.OnProgressDone onProgressDone,
			SubmitView.OnProgressStart onProgressStart, String receivers, String smsText) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_send_sms, null);
		((TextView) view.findViewById(R.id.tv_receivers)).setText(receivers);
		((TextView) view.findViewById(R.id.tv_sms_content)).setText(smsText);
		view.findViewById(R.id.tv_cancel).setOnClickListener(cancelListener);
		submitView = (SubmitView) view.findViewById(R.id.submit_view);
		submitView.setOnProgressListener(onProgressStart, onProgressDone);
		AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
		dialog.show();
		return dialog;
	}

	public void resetSubmitButton() {
		if (submitView != null) {
			submitView.reset();
		}
	}
}
