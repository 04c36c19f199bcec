/*
 * Lists investment records in a pull-to-refresh list. onCreate picks the list URL from the intent
 * extras and fills the inherited list fields. parseList turns each response's JSON into rows of
 * strings, keyed by the names the adapter binds.
 */
package com.solvino.koudailicai.view.product;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants2;
import com.solvino.koudailicai.view.ListViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投资记录: 项目("type"为product, 带productId)或口袋宝的投资人、金额和时间。
 */
public class TenderConstructionActivity extends ListViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rollout_listview);
		// Only the exact type "product" uses the project URL with productId appended; for example,
		// id 42 gives "?id=42". A missing productId sends id 0, and any other type, or none, uses
		// the treasury list.
		if ("product".equals(getIntent().getStringExtra("type"))) {
			listUrl = AppConstants2.projectInvestListUrl + "?id=" + getIntent().getLongExtra("productId", 0);
		} else {
			listUrl = AppConstants2.treasuryInvestListUrl;
		}
		titleView = (TitleView) findViewById(R.id.rolloutlist);
		titleView.setTitle("投资记录");
		titleView.showLeftButton(exitListener);
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		statusLayout = (LinearLayout) findViewById(R.id.other_container);
		items = new ArrayList<Object>();
		listView = (PullToRefreshListView) findViewById(R.id.rolloutListView);
		// The three keys are bound in order to the time, money and status views, so "username" is
		// shown in the status view.
		adapter = new SimpleAdapter(this, items, R.layout.activity_rollout_listinfo,
				new String[] {"created_at", "invest_money", "username"},
				new int[] {R.id.tv_record_time, R.id.tv_record_money, R.id.tv_record_status});
		// The inherited items, listView and adapter are all assigned above, before bindListView
		// and initStatusViews are called.
		super.bindListView();
		initStatusViews();
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	@Override
	protected List parseList(JSONObject jsonObject, Boolean isPullDown) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		JSONArray array = jsonObject.optJSONArray("list");
		// A response with no "list" array yields an empty list rather than failing.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject record = array.optJSONObject(i);
			Map<String, String> row = new HashMap<String, String>();
			row.put("created_at", record.optString("created_at"));
			// The amount goes through toYuan and gets 元 appended. The other two fields are shown
			// as received, and are empty when absent.
			row.put("invest_money", StringUtil.toYuan(record.optString("invest_money")) + "元");
			row.put("username", record.optString("username"));
			list.add(row);
		}
		return list;
	}
}
