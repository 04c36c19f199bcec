/*
 * Shows the details of a single treasury-style product and lets the user go on to invest in it.
 * onCreate wires the views, keeps the invest button disabled and requests the info URL.
 * infoListener fills the views from the response and only then enables the button. The button's
 * click passes the parsed ProductBaseInfo to NewInvestAccountActivity, behind a login check.
 */
package com.solvino.koudailicai.view.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ProductBaseInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants2;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.invest.NewInvestAccountActivity;
import com.galvovo.codec.JsonUtil;
import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 口袋宝详情: 展示宝类账户信息(年化、起投、今日剩余额度), 立即转入进入投资页(类型kdb)。
 */
public class KdbDetailActivity extends BaseActivity {

	/**
	 * Stays null until a successful response arrives. The invest button stays disabled until then,
	 * so its click always has a product to pass.
	 */
	private ProductBaseInfo productInfo;
	private TextView aprText;
	private TextView limitText;
	private TextView remainText;
	private TextView descText;
	private TextView investButton;

	private Response.Listener<JSONObject> infoListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			// Success needs both code 0 and a data object. Anything else shows the server's
			// message and leaves the invest button disabled.
			if (response.optInt("code") == 0 && response.optJSONObject("data") != null) {
				JSONObject data = response.optJSONObject("data");
				productInfo = JsonUtil.fromJson(data.toString(), ProductBaseInfo.class);
				titleView.setTitle(productInfo.getName());
				aprText.setText(productInfo.getApr() + "%");
				// minMoney is divided by 100 in integer arithmetic before 元 is appended. So
				// "10000" shows 100, and "150" shows 1.
				limitText.setText(Integer.parseInt(productInfo.getMinMoney()) / 100 + "元起投，" + productInfo.getRepayment_type_desc());
				remainText.setText("剩余额度" + StringUtil.toYuan(productInfo.getLeftMoney()) + "元");
				descText.setText(data.optString("desc"));
				investButton.setEnabled(true);
			} else {
				dialog = DialogUtils.showMessageDialog(KdbDetailActivity.this, response.optString("message"));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kdb_detail);
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle("口袋宝");
		titleView.showLeftButton(exitListener);
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		aprText = (TextView) findViewById(R.id.tv_kdb_apr);
		limitText = (TextView) findViewById(R.id.tv_kdb_limit);
		remainText = (TextView) findViewById(R.id.tv_kdb_remain);
		descText = (TextView) findViewById(R.id.tv_kdb_desc);
		investButton = (TextView) findViewById(R.id.btn_kdb_invest);
		// infoListener enables it again once productInfo is set.
		investButton.setEnabled(false);
		investButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.onEvent(KdbDetailActivity.this, "KDB_Detail_invest");
				Intent intent = new Intent(KdbDetailActivity.this, NewInvestAccountActivity.class);
				intent.putExtra("productInfoSerKey", productInfo);
				// The intent is started only once the user is logged in, as
				// startActivityAfterLogin decides.
				StringUtil.startActivityAfterLogin(KdbDetailActivity.this, intent);
			}
		});
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
		sendGet(AppConstants2.treasuryInfoUrl, infoListener);
	}
}
