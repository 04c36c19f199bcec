/*
 * Shows a non-cancelable dialog with a custom layout and returns it; the right button runs the
 * caller's listener, while the left button and the close icon cancel the dialog.
 */
package com.solvino.module.products.assignment.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvino.koudailicai.R;

public class TransferDialog {

	public static AlertDialog showTransferDialog(Context context, View.OnClickListener listener) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window content is replaced, so the layout set below takes
		// the place of the default alert layout.
		dialog.show();
		dialog.setCancelable(false);

		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_transfer_debx);
		TextView rightBtn = (TextView) window.findViewById(R.id.btn_right);
		TextView leftBtn = (TextView) window.findViewById(R.id.btn_left);
		ImageView cancel = (ImageView) window.findViewById(R.id.cancel);

		// This code does not close the dialog on this button, so any dismissal is up to the
		// caller's listener or the returned dialog.
		rightBtn.setOnClickListener(listener);

		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		return dialog;
	}
}
