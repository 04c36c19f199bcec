/*
 * Shows the account's spending entries as a paged list grouped by month, in the same way as the
 * income screen. onCreate sets the type=2 request URL and builds the views, and parseItems
 * converts each page's "data" array into entries. A header item built with marker 2 is placed
 * before each month change. lastMonth links consecutive pages so a month split across them is not
 * headed twice.
 */
package com.solvino.koudailicai.view.selfcenter.accountremain;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.PaymentDetailsAdapter;
import com.galvovo.codec.JsonUtil;
import com.solvino.koudailicai.domain.PaymentDetailsInfo;
import com.solvino.koudailicai.domain.PaymentDetailsWithTimeInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshPinnedSectionListView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.ListViewPinnedSectionActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 支出明细
 * 
 */
public class SpendingDetailsActivity extends ListViewPinnedSectionActivity {
	/**
	 * Month label ("yyyy年M月") of the previous page's last entry, checked when the next page
	 * starts.
	 */
	private String lastMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_details);
		// Only this query value and the title separate this screen from the income screen.
		resolveUrlWithPrefix(57, "?type=2", "https://deposit.wallet.example/account/remain-list?type=2");
		initViews();
		initTitleBar();
		initStatusViews();

        // 设置状态栏背景色
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
	}

	/**
	 * The adapter wraps items, so items is created first, and pull-to-refresh is set up once
	 * listView and adapter exist.
	 */
	private void initViews() {
		titleView = (TitleView) findViewById(R.id.title);
		statusView = (LinearLayout) findViewById(R.id.other_container);
		items = new ArrayList<Object>();
		listView = (PullToRefreshPinnedSectionListView) findViewById(R.id.lv_payment_details);
		adapter = new PaymentDetailsAdapter(getContext(), R.layout.activity_payment_details_info, items);
		setupPullToRefresh();
	}

	private void initTitleBar() {
		titleView.setTitle("支出明细");
		titleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}
	
	@Override
	protected List parseItems(JSONObject json, Boolean cached) {
		List items = new ArrayList();
		List list = new ArrayList();
		
		try {
			// An exception from a missing or malformed "data" array is caught below, so the page
			// yields an empty list.
			list = JsonUtil.fromJson(json.getString("data"), new TypeToken<List<PaymentDetailsInfo>>() {}.getType());
			if (list == null || list.size() == 0) {
				return items;
			}
			String date = StringUtil.formatDate(((PaymentDetailsInfo) list.get(0)).getCreated_at(), "yyyy年M月");
			// Page 1 always opens with a header; later pages open with one only when their first
			// month differs from the last month of the previous page.
			if (page == 1 || !date.equals(lastMonth)) {
				items.add(new PaymentDetailsWithTimeInfo(2, (PaymentDetailsInfo) list.get(0)));
			}
			for (int i = 0; i < list.size(); i++) {
				if (StringUtil.formatDate(((PaymentDetailsInfo) list.get(i)).getCreated_at(), "yyyy年M月").equals(date)) {
					items.add(new PaymentDetailsWithTimeInfo((PaymentDetailsInfo) list.get(i)));
				} else {
					// On a month change, a header is added before the entry itself, and date moves
					// to the new month.
					items.add(new PaymentDetailsWithTimeInfo(2, (PaymentDetailsInfo) list.get(i)));
					items.add(new PaymentDetailsWithTimeInfo((PaymentDetailsInfo) list.get(i)));
					date = StringUtil.formatDate(((PaymentDetailsInfo) list.get(i)).getCreated_at(), "yyyy年M月");
				}
			}
			// Any exception ends parsing early, and the items built so far are returned.
			lastMonth = date;
		} catch (Exception e) {
		}

		return items;
	}
}
