/*
 * Exit-confirmation alert sized from the stored screenWidth preference: 80% of it wide and 40% of
 * it tall. Both buttons only dismiss unless a caller replaces them.
 */
package com.solvino.koudailicai.util.dialog;

import android.content.Context;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;
import com.galvovo.widget.dialog.AlertDialog2;

public class WalletExitConfirmDialog extends AlertDialog2 {
	public WalletExitConfirmDialog(Context context){
		// Parses the "screenWidth" preference as an int, so a missing or non-numeric value throws
		// NumberFormatException. For example, 1080 gives 864 x 432.
		super(context, (int)(Integer
				.parseInt(KDLCApplication.instance.getPreference("screenWidth")) * 0.8),(int)(Integer
						.parseInt(KDLCApplication.instance.getPreference("screenWidth")) * 0.4));
		this.setDialogBackground(R.drawable.i_dialog_view_bg);
		this.setConfirmButton(null,new ConfirmClickListener() {
			
			@Override
			public void onClick(AlertDialog2 dialog) {
				WalletExitConfirmDialog.this.dismissDialog();
			}
		});
		this.setCancelButton(null, new ConfirmClickListener() {
			
			@Override
			public void onClick(AlertDialog2 dialog) {
				WalletExitConfirmDialog.this.dismissDialog();
			}
		});
		this.setCancelableOnBack(true);
		this.setMessage("是否退出示例应用!");
	}
}
