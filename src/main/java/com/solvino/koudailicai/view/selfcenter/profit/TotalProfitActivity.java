/*
 * Shows a profit total with a per-item breakdown. onCreate sets up the title bar, binds a
 * SimpleAdapter to the items list and sends two GET requests. The grandUrl response fills the
 * total and its description, and the detailUrl response replaces the rows and refreshes the list.
 * Subclasses change title, grandUrl and detailUrl, so they must set them before onCreate runs, for
 * example in a constructor.
 */
package com.solvino.koudailicai.view.selfcenter.profit;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants2;
import com.solvino.koudailicai.view.BaseActivity;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 累计收益: 合计来自累计总收益, 各项目的收益来自用户总收益。
 */
public class TotalProfitActivity extends BaseActivity {

	/**
	 * Read once in onCreate, so a later change does not reach the title bar.
	 */
	protected String title = "累计收益";
	/** 合计 */
	protected String grandUrl = AppConstants2.grandTotalProfitsUrl;
	/** 各项收益 */
	protected String detailUrl = AppConstants2.totalProfitsUrl;

	private TextView totalText;
	private TextView descText;
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	private Response.Listener<JSONObject> grandListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			JSONObject data = response.optJSONObject("data");
			// Code 0 with a data object shows the money converted by StringUtil.toYuan. Code -2
			// opens the session-expired dialog. Any other case, including code 0 without data,
			// shows the server's message.
			if (response.optInt("code") == 0 && data != null) {
				totalText.setText(StringUtil.toYuan(data.optString("money")));
				descText.setText(data.optString("desc"));
			} else if (response.optInt("code") == -2) {
				dialog = DialogUtils.showSessionExpiredDialog(TotalProfitActivity.this);
			} else {
				dialog = DialogUtils.showMessageDialog(TotalProfitActivity.this, response.optString("message"));
			}
		}
	};

	private Response.Listener<JSONObject> detailListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			JSONArray list = response.optJSONArray("data");
			// Clearing first makes each response replace the rows instead of adding to them, and a
			// missing data array leaves the list empty.
			items.clear();
			for (int i = 0; list != null && i < list.length(); i++) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("title", list.optJSONObject(i).optString("title"));
				// The keys match the adapter mapping: "title" goes to tv_record_time, and "money"
				// goes to tv_record_money with "元" added after the converted amount.
				row.put("money", StringUtil.toYuan(list.optJSONObject(i).optString("money")) + "元");
				items.add(row);
			}
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_total_profit);
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle(title);
		titleView.showLeftButton(exitListener);
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		totalText = (TextView) findViewById(R.id.tv_profit_total);
		descText = (TextView) findViewById(R.id.tv_profit_desc);
		// The adapter keeps this same items list, so detailListener changes it in place and then
		// only needs notifyDataSetChanged.
		adapter = new SimpleAdapter(this, items, R.layout.activity_rollout_listinfo,
				new String[] {"title", "money"}, new int[] {R.id.tv_record_time, R.id.tv_record_money});
		((ListView) findViewById(R.id.lv_profit_list)).setAdapter(adapter);
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
		// Each listener writes only its own views, so the two requests share no state.
		sendGet(grandUrl, grandListener);
		sendGet(detailUrl, detailListener);
	}
}
