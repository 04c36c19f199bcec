/*
 * Shows the daily sign-in list through the inherited pull-to-refresh list screen. onCreate builds
 * the title bar, then the list, then resolves the request address and the status views. parseList
 * pulls the "signin" array from each JSON response into GetCreditsItem objects for the base class
 * to show. The title bar's left button closes the screen, and its right button logs an event and
 * opens the credit rules page in WebViewActivity.
 */
package com.solvino.koudailicai.view.credits;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.GetCreditsItem;
import com.galvovo.codec.JsonUtil;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.ListViewActivity;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.credits.adapter.GetCreditsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetCreditsListActivity extends ListViewActivity {
	private TitleView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_credits);
		initTitleBar();
		initListView();
		resolveUrl(165, "https://deposit.savings.example/intergration/sign-in");
		initStatusViews();		
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
	}

	/**
	 * statusLayout, items, listView and adapter are inherited fields, and they must all be
	 * assigned before bindListView is called.
	 */
	private void initListView() {
		statusLayout = (LinearLayout) findViewById(R.id.other_container);
		items = new ArrayList<GetCreditsItem>();
		listView = (PullToRefreshListView) findViewById(R.id.get_credits_listview);
		// The activity is passed twice, once as context and once as a second collaborator the
		// adapter takes.
		adapter = new GetCreditsAdapter(GetCreditsListActivity.this,
				GetCreditsListActivity.this, R.layout.item_get_credits, items);
		super.bindListView();
	}

	@Override
	protected List parseList(JSONObject json, Boolean firstTime) {
		List<GetCreditsItem> getCreditsItems = new ArrayList<GetCreditsItem>();
		try {
			getCreditsItems = JsonUtil.fromJson(json.getString("signin"),
					new TypeToken<List<GetCreditsItem>>() {
					}.getType());
		} catch (Exception e) {
		}
		return getCreditsItems;
	}

	private void initTitleBar() {
		titleView = (TitleView) findViewById(R.id.sign_title);
		titleView.setTitle("每日签到");
		titleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		titleView.setRightTextButton("规则说明");
		// Opens the same rules page as the credits history screen, under a different tracking
		// label.
		titleView.showRightButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.onEvent(GetCreditsListActivity.this, "App_Rule_Description_Click", "每日签到规则说明");
				WebViewActivity.openUrl(GetCreditsListActivity.this, "积分规则", StringUtil.resolveUrl(167, "https://deposit.savings.example/intergration/rules"));
			}
		});
	}
}
