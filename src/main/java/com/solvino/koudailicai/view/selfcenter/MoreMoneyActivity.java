/*
 * Shows a screen of up to five entry rows (insurance, fund, stock, loan and wealth manager) and
 * opens the matching screen when one is tapped. initViews hides all five rows and shows only those
 * whose keys appear in the two menu lists held by the SelfCenterFragment2 instance. Those menus
 * must therefore be loaded before this activity is created. onClick dispatches on the tapped row's
 * id, logs an EventTracker event and launches the target activity. The stock row instead opens a
 * web page whose address is resolved on the first tap and kept in stockUrl. Activity results are
 * also passed on to UMShareAPI.
 */
package com.solvino.koudailicai.view.selfcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.SelfCenterItem2;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants2;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.fragment.SelfCenterFragment2;
import com.solvino.koudailicai.view.loan.MyLoanActivity;
import com.solvino.koudailicai.view.selfcenter.profit.MyInsuranceListActivity;
import com.solvino.module.userhall.SmartManager.MySmartManagerResultActivity;
import com.solvino.module.userhall.myfunds.MyFundsNewActivity;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

public class MoreMoneyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static reference to the most recently created instance, assigned in onCreate and never reset
	 * in this class.
	 */
	public static MoreMoneyActivity instance = null;

	private RelativeLayout butlerLayout;

	private RelativeLayout insuranceLayout;
	private RelativeLayout fundLayout;
	private RelativeLayout stockLayout;
	private RelativeLayout loanLayout;

	

	private TitleView titleView;
	/**
	 * Cached stock page address; empty until the first tap on the stock row, then reused.
	 */
	String stockUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_more);
		instance = this;

		// isBigTextSize is inherited state, read from preferences with false as the default.
		isBigTextSize = PreferenceHelper.getInstance().getBoolean(
				"is_big_text_size", false);

		initPlaceholder();
		initViews();
		initTitle();

		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);

	}

	private void initViews() {
		insuranceLayout = (RelativeLayout) findViewById(R.id.insurance_lay);
		fundLayout = (RelativeLayout) findViewById(R.id.fund_lay);
		stockLayout = (RelativeLayout) findViewById(R.id.stock_lay);
		loanLayout = (RelativeLayout) findViewById(R.id.loan_lay);
		butlerLayout = (RelativeLayout) findViewById(R.id.butler_lay);
		titleView = (TitleView) findViewById(R.id.abouttitle);

		insuranceLayout.setOnClickListener(this);
		fundLayout.setOnClickListener(this);
		stockLayout.setOnClickListener(this);
		loanLayout.setOnClickListener(this);
		butlerLayout.setOnClickListener(this);

		// Every row starts hidden, so a row with no matching key in the menus stays hidden.
		insuranceLayout.setVisibility(View.GONE);
		fundLayout.setVisibility(View.GONE);
		stockLayout.setVisibility(View.GONE);

		loanLayout.setVisibility(View.GONE);
		butlerLayout.setVisibility(View.GONE);

		// only the entries configured in the self center menus are shown
		List<SelfCenterItem2> moreAssetMenu1 = SelfCenterFragment2.getInstance().moreAssetMenu1;
		List<SelfCenterItem2> moreAssetMenu2 = SelfCenterFragment2.getInstance().moreAssetMenu2;

		// Keys are compared exactly with equals. Unknown keys are ignored, a repeated key just
		// sets VISIBLE again, and a null or empty list shows nothing. For example, a first menu
		// holding only "loan" and an empty second menu leave just the loan row visible.
		if(moreAssetMenu1!=null && moreAssetMenu1.size()>0){
			for (SelfCenterItem2 item : moreAssetMenu1) {
				if ("insurance".equals(item.getKey())) {
					insuranceLayout.setVisibility(View.VISIBLE);
				} else if ("fund_finance".equals(item.getKey())) {
					fundLayout.setVisibility(View.VISIBLE);
				} else if ("stock_finance".equals(item.getKey())) {
					stockLayout.setVisibility(View.VISIBLE);
				} else if ("loan".equals(item.getKey())) {
					loanLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		if(moreAssetMenu2!=null && moreAssetMenu2.size()>0){
			for (SelfCenterItem2 item : moreAssetMenu2) {
				// The wealth manager row depends only on the second menu and its "fortune" key.
				if ("fortune".equals(item.getKey())) {
					butlerLayout.setVisibility(View.VISIBLE);
				} 
			}
		}

	}

	private void initPlaceholder() {

	}

	private void initTitle() {
		this.titleView.setTitle(R.string.more_money);
		this.titleView.setLeftImageButton(R.drawable.back);
		this.titleView.setLeftTextButton("返回");
		this.titleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreMoneyActivity.this.onBackPressed();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Every result is also forwarded to UMShareAPI after the base class has handled it.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.insurance_lay:
			Intent intoInsurance = new Intent(MoreMoneyActivity.this,
					MyInsuranceListActivity.class);
			// The insurance list is opened with MyInsuranceListActivityInfoType set to 1.
			intoInsurance
					.putExtra(
							"MyInsuranceListActivityInfoType",
							1);
			// These rows launch through StringUtil.startActivitySafely, while the stock row below
			// uses startActivity directly.
			StringUtil.startActivitySafely(MoreMoneyActivity.this, intoInsurance);
			EventTracker.onEvent(this, "more_assets_my_insurance");
			break;
		case R.id.fund_lay:
			EventTracker.onEvent(this, "more_assets_my_fund");
			StringUtil.startActivitySafely(MoreMoneyActivity.this, new Intent(
					MoreMoneyActivity.this, MyFundsNewActivity.class));
			break;
		case R.id.loan_lay:
			Intent temIntent = new Intent(MoreMoneyActivity.this,
					MyLoanActivity.class);
			StringUtil.startActivitySafely(MoreMoneyActivity.this, temIntent);
			EventTracker.onEvent(this, "more_assets_my_borrow");
			break;
		case R.id.butler_lay:
			StringUtil.startActivitySafely(MoreMoneyActivity.this, new Intent(MoreMoneyActivity.this, MySmartManagerResultActivity.class));
			EventTracker.onEvent(this, "more_assets_wealth_manager");
			break;
		
		case R.id.stock_lay:
			// prefer the configured stock url, fall back to the built-in one
			if(StringUtil.isEmpty(stockUrl)){
				if (KDLCApplication.instance.isConfigReady()) {
					stockUrl = KDLCApplication.instance.getGlobalConfigValue(247);
				}
				if (StringUtil.isEmpty(stockUrl)) {
					stockUrl = AppConstants2.stockExchangeUrl;
				}
			}
			EventTracker.onEvent(this, "more_assets_stock", "股票理财");
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "股票");
			intent.putExtra("url", stockUrl);
			// webViewSetType 1 is passed to WebViewActivity together with the fixed title and the
			// resolved url.
			intent.putExtra("webViewSetType", 1);
			startActivity(intent);
			break;
		default:

			break;
		}
	}


}
