/*
 * Shows a fixed withdrawal-failure screen that receives no data of its own. onCreate sets the
 * keyboard pan mode, removes the window title, inflates the layout, then wires the OK button and
 * the title's back button. OK opens the account balance screen and finishes this one; back only
 * finishes.
 */
package com.solvino.module.userhall.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.selfcenter.accountremain.AccountRemainNewActivity;

public class WithdrawFailActivity extends BaseActivity {
	private TitleView titleView;
	private TextView okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// requestWindowFeature has to run before setContentView; Android throws an
		// AndroidRuntimeException if it is called after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_withdraw_fail);

		bindOkButton();
		setupTitle();
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	private void bindOkButton() {
		okButton = (TextView) findViewById(R.id.tv_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WithdrawFailActivity.this,
						AccountRemainNewActivity.class);
				startActivity(intent);
				
				finish();
			}
		});
	}

	private void setupTitle() {
		titleView = (TitleView) findViewById(R.id.title_withdraw_fail);
		titleView.setTitle("");
		titleView.setLeftImageButton(R.drawable.back);
		titleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
