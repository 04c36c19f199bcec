/*
 * Compares each drawn pattern with the one saved under "gesture", using the grid's matched flag.
 * With no pattern saved, empty or "0", the check passes during onCreate. Each wrong pattern costs
 * one of MAX_TRIES tries. Using up the tries or tapping the forget link logs out through toLogin.
 * onVerified picks the follow-up from the two extras, and onBackPressed decides whether back
 * closes the screen or only hides the task.
 */
package com.solvino.koudailicai.view.selfcenter.Gesture;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.module.fingerprint.FingerPrintSetPage;
import com.solvino.module.main.MainActivity;

/**
 * 验证手势密码。extras 决定验证通过之后做什么: "gestureFlag" "1" 关闭手势解锁, "4" 关闭后去设置指纹,
 * "2" 回到原来的页面(回到前台时的解锁); "gestureCode" "1" 去重设手势; 其余(启动时的解锁)进入首页。
 * 错误次数用完则退出登录, 需重新登录。
 */
public class GestureVerifyActivity extends BaseActivity {

	/** 允许输错的次数 */
	private static final int MAX_TRIES = 5;

	private TextView tipText;
	private NinePointLayout ninePointLayout;
	private String gestureFlag;
	private String gestureCode;
	/**
	 * Counts down from MAX_TRIES. With 5, four wrong patterns leave 1 and show it; the fifth
	 * reaches 0 and logs out.
	 */
	private int triesLeft = MAX_TRIES;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_verify);
		gestureFlag = getIntent().getStringExtra("gestureFlag");
		gestureCode = getIntent().getStringExtra("gestureCode");
		((TextView) findViewById(R.id.tv_phone)).setText(StringUtil.formatPhone(KDLCApplication.instance.getPreference("username")));
		tipText = (TextView) findViewById(R.id.tv_gesture_tip);
		tipText.setText("请绘制解锁图案");
		findViewById(R.id.text_forget_gesture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog = DialogUtils.showFlaggedDialog(GestureVerifyActivity.this, false, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.cancel();
						toLogin();
					}
				}, "忘记手势密码，需要重新登录");
			}
		});
		String saved = KDLCApplication.instance.getPreference("gesture");
		// The saved pattern goes to the grid, which reports whether each drawn path equals it.
		ninePointLayout = new NinePointLayout(this, true, saved, pathListener);
		ninePointLayout.setParentView((RelativeLayout) findViewById(R.id.rl_gesture_container));
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
		// 没有设过手势密码时没有可验证的
		if (StringUtil.isEmpty(saved) || "0".equals(saved)) {
			onVerified();
		}
	}

	private PathView.PathListener pathListener = new PathView.PathListener() {
		@Override
		public void onPathDone(String path, boolean matched) {
			// A match ends here without touching triesLeft.
			if (matched) {
				ninePointLayout.updatePath(GestureState.STATE_SUCCESS);
				onVerified();
				return;
			}
			ninePointLayout.updatePath(GestureState.STATE_ERROR);
			triesLeft--;
			tipText.setTextColor(Color.RED);
			if (triesLeft > 0) {
				tipText.setText("密码错误，还可以再输入" + triesLeft + "次");
			} else {
				DialogUtils.showShortToast(context, "手势密码错误次数太多，请重新登录");
				toLogin();
			}
		}
	};

	private void onVerified() {
		// gestureCode "1" takes priority over any gestureFlag and only opens the edit screen. The
		// saved pattern is kept until that screen stores a new one.
		if ("1".equals(gestureCode)) {
			startActivity(new Intent(this, GestureEditActivity.class));
		} else if ("1".equals(gestureFlag) || "4".equals(gestureFlag)) {
			// "0" is the same marker that onCreate treats as no pattern, so later unlocks pass at
			// once.
			KDLCApplication.instance.setPreference("gesture", "0");
			DialogUtils.showShortToast(context, "手势密码已关闭");
			if ("4".equals(gestureFlag)) {
				startActivity(new Intent(this, FingerPrintSetPage.class));
			}
		} else if (!"2".equals(gestureFlag)) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// Every branch ends here with RESULT_OK, including the immediate pass when no pattern is
		// saved.
		setResult(RESULT_OK);
		finish();
	}

	/** 退出登录并关闭手势解锁, 回首页后打开登录页 */
	private void toLogin() {
		KDLCApplication.instance.logout();
		// Gesture unlock is switched off too, so the next unlock does not ask for the old pattern.
		KDLCApplication.instance.setPreference("gesture", "0");
		sendBroadcast(new Intent("main_show_home"));
		Intent intent = new Intent(this, LoginAlreadyActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("phone", KDLCApplication.instance.getPreference("username"));
		intent.putExtra("gestureToMain", "1");
		intent.putExtra("toMain", "1");
		startActivity(intent);
		finish();
	}

	/** 解锁时返回键不能跳过验证 */
	@Override
	public void onBackPressed() {
		if ("1".equals(gestureCode) || "1".equals(gestureFlag) || "4".equals(gestureFlag)) {
			finish();
		} else {
			// Unlock flows send the whole task to the background instead of finishing, so back
			// cannot reveal the screen beneath.
			moveTaskToBack(true);
		}
	}
}
