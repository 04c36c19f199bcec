/*
 * Shows the result of an investment passed in through the intent. Each field of InvestResultInfo
 * fills one labelled row, the optional rows (cashback voucher, guess link, share link) get text
 * only when their data is present, and a flagged message dialog opens straight away. Rows are
 * filled through setText, which hides a row whose label is empty and returns it so openOnClick can
 * make it open a web page. Two buttons leave the screen, to the main page or to the matching
 * records screen, and both finish it.
 */
package com.solvino.koudailicai.view.invest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.DialogInfo;
import com.solvino.koudailicai.domain.InvestResultInfo;
import com.solvino.koudailicai.domain.InvestTips;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.selfcenter.AccountFinished;
import com.solvino.koudailicai.view.selfcenter.MyKdbDetailActivity;
import com.solvino.module.main.MainActivity;

/**
 * 投资成功页: 展示投资页/转让详情页传来的投资结果(investInfoSerKey)和分享提示(investInfoTipKey)。
 * 口袋宝(isKdb)查看的是我的口袋宝, 其他项目查看我的投资。
 */
public class InvestSuccessActivity extends BaseActivity {

	private InvestResultInfo investInfo;
	private InvestTips investTips;
	private boolean isKdb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_success);
		// isKdb picks which records screen the record button opens.
		isKdb = getIntent().getBooleanExtra("isKdb", false);
		investInfo = getIntent().getParcelableExtra("investInfoSerKey");
		investTips = getIntent().getParcelableExtra("investInfoTipKey");
		initTitleBar();
		fillData();
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	private void initTitleBar() {
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle("投资成功");
		titleView.showLeftButton(exitListener);
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}

	private void fillData() {
		if (investInfo != null) {
			setText(R.id.tv_invest_project, investInfo.getProjectName(), investInfo.getProjectTypeDesc());
			// setText joins label and value, e.g. label "投资金额" and value "100元" give "投资金额  100元".
			setText(R.id.tv_invest_money, "投资金额", investInfo.getInvestMoney() + "元");
			// Uses the server's rate label when one is given, else the default "预期年化".
			setText(R.id.tv_invest_apr, StringUtil.isEmpty(investInfo.getApr_desc()) ? "预期年化" : investInfo.getApr_desc(),
					investInfo.getApr());
			setText(R.id.tv_invest_date, investInfo.getInvestDate(), "投资成功");
			setText(R.id.tv_invest_start, investInfo.getStartDate(), investInfo.getStartDesc());
			setText(R.id.tv_invest_end, investInfo.getEndDate(), investInfo.getEndDesc());
			// 返现券: 投资完成后返还的现金
			if (!StringUtil.isEmpty(investInfo.getSuccessTipWithVoucher())) {
				setText(R.id.tv_invest_voucher_tip, "投资完成后返还" + investInfo.getSuccessTipWithVoucher() + "元现金至您的账户余额", null);
			}
			// The guess row gets text and a click only when the flag equals 1 and a URL is
			// present.
			if (investInfo.getShow_guess_tip() == 1 && !StringUtil.isEmpty(investInfo.getGuess_url())) {
				openOnClick(setText(R.id.tv_invest_guess, "参与竞猜", null), "竞猜", investInfo.getGuess_url());
			}
			final DialogInfo dialogInfo = investInfo.getDialogInfo();
			if (dialogInfo != null && dialogInfo.getShow_dialog_tip() == 1) {
				dialog = DialogUtils.showMessageDialog(this, dialogInfo.getContent());
			}
		}
		// The share link comes from the separate tips extra, so it is shown even when the result
		// extra is missing.
		if (investTips != null && !StringUtil.isEmpty(investTips.getShare_url())) {
			openOnClick(setText(R.id.tv_invest_share, "分享给好友", null), "分享", investTips.getShare_url());
		}
		// With CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task comes to the front and
		// the activities above it close, instead of a new one starting.
		findViewById(R.id.btn_invest_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 完成: 离开投资流程(投资页、详情页), 回到主页
				startActivity(new Intent(InvestSuccessActivity.this, MainActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
				finish();
			}
		});
		findViewById(R.id.btn_invest_record).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(InvestSuccessActivity.this, isKdb ? MyKdbDetailActivity.class : AccountFinished.class));
				finish();
			}
		});
	}

	/** 一行: 左边的说明和右边的内容, 没有内容时不显示 */
	private TextView setText(int id, String text, String value) {
		TextView view = (TextView) findViewById(id);
		// An empty value shows the label alone; an empty label hides the row whatever the value.
		view.setText(StringUtil.isEmpty(value) ? text : text + "  " + value);
		view.setVisibility(StringUtil.isEmpty(text) ? View.GONE : View.VISIBLE);
		return view;
	}

	private void openOnClick(TextView view, final String title, final String url) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewActivity.openUrl(InvestSuccessActivity.this, title, url);
			}
		});
	}
}
