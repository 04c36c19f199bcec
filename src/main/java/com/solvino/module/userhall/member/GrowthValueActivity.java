/*
 * Shows the paged history of a user's growth value in a pull-to-refresh list with pinned section
 * headers, built on ListViewPinnedSectionActivity. parseItems is called with each page's JSON and
 * turns the "details" array into rows. Page 1 starts with a total row, then comes a header row
 * before each new date and an item row for each entry. lastGroupDate carries the last date across
 * pages, so a date spanning two pages gets only one header. The bottom button opens
 * TaskHallActivity.
 */
package com.solvino.module.userhall.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.GrowthValueAdapter;
import com.solvino.koudailicai.domain.GrowthValueItem;
import com.solvino.koudailicai.domain.GrowthValueItemInfo;
import com.galvovo.codec.JsonUtil;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshPinnedSectionListView;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.view.ListViewPinnedSectionActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GrowthValueActivity extends ListViewPinnedSectionActivity {

	private RelativeLayout investBtnLayout;
	private TextView investBtn;
	private List<GrowthValueItem> detailItems = new ArrayList<GrowthValueItem>();
	private List<GrowthValueItemInfo> itemInfos = new ArrayList<GrowthValueItemInfo>();
	private String lastGroupDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growth_value);
		resolveUrl(119, "https://deposit.finance-app.example/user-level/details");
		initTitle();
		initViews();
		initStatusViews();

		// 沉浸式状态栏
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	private void initTitle() {
		titleView = (TitleView) findViewById(R.id.credits_history_title);
		titleView.setTitle("成长值明细");
		titleView.showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}

	private void initViews() {
		statusView = (LinearLayout) findViewById(R.id.other_container);
		investBtnLayout = (RelativeLayout) findViewById(R.id.investBtnView);
		investBtn = (TextView) findViewById(R.id.investBtn);
		investBtn.setOnClickListener(investClickListener);
		items = new ArrayList<GrowthValueItemInfo>();
		listView = (PullToRefreshPinnedSectionListView) findViewById(R.id.growth_listview);
		adapter = new GrowthValueAdapter(getContext(),
				R.layout.activity_growth_value_head, items);
		super.setupPullToRefresh();
		if (statusView.getVisibility() != View.GONE) {
			statusView.setVisibility(View.GONE);
		}
		// The invest button stays hidden until parseItems runs and shows it.
		investBtnLayout.setVisibility(View.GONE);
	}

	@Override
	protected List parseItems(JSONObject data, Boolean refresh) {
		// Both lists are rebuilt on each call, so the method returns only this page's rows.
		detailItems = new ArrayList<GrowthValueItem>();
		itemInfos = new ArrayList<GrowthValueItemInfo>();
		investBtnLayout.setVisibility(View.VISIBLE);
		// On page 1 the first row is the total read from "integral_all", with type 0.
		if (page == 1) {
			itemInfos.clear();
			try {
				itemInfos.add(new GrowthValueItemInfo(data.optString("integral_all"), 0));
			} catch (Exception e) {
			}
		}
		try {
			// Gson reads "details" through a TypeToken to keep the element type; a missing key or
			// bad JSON falls into the empty catch, and only the rows made so far are returned.
			detailItems = (List<GrowthValueItem>) JsonUtil.fromJson(data.getString("details"),
					new com.google.gson.reflect.TypeToken<List<GrowthValueItem>>() {
					}.getType());

			if (detailItems != null && detailItems.size() != 0) {
				// identity is the date of the current group, and a row of type 2 is a group
				// header. A page's first date gets a header unless a later page continues the
				// previous page's last date. Example: page 1 with dates A, A, B
				// gives [total, header A, A1, A2, header B, B1].
				String identity = detailItems.get(0).getDate();
				if (page == 1 || !identity.equals(lastGroupDate)) {
					itemInfos.add(new GrowthValueItemInfo(detailItems.get(0), 2));
				}
				// The loop starts again at index 0; the first entry matches identity and becomes a
				// plain row under the header added above.
				for (int i = 0; i < detailItems.size(); i++) {
					if (detailItems.get(i).getDate().equals(identity)) {
						itemInfos.add(new GrowthValueItemInfo(detailItems.get(i)));
					} else {
						itemInfos.add(new GrowthValueItemInfo(detailItems.get(i), 2));
						itemInfos.add(new GrowthValueItemInfo(detailItems.get(i)));
						identity = detailItems.get(i).getDate();
					}
				}
				// Kept for the next page; it is not reset on refresh, because page 1 adds its
				// first header regardless.
				lastGroupDate = identity;
			}
		} catch (Exception e) {
		}
		// With an empty or missing details list this is just the total row on page 1, and empty on
		// later pages.
		return itemInfos;
	}

	private View.OnClickListener investClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			EventTracker.onEvent(GrowthValueActivity.this,
					"Level_Center_More_Task");
			Intent taskIntent = new Intent(GrowthValueActivity.this,
					TaskHallActivity.class);
			startActivity(taskIntent);
		}
	};
}
