/*
 * Shows the user's account packets in a pull-to-refresh list. onCreate resolves the list URL,
 * wires the title bar's back button, builds an AccountPacketListAdapter over the shared items list
 * and hands it to the base ListViewActivity, which calls parseList with each JSON response.
 */
package com.solvino.koudailicai.view.selfcenter.profit;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.AccountPacketListAdapter;
import com.solvino.koudailicai.domain.AccountPacketInfo;
import com.galvovo.codec.JsonUtil;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.view.ListViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPacketListActivity extends ListViewActivity {
	private ArrayList<AccountPacketInfo> packets;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_packet_listview);
		resolveUrl(93, "https://deposit.example/account/packet-list");
		initTitleBar();
		initListView();
		initStatusViews();
		SystemBarTintAdjustManager.getInstance()
		.setActivity(this)
		.setStatusBar(R.color.global_red_color, true);
	}

	/**
	 * items must exist before the adapter that wraps it, and bindListView runs last so the base
	 * class sees listView, statusLayout and adapter already set.
	 */
	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.packetListView);
		statusLayout =  (LinearLayout) findViewById(R.id.other_container);
		items = new ArrayList<Object>();
		adapter = new AccountPacketListAdapter(AccountPacketListActivity.this,R.layout.activity_account_packet_info, items, true);
		super.bindListView();
	}
	private void initTitleBar() {
		titleView = (TitleView) findViewById(R.id.packetTitle);
		titleView.setTitle(R.string.packet_list);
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
	protected List parseList(JSONObject json,Boolean isupdate) {
		// Starts empty so that a response without a readable packets string returns an empty list
		// rather than null.
		packets = new ArrayList<AccountPacketInfo>();
		try {	 
			// The packets value is read as a string and decoded through a Gson TypeToken into a
			// list of AccountPacketInfo, which replaces the empty default.
			packets = JsonUtil.fromJson(json.getString("packets"), new TypeToken<List<AccountPacketInfo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return packets;
	}

}
