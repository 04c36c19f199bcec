/*
 * Lists the user's withdrawal records in a pull-to-refresh list with pinned date sections.
 * onCreate resolves the request URL from id 47 with the "?type=1" query and a fallback address,
 * then builds the list and status views. parseItems overrides the base hook that turns a response
 * page into rows: a summary row on page 1, then the "data" records as WithdrawListWithTimeInfo
 * rows. A header row (type 2) is inserted whenever the record time changes. lastTime carries the
 * final group's time into the next page, so a group that spans pages gets only one header.
 */
package com.solvino.module.userhall.withdraw;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.WithdrawListWithTimeAdapter;
import com.galvovo.codec.JsonUtil;
import com.solvino.koudailicai.domain.WithdrawListInfo;
import com.solvino.koudailicai.domain.WithdrawListWithTimeInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.animation.ViewExpandAnimation;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshPinnedSectionListView;
import com.solvino.koudailicai.view.ListViewPinnedSectionActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WithdrawListActivity extends ListViewPinnedSectionActivity {
	/**
	 * Time of the last record on the previous page, compared with the first record of the next
	 * page.
	 */
	private String lastTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_withdraw_listview);
		initTitle();
		resolveUrlWithPrefix(47, "?type=1",
				"https://api.wallet.example/account/withdraw-log"
						+ "?type=1");
		setupPullToRefresh();

		initStatusViews();

		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	private void initTitle() {

		titleView = (TitleView) findViewById(R.id.withdrawlist);

		titleView.setTitle("");

		titleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("");
	}

	@Override
	protected void setupPullToRefresh() {
		// statusView, items, listView and adapter are all assigned before the call to
		// super.setupPullToRefresh at the end of this method.
		statusView = (LinearLayout) findViewById(R.id.other_container);

		items = new ArrayList<>();
		listView = (PullToRefreshPinnedSectionListView) findViewById(R.id.withdrawListView);
		adapter = new WithdrawListWithTimeAdapter(
				this, R.layout.activity_withdraw_item, items);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row animates its "down" child open or closed, together with the grey
				// arrow; a row without that child ignores the tap.
				View tview = view.findViewById(R.id.down);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.greyarrow);
				if (tview != null) {
					tview.startAnimation(new ViewExpandAnimation(tview,
							imageView, WithdrawListActivity.this));
				}
			}
		});

		super.setupPullToRefresh();
	}

	@Override
	protected List parseItems(JSONObject json, Boolean isRefreshing) {
		List<WithdrawListInfo> dates = new ArrayList<WithdrawListInfo>();
		List<WithdrawListWithTimeInfo> items = new ArrayList<WithdrawListWithTimeInfo>();

		// Page 1 starts with a summary row built from the "word" and "money" of the first
		// "withdraw_money" element. If that array is absent or empty, the exception is swallowed
		// and the page starts without it.
		if (page == 1) {
			items.clear();
			try {
				items.add(new WithdrawListWithTimeInfo(json
						.getJSONArray("withdraw_money").getJSONObject(0)
						.optString("word"), json.getJSONArray("withdraw_money")
						.getJSONObject(0).optString("money")));
			} catch (Exception e) {
			}
		}
		try {
			String dataStr = json.getString("data");
			dates = (List<WithdrawListInfo>) JsonUtil.fromJson(dataStr,
					new TypeToken<List<WithdrawListInfo>>() {
					}.getType());
			// An empty or unreadable "data" returns only what was built so far, for example just
			// the summary row on page 1.
			if (dates == null || dates.size() == 0) {
				return items;
			}

			String time = dates.get(0).getTime();
			// Example: if the previous page ended in group T1 and this page starts with T1, no
			// header is added and the rows continue the old section. If it starts with T2, a
			// header is added. Page 1 always gets one.
			if (page == 1 || !time.equals(lastTime)) {
				items.add(new WithdrawListWithTimeInfo(dates.get(0), 2));
			}
			// The first record always matches time and becomes a plain row. Each later record with
			// a different time gets a header and then its own row. Times A,A,B give header A, A,
			// A, header B, B. Only neighbours are compared, so A,B,A gives three headers.
			for (int i = 0; i < dates.size(); i++) {
				if (dates.get(i).getTime().equals(time)) {
					items.add(new WithdrawListWithTimeInfo(dates.get(i)));
				} else {
					items.add(new WithdrawListWithTimeInfo(dates.get(i), 2));
					items.add(new WithdrawListWithTimeInfo(dates.get(i)));
					time = dates.get(i).getTime();
				}
			}
			// Updated only when the whole page parsed without an exception.
			lastTime = time;
		} catch (Exception e) {
		}

		return items;
	}
}
