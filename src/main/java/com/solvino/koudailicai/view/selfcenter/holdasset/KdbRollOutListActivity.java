/*
 * onCreate fills the ListViewActivity fields (listUrl, statusLayout, items, listView, adapter) and
 * only then calls bindListView and initStatusViews. parseList turns the "rollouts" array of a
 * response into KdbRollOutListInfo rows for the base class.
 */
package com.solvino.koudailicai.view.selfcenter.holdasset;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.KdbRollOutListAdapter;
import com.solvino.koudailicai.domain.KdbRollOutListInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.config.AppConstants2;
import com.solvino.koudailicai.view.ListViewActivity;
import com.galvovo.codec.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 口袋宝转出记录
 */
public class KdbRollOutListActivity extends ListViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rollout_listview);
		listUrl = AppConstants2.treasuryRolloutListUrl;
		titleView = (TitleView) findViewById(R.id.rolloutlist);
		titleView.setTitle("转出记录");
		titleView.showLeftButton(exitListener);
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		statusLayout = (LinearLayout) findViewById(R.id.other_container);
		// items is the list that the adapter below is built over; every base field is assigned
		// before bindListView is called.
		items = new ArrayList<Object>();
		listView = (PullToRefreshListView) findViewById(R.id.rolloutListView);
		adapter = new KdbRollOutListAdapter(this, R.layout.activity_rollout_listinfo, items);
		super.bindListView();
		initStatusViews();
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	@Override
	protected List parseList(JSONObject jsonObject, Boolean isPullDown) {
		List<KdbRollOutListInfo> list = JsonUtil.fromJson(jsonObject.optString("rollouts"),
				new TypeToken<List<KdbRollOutListInfo>>() {
				}.getType());
		// A missing or unreadable "rollouts" value that parses to null becomes an empty list, so
		// the caller never receives null.
		return list == null ? new ArrayList<KdbRollOutListInfo>() : list;
	}
}
