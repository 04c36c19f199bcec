/*
 * Shows one date's list of records fetched from a remote endpoint, built on ListViewActivity.
 * onCreate reads the "date" extra and passes it with a fallback address to the inherited
 * resolveUrlWithDate. It then fills the inherited statusLayout, items, listView and adapter fields
 * and hands them to bindListView. Each JSON response goes through the parseList override, which
 * turns its "data" field into TrasactionRecordKdbInfo rows.
 */
package com.solvino.koudailicai.view.selfcenter;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.TrasactionRecordKdbInfoAdapter;
import com.galvovo.codec.JsonUtil;
import com.solvino.koudailicai.domain.TrasactionRecordKdbInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.view.ListViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BillToKdbIntoActivity extends ListViewActivity {
	private String date;
	private TitleView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rollout_listview);
		// The date extra is read and the address resolved before any view exists; getExtras() is
		// null when the activity is started without extras, so a launch without a "date" bundle
		// throws here.
		requestData();
		initViews();
		initTitleBar();
		initStatusViews();
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	private void requestData() {
		date=getIntent().getExtras().getString("date");
		resolveUrlWithDate(108, "https://deposit.wallet.example/account/kdb-trades",
				getIntent().getExtras().getString("date"));
	}

	private void initViews() {
		titleView = (TitleView) findViewById(R.id.rolloutlist);
		statusLayout = (LinearLayout) findViewById(R.id.other_container);
		// The adapter is built over this same items list, so whatever ends up in items shows
		// through the adapter; every inherited field is set before super.bindListView().
		items = new ArrayList<Object>();
		listView = (PullToRefreshListView) findViewById(R.id.rolloutListView);
		adapter = new TrasactionRecordKdbInfoAdapter(this,
				R.layout.trasaction_record_list_item_h, items);
		super.bindListView();	
	}

	private void initTitleBar() {
		titleView.setTitle("转入记录");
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

		List<TrasactionRecordKdbInfo> list = new ArrayList<TrasactionRecordKdbInfo>();
		try {
			// Any failure is swallowed and the empty list is kept, so a bad response gives no rows
			// instead of an exception. This covers a missing "data" key and JSON that does not
			// parse.
			list = JsonUtil.fromJson(jsonObject.getString("data"),
					new TypeToken<List<TrasactionRecordKdbInfo>>() {
					}.getType());
		} catch (Exception ex) {
		}

		return list;
	}

}
