/*
 * Lists the user's vouchers, either the current ones (type 1, the default) or another state passed
 * in the launch extras, such as 2 from the history menu entry. onCreate builds the list URL with
 * that state, sets up the title bar, the adapter and the giving callback, then registers with
 * EventBus so that an EmptyHolder event forces a reload. The base ListViewActivity feeds each
 * response to parseList, which fills the items read by the adapter and the giving callback and
 * stores the introduction URL that the title-bar menu opens.
 */
package com.solvino.koudailicai.view.selfcenter.profit;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.AccountredVouchersListAdapter;
import com.solvino.koudailicai.domain.AccountVouchersInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.ListViewActivity;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.module.auxiliary.event.EmptyHolder;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.sdk.component.click.DebouncedClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountVouchersListActivity extends ListViewActivity {

	private ArrayList<AccountVouchersInfo> vouchers;
	private int ticketType = 1;
	private String introUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_packet_listview);
		// A missing extra or a value of 0 keeps the default type 1.
		if (getIntent().getExtras()!=null && getIntent().getExtras().getInt("AccountVouchersListActivityInfoType") != 0) {
			this.ticketType = (getIntent().getExtras().getInt("AccountVouchersListActivityInfoType"));
		}
		resolveUrl(100, "https://deposit.example/voucher/show-vouchers");
		// The state is appended to whatever listUrl holds after resolveUrl, so a history screen
		// requests ...show-vouchers?type&state=2.
		listUrl = listUrl + "?type&state=" + this.ticketType;
		initTitleBar();
		initListView();
		// Must follow initListView, because it casts the adapter created there.
		setupGivingClick();
		initStatusViews();
		// Paired with the unregister in onDestroy, so events stop reaching this activity once it
		// is destroyed.
		EventBus.getDefault().register(this);
		SystemBarTintAdjustManager.getInstance()
				.setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	/**
	 * EventBus calls this on the main thread for each posted EmptyHolder, and it starts a
	 * pull-to-refresh reload so the list reflects the change.
	 */
	public void onEventMainThread(EmptyHolder voucher) {
		listView.setLoadRefreshing();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void setupGivingClick() {
		((AccountredVouchersListAdapter) adapter).setOnClickGiving(new AccountredVouchersListAdapter.OnClickGiving() {

			@Override
			public void clickgiving(int position) {
				// Taps are ignored while a refresh runs, since position is looked up in items,
				// which the reload is about to replace.
				if (!listView.isRefreshing()) {
					Intent i = new Intent(AccountVouchersListActivity.this, VoucherToFriendActivity.class);
					i.putExtra("voucher_id", ((AccountVouchersInfo) items.get(position)).getVoucherId());
					i.putExtra("voucher_name", ((AccountVouchersInfo) items.get(position)).getVoucher_name());
					i.putExtra("is_newdyr", ((AccountVouchersInfo) items.get(position)).getIs_newdyr());
					EventTracker.onEvent(AccountVouchersListActivity.this, "ticket_giving_btn_click");
					startActivity(i);
				}
			}
		});
	}

	private void initTitleBar() {
		titleView = (TitleView) findViewById(R.id.packetTitle);
		titleView.setTitle("我的口袋券");
		titleView.showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		// Only the current-vouchers screen gets the menu button, so the history screen it opens
		// shows no menu of its own.
		if (1 == this.ticketType) {
			titleView.setRightImageButton(R.drawable.icon_menu);
			titleView.showRightButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleMenuPopup();
				}
			});
		}
	}

	PopupWindow menuPopup = null;

	private void toggleMenuPopup() {
		// A null popup means none is showing, so this builds and shows one. Otherwise the tap
		// closes the open one.
		if (menuPopup == null) {
			View popupView = LayoutInflater.from(this).inflate(R.layout.layout_pop_menu, null);

			popupView.findViewById(R.id.rl_history).setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					EventTracker.onEvent(AccountVouchersListActivity.this, "Pocket_Ticket_History_Ticket");
					Intent mIntent = new Intent(AccountVouchersListActivity.this, AccountVouchersListActivity.class);
					mIntent.putExtra("AccountVouchersListActivityInfoType", 2);
					startActivity(mIntent);
					dismissMenuPopup();
				}
			});

			popupView.findViewById(R.id.rl_introduction).setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					dismissMenuPopup();

					Intent mIntent = new Intent(AccountVouchersListActivity.this, WebViewActivity.class);
					mIntent.putExtra("title", "口袋券说明");
					mIntent.putExtra("url", introUrl);
					startActivity(mIntent);
				}
			});

			int w = StringUtil.dpToPx(this, 120);
			int h = StringUtil.dpToPx(this, 90);

			menuPopup = new PopupWindow(context);
			menuPopup.setWidth(w);
			menuPopup.setHeight(h);
			menuPopup.setContentView(popupView);
			menuPopup.setAnimationStyle(android.R.style.Animation_Dialog);
			menuPopup.setBackgroundDrawable(new BitmapDrawable());
			menuPopup.setFocusable(false);

			int[] location = new int[2];
			titleView.getLocationOnScreen(location);

			View view = findViewById(R.id.packetListView);
			// The x offset puts the popup's right edge on the screen's right edge. For example, w
			// = 360 px on a 1080 px wide screen gives x = 720. The y offset places the popup's top
			// at the bottom of the title bar.
			int rightPadding = ScreenUtil.getScreenWidth(this) - menuPopup.getWidth();

			menuPopup.showAtLocation(view, Gravity.NO_GRAVITY, rightPadding, location[1] + titleView.getHeight());

		} else {
			dismissMenuPopup();
		}

	}

	private void dismissMenuPopup() {
		if (menuPopup.isShowing()) {
			menuPopup.dismiss();
		}

		// Clearing the field makes the next toggle rebuild the popup from scratch, laid out and
		// positioned anew.
		menuPopup = null;
	}

	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.packetListView);
		statusLayout = (LinearLayout) findViewById(R.id.other_container);
		items = new ArrayList<Object>();
		adapter = new AccountredVouchersListAdapter(AccountVouchersListActivity.this, R.layout.activity_account_vouchers_info, items);
		super.bindListView();
	}

	@Override
	protected List parseList(JSONObject json, Boolean isupdate) {
		// Vouchers parsed before a failure stay in the returned list. A missing data array or
		// required field ends parsing and leaves introUrl unchanged.
		vouchers = new ArrayList<AccountVouchersInfo>();
		try {
			JSONArray vouchersArray = json.getJSONArray("data");
			for (int i = 0; i < vouchersArray.length(); i++) {
				JSONObject vouchersJSon = vouchersArray.getJSONObject(i);
				// The first eight fields use getString and must be present. The last three use
				// optString and become empty strings when absent.
				AccountVouchersInfo vouchersInfo = new AccountVouchersInfo(vouchersJSon.getString("deduction"), vouchersJSon.getString("title"),
						vouchersJSon.getString("desc"), vouchersJSon.getString("expire_info"), vouchersJSon.getString("status"),
						vouchersJSon.getString("being_expired"), vouchersJSon.getString("voucher_name"), vouchersJSon.getString("voucher_tip"),
						vouchersJSon.optString("url"), vouchersJSon.optString("interest_desc"), vouchersJSon.optString("invest_maximum"));
				vouchersInfo.setVoucherId(vouchersJSon.optString("id"));
				vouchersInfo.setIs_present(vouchersJSon.optString("is_present"));
				int type = 0;
				try {
					// A missing or non-numeric type falls back to 0. For example, "3" gives 3 and
					// "" gives 0.
					type = Integer.parseInt(vouchersJSon.optString("type"));
				} catch (Exception e) {
				}
				vouchersInfo.setCounponType(type);
				// optInt yields 0 when the field is absent, so the stored string is "0" rather
				// than empty.
				vouchersInfo.setIs_newdyr(vouchersJSon.optInt("is_newdyr") + "");
				vouchersInfo.setIs_newdyr_desc(vouchersJSon.optString("is_newdyr_desc"));
				vouchersInfo.setSource_desc(vouchersJSon.optString("source_desc"));
				vouchersInfo.setExpire_time_tip(vouchersJSon.optString("expire_time_tip"));
				vouchers.add(vouchersInfo);
			}
			// Read only after the whole loop succeeds, so the introduction menu entry opens the
			// URL from the last fully parsed response.
			introUrl = json.optString("url");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vouchers;
	}
}
