/*
 * Shows a date's withdrawal records, led by a month summary row, with a title button that opens
 * the full history screen. onCreate sets up the title, resolves the request address from the
 * "date" extra, and calls the overridden bindListView. That override assigns the inherited list
 * fields, adds a tap-to-expand handler, and then defers to the base class. parseList turns each
 * response into WithdrawListWithTimeBillInfo items, converting every "data" entry and prepending
 * the summary on the first page.
 */
package com.solvino.koudailicai.view.selfcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.WithdrawListWithTimeBillAdapter;
import com.galvovo.codec.JsonUtil;
import com.solvino.koudailicai.domain.WithdrawListInfoBill;
import com.solvino.koudailicai.domain.WithdrawListWithTimeBillInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.animation.ViewExpandAnimation;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.view.ListViewActivity;
import com.solvino.module.userhall.withdraw.WithdrawListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillWithdrawListActivity extends ListViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_withdraw_listview_bill);
		initTitleBar();
		resolveUrlWithDate(47, "https://deposit.wallet.example/account/withdraw-log", getIntent().getExtras()
				.getString("date"));
		bindListView();
		initStatusViews();
		SystemBarTintAdjustManager.getInstance().setActivity(this)
		.setStatusBar(R.color.global_red_color, true);
	}

	// title
	private void initTitleBar() {
		// titleView is not declared in this class, so this assigns an inherited field.
		titleView = (TitleView) findViewById(R.id.withdrawlist);
		titleView.setTitle("提现记录");
		titleView.showLeftButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		titleView.setRightTextButton("历史提现记录");
		// The right button opens WithdrawListActivity with no extras, so the date filter does not
		// carry over to the history screen.
		titleView.showRightButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						BillWithdrawListActivity.this,
						WithdrawListActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void bindListView() {
		// All inherited list fields are assigned before super.bindListView(), and the adapter
		// shares the items list.
		statusLayout = (LinearLayout) findViewById(R.id.other_container);
		items = new ArrayList<Object>();
		listView = (PullToRefreshListView) findViewById(R.id.withdrawListView);
		adapter = new WithdrawListWithTimeBillAdapter(this,
				R.layout.activity_withdraw_item_bill, items);
		// Only rows whose layout contains R.id.down animate. The grey arrow is looked up and
		// passed too, and it is null on a row without one.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				View greenarrow = view.findViewById(R.id.down);
				ImageView greyarrow = (ImageView) view
						.findViewById(R.id.greyarrow);

				if (greenarrow != null) {
					greenarrow.startAnimation(new ViewExpandAnimation(
							greenarrow, greyarrow,
							BillWithdrawListActivity.this));
				}

			}
		});
		super.bindListView();
	}

	@Override
	protected List parseList(
			JSONObject jsonObject, Boolean isJsonInvalid) {
		List<WithdrawListWithTimeBillInfo> list = new ArrayList<WithdrawListWithTimeBillInfo>();
		List<WithdrawListInfoBill> list_needToConvert = new ArrayList<WithdrawListInfoBill>();
		// page is inherited, and only the first page gets the summary row. It is built with
		// optString, which gives an empty string for a missing cur_month or amount rather than
		// throwing.
		if (page == 1) {
			list.clear();
			try {
				list.add(new WithdrawListWithTimeBillInfo(jsonObject
						.optString("cur_month"), jsonObject
						.optString("cur_month_withdraw_money")));
			} catch (Exception e) {
			}
		}
		try {
			// Each WithdrawListInfoBill is wrapped one-to-one after any summary, so a first-page
			// reply with two records yields three items and a later page yields two. Only
			// JSONException is caught here: a missing "data" key is logged and the items built so
			// far are returned.
			list_needToConvert = JsonUtil.fromJson(
					jsonObject.getString("data"),
					new TypeToken<List<WithdrawListInfoBill>>() {
					}.getType());
			if (list_needToConvert != null && list_needToConvert.size() != 0) {
				for (int i = 0; i < list_needToConvert.size(); i++) {
					list.add(new WithdrawListWithTimeBillInfo(
							list_needToConvert.get(i)));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
