/*
 * Shows a paged credits history as one flat list of a total row, month header rows and entry rows.
 * parseItems turns each JSON page into these rows, and the lastMonth field carries the last month
 * of one page into the next call so that a month running across pages gets only one header.
 * onCreate sets up the list and its tap handling before the title bar, then resolves the request
 * address and the status views. Tapping an entry that has a detail URL opens WebViewActivity,
 * passing the URL, the title and an ExechangeItem built from the entry.
 */
package com.solvino.koudailicai.view.credits;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.CreditsHistoryItem;
import com.solvino.koudailicai.domain.CreditsTotalItemInfo;
import com.solvino.koudailicai.domain.ExechangeItem;
import com.galvovo.codec.JsonUtil;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshPinnedSectionListView;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.ListViewPinnedSectionActivity;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.credits.adapter.CreditsHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Builds section rows for the inherited pinned-section list; page, items, listView, adapter and
 * statusView belong to the base class.
 */
public class CreditsHistoryActivity extends ListViewPinnedSectionActivity{
	private TitleView titleView;
	private List<CreditsHistoryItem> historyItems = new ArrayList<CreditsHistoryItem>();
	private List<CreditsTotalItemInfo> monthItems = new ArrayList<CreditsTotalItemInfo>();
	/**
	 * Month of the last entry in the previous page, compared against the first entry of the next
	 * page to decide whether that entry needs a header.
	 */
	private String lastMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credits_hsitory);
		initListView();
		initTitleBar();
		resolveUrl(164, "https://deposit.savings.example/intergration/details");
		initStatusViews();		
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
	}
	
	private void initTitleBar() {
		titleView = (TitleView) findViewById(R.id.credits_history_title);
		titleView.setTitle("积分明细");
		titleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		titleView.setRightTextButton("规则说明");
		titleView.showRightButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.onEvent(CreditsHistoryActivity.this, "App_Rule_Description_Click", "积分明细规则说明");
				WebViewActivity.openUrl(CreditsHistoryActivity.this, "积分规则", StringUtil.resolveUrl(167, "https://deposit.savings.example/intergration/rules"));
			}
		});
	}

	
	private void initListView() {
		statusView = (LinearLayout) findViewById(R.id.other_container);
		items = new ArrayList<CreditsTotalItemInfo>();
		// The adapter is handed the same items list the click handler checks, so both see the rows
		// the base class loads.
		listView = (PullToRefreshPinnedSectionListView) findViewById(R.id.credits_history_listview);
		adapter = new CreditsHistoryAdapter(getContext(),
				R.layout.activity_credits_history_item, items);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps do nothing while the list holds no rows.
				if (items == null || items.size() == 0) {
					return;
				}
				// Header and total rows reach this point too; the next check drops any row with no
				// history item or no detail URL.
				CreditsTotalItemInfo totalItem = (CreditsTotalItemInfo) parent
						.getItemAtPosition(position);
				CreditsHistoryItem historyItem = totalItem.getCreditsHistoryItem();
				if (historyItem == null || StringUtil.isEmpty(historyItem.getDetail_url())) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(CreditsHistoryActivity.this,
						WebViewActivity.class);
				intent.putExtra("url", historyItem.getDetail_url());
				intent.putExtra("title", historyItem.getTitle());
				ExechangeItem item = new ExechangeItem();
				// The entry id is a string and must be numeric here, because Long.parseLong throws
				// on anything else.
				item.setId(Long.parseLong(historyItem.getId()));
				item.setTitle(historyItem.getTitle());
				// Uses the extra key defined in MyCreditsActivity, so both screens hand the
				// exchange item to WebViewActivity under one name.
				intent.putExtra(MyCreditsActivity.EXTRA_EXCHANGE_ITEM, item);
				startActivity(intent);
			}
		});
		// Called after the listener and adapter are assigned, since the base class wires up the
		// list from those fields.
		super.setupPullToRefresh();
	}

	@Override
	protected List parseItems(JSONObject json, Boolean firstTime) {
		// Fresh lists on every call, so the result holds only this page's rows and the base class
		// decides how pages combine.
		historyItems = new ArrayList<CreditsHistoryItem>();
		monthItems = new ArrayList<CreditsTotalItemInfo>();
		// Only the first page starts with the total row, built from the "intergration" value with
		// tag 0.
		if (page == 1) {
			monthItems.clear();
			try {
				// 总积分行
				monthItems.add(new CreditsTotalItemInfo(json.optString("intergration"), 0));
			} catch (Exception ex) {
			}
		}
		// If "details" is missing or fails to parse, the exception is swallowed and only the rows
		// built so far are returned, which on page 1 is just the total row.
		try {
			historyItems = JsonUtil.fromJson(
					json.getString("details"),
					new TypeToken<List<CreditsHistoryItem>>() {
					}.getType());						
			if (historyItems != null && historyItems.size() != 0) {
				String curMonth = historyItems.get(0).getMonth();
				// On later pages the first entry gets a header only if its month differs from the
				// month the previous page ended on.
				if (page == 1 || !curMonth.equals(lastMonth)) {
					// 月份标题行
					monthItems.add(new CreditsTotalItemInfo(historyItems.get(0), 2));
				}
				// Walks entries in order and adds a tag-2 header each time the month changes.
				// Example: page 1 months [3,3,2] give total, header 3, two entries, header 2, one
				// entry, with lastMonth 2. Page 2 months [2,1] give entry, header 1, entry,
				// because month 2 matches lastMonth.
				for (int i = 0; i < historyItems.size(); i++) {
					if (historyItems.get(i).getMonth().equals(curMonth)) { // 同一个月
						monthItems.add(new CreditsTotalItemInfo(historyItems.get(i)));
					} else { // 不是同一月
						monthItems.add(new CreditsTotalItemInfo(historyItems.get(i), 2));
						monthItems.add(new CreditsTotalItemInfo(historyItems.get(i)));
						curMonth = historyItems.get(i).getMonth();
					}
				}
				// Saved only when the page had entries, so an empty page keeps the previous month
				// for the next comparison.
				lastMonth = curMonth;
			}
		} catch (Exception e) {
		}
		return monthItems;
	}

}
