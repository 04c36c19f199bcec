/*
 * Uses the same ListViewActivity setup as the roll-out record page, here with the project-transfer
 * address and AccountTransferAdapter. parseList builds one AccountMyProjectInfo for each element
 * of the response's "list" array and gives every row the same info type and a detail url taken
 * from the response.
 */
package com.solvino.koudailicai.view.selfcenter.holdasset;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.AccountTransferAdapter;
import com.solvino.koudailicai.domain.AccountMyProjectInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants2;
import com.solvino.koudailicai.view.ListViewActivity;
import com.galvovo.codec.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 转让记录: 我转让中和已转让的项目, 行与我的投资的转让中一栏相同。
 */
public class TransferRecordActivity extends ListViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rollout_listview);
		resolveUrl(133, AppConstants2.projectTransferListUrl);
		titleView = (TitleView) findViewById(R.id.rolloutlist);
		titleView.setTitle("转让记录");
		titleView.showLeftButton(exitListener);
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		statusLayout = (LinearLayout) findViewById(R.id.other_container);
		items = new ArrayList<Object>();
		listView = (PullToRefreshListView) findViewById(R.id.rolloutListView);
		adapter = new AccountTransferAdapter(this, R.layout.activity_acccount_transferinfo, items);
		super.bindListView();
		initStatusViews();
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	@Override
	protected List parseList(JSONObject jsonObject, Boolean isPullDown) {
		List<AccountMyProjectInfo> list = new ArrayList<AccountMyProjectInfo>();
		String detailUrl = jsonObject.optString("url");
		if (!StringUtil.isEmpty(detailUrl)) {
			// Ends the url with an invest_id key and picks the separator by whether a query is
			// already there: "/detail" becomes "/detail?invest_id=", and "/detail?a=1" becomes
			// "/detail?a=1&invest_id="; an empty url is left as it is.
			detailUrl += detailUrl.contains("?") ? "&invest_id=" : "?invest_id=";
		}
		JSONArray array = jsonObject.optJSONArray("list");
		// The null check in the loop condition turns a missing "list" into an empty result.
		for (int i = 0; array != null && i < array.length(); i++) {
			AccountMyProjectInfo info = JsonUtil.parseObject(array.optJSONObject(i).toString(), AccountMyProjectInfo.class);
			// Each row is marked with info type 1 and carries the shared url built above.
			info.setInfoType(1);
			info.setUrl(detailUrl);
			list.add(info);
		}
		return list;
	}
}
