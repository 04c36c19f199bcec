/*
 * Dialog that offers to open WeChat. Its content panel is 80% of the screen width and 1.3 times
 * that tall. Cancel only closes the dialog. Confirm closes it, checks that the com.tencent.mm
 * launcher activity resolves, copies an account string to the clipboard and then starts that
 * activity. The copied text is global config value 350 when non-empty, otherwise a fixed default.
 */
package com.solvino.koudailicai.util.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.widget.dialog.AlertDialog2;

import java.util.List;

public class WechatLaunchDialog extends AlertDialog2 {
	private RelativeLayout contentLayout;
	private View cancelButton;
	private View sureButton;
	private Context context;

	public WechatLaunchDialog(Context context) {
		super(context);
		this.context = context;
		final int screenWidth = ScreenUtil.getScreenWidth(context);
		setContentLayout(R.layout.dialog_wx);
		// Back is set not to cancel this dialog, leaving the two buttons to close it.
		setCancelableOnBack(false);
		contentLayout = (RelativeLayout) findContentView(R.id.lay);
		cancelButton = findContentView(R.id.cancel);
		sureButton = findContentView(R.id.sure);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(0, 0);
		// e.g. a 1080 px screen gives an 864 x 1123 panel.
		param.width = (int) (screenWidth * 0.8);
		param.height = (int) (param.width * 1.3);
		contentLayout.setLayoutParams(param);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WechatLaunchDialog.this.dismissDialog();
			}
		});
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WechatLaunchDialog.this.dismissDialog();
				Intent intent = new Intent();
				ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// NEW_TASK lets startActivity run from a context that is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(cmp);
				PackageManager pm = context.getPackageManager();
				List<ResolveInfo> list = pm.queryIntentActivities(intent, 1);
				// A null or empty result means the target launcher activity is not installed, so a
				// toast is shown and nothing is started.
				if (list == null || list.size() == 0) {
					DialogUtils.showLongToast(context, "对不起,您尚未安装微信");
				}
				else {
					// The clipboard is filled before the launch, so the text is already there when
					// the other app opens.
					String configValue = KDLCApplication.instance.getGlobalConfigValue(350);
					if (!TextUtils.isEmpty(configValue)) {
						StringUtil.copyToClipboard(configValue, context);
					}
					else {
						StringUtil.copyToClipboard("example_wx_account", context);
					}
					context.startActivity(intent);
				}
			}
		});
	}
}
