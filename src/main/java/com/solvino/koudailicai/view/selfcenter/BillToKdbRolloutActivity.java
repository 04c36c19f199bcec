/*
 * Shows the rollout records for a date using ListViewActivity's list handling. onCreate resolves
 * the request address from the "date" extra, then assigns the inherited status layout, item list
 * and list view plus a KdbRollOutListAdapter, and binds them. parseList then turns each response's
 * "rollouts" field into KdbRollOutListInfo rows.
 */
package com.solvino.koudailicai.view.selfcenter;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.KdbRollOutListAdapter;
import com.galvovo.codec.JsonUtil;
import com.solvino.koudailicai.domain.KdbRollOutListInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.view.ListViewActivity;
import com.solvino.koudailicai.view.selfcenter.holdasset.KdbRollOutListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BillToKdbRolloutActivity extends ListViewActivity {
	private TitleView titleView;
	private String listActivityName = KdbRollOutListActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_rollout_listview);

		// Unlike BillToKdbIntoActivity, the date is not kept in a field; it is only passed along
		// with the fallback address, and a launch without extras throws here.
		resolveUrlWithDate(16, "https://deposit.wallet.example/savings/rollout-list", getIntent().getExtras()
				.getString("date"));
		initViews();
		initTitleBar();
		initStatusViews();
		SystemBarTintAdjustManager.getInstance().setActivity(this)
		.setStatusBar(R.color.global_red_color, true);
	}

	private void initViews() {
		titleView = (TitleView) findViewById(R.id.rolloutlist);
		statusLayout = (LinearLayout) findViewById(R.id.other_container);
		// items is the list the adapter is built over, so the adapter shows whatever is placed in
		// it after binding.
		items = new ArrayList<Object>();
		listView = (PullToRefreshListView) findViewById(R.id.rolloutListView);
		adapter = new KdbRollOutListAdapter(this, R.layout.activity_rollout_listinfo, items);
		super.bindListView();
	}

	private void initTitleBar() {
		titleView.setTitle(R.string.rollout_list);
		titleView.showLeftButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}

	@Override
	protected List parseList(JSONObject jsonObject, Boolean isJsonInvalid) {
		List<KdbRollOutListInfo> list = new ArrayList<KdbRollOutListInfo>();
		try {
			// Rows sit under "rollouts", not "data". If that key is absent or the JSON does not
			// parse, the exception is dropped and an empty list is returned.
			list = JsonUtil.fromJson(jsonObject.getString("rollouts"),
					new TypeToken<List<KdbRollOutListInfo>>() {
					}.getType());
		} catch (Exception ex) {

		}
		return list;
	}
}
