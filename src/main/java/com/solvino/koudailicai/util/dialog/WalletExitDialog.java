/*
 * Exit alert with the same size, background and message as WalletExitConfirmDialog, but it presets
 * only the cancel button, which dismisses it. It parses the stored screenWidth preference, so 1080
 * gives 864 x 432.
 */
package com.solvino.koudailicai.util.dialog;

import android.content.Context;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;
import com.galvovo.widget.dialog.AlertDialog2;

public class WalletExitDialog extends AlertDialog2 {
	public WalletExitDialog(Context context){
		super(context, (int)(Integer
				.parseInt(KDLCApplication.instance.getPreference("screenWidth")) * 0.8),(int)(Integer
						.parseInt(KDLCApplication.instance.getPreference("screenWidth")) * 0.4));
		this.setDialogBackground(R.drawable.i_dialog_view_bg);
		this.setCancelButton(null, new ConfirmClickListener() {
			
			@Override
			public void onClick(AlertDialog2 dialog) {
				WalletExitDialog.this.dismissDialog();
			}
		});
		this.setCancelableOnBack(true);
		this.setMessage("是否退出示例应用!");
	}
}
