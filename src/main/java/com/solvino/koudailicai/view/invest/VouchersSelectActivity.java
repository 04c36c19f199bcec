/*
 * Lists the vouchers that can be used for one project and amount, and returns the one the user
 * taps to the calling screen. The list URL takes the project id and money from the intent, and
 * ListViewActivity does the paging, with parseList turning each page's "data" array into Voucher
 * objects. A tap returns the voucher under "selectItem" with RESULT_CANCELED and the fromInvest
 * flag. A response with code -1 either ends paging, when items are already shown, or closes the
 * screen with RESULT_FIRST_USER and the server's message.
 */
package com.solvino.koudailicai.view.invest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.SelectVoucherAdapter;
import com.galvovo.codec.JsonUtil;
import com.solvino.koudailicai.domain.Voucher;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.ListViewActivity;
import com.galvovo.codec.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @annotation:优惠券列表
 * 
 */
public class VouchersSelectActivity extends ListViewActivity {

	// 优惠券列表
	private ArrayList<Voucher>	vouchers;

	private String							projectId;
	private String							money;
	private boolean							fromInvest		= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_packet_listview);
		initParams();
		initTitleBar();
		initList();
		initStatusViews();
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	private void initParams() {
		listUrl = StringUtil.resolveUrl(99, "https://deposit.finance.example/voucher/show-available-vouchers");
		projectId = getIntent().getStringExtra("com.solvino.koudailicai.view.invest.project_id");
		money = getIntent().getStringExtra("com.solvino.koudailicai.view.invest.money");
		fromInvest = getIntent().getBooleanExtra("fromInvest", false);
		// Both values are added with "&" as extra query parameters; a missing extra is joined as
		// the text "null".
		listUrl += "&project_id=" + projectId + "&money=" + money;
		Logger.log("getListUrl" + listUrl);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {

		titleView = (TitleView) findViewById(R.id.packetTitle);
		titleView.setTitle("可用口袋券");
		titleView.showLeftButton(new View.OnClickListener() {
			public void onClick(View v) {
				VouchersSelectActivity.this.finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}

	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.packetListView);
		statusLayout = (LinearLayout) findViewById(R.id.other_container);
		items = new ArrayList();
		adapter = new SelectVoucherAdapter(this,
				R.layout.activity_account_vouchers_info, items);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Logger.log("position" + position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				Voucher voucher = null;
				// Rows that are not a Voucher are ignored, so tapping them does nothing.
				if (parent.getItemAtPosition(position) instanceof Voucher) {
					voucher = (Voucher) parent.getItemAtPosition(position);
				}

				if (voucher!=null) {
					bundle.putSerializable("selectItem", voucher);
					intent.putExtras(bundle);
					intent.putExtra("fromInvest", fromInvest);
					// The chosen voucher is returned with RESULT_CANCELED; the caller finds it
					// under "selectItem" in the extras.
					VouchersSelectActivity.this.setResult(RESULT_CANCELED, intent);
					VouchersSelectActivity.this.finish();
				}
			}
		});
		firstLoad = false;
		super.bindListView();
	}

	@Override
	protected List parseList(JSONObject data,
			Boolean isPullDown) {
		Logger.log("可用券列表" + data.toString());
		vouchers = new ArrayList<Voucher>();
		// If "data" is missing, the JSONException is logged and an empty list is returned.
		try {
			vouchers = (ArrayList<Voucher>) JsonUtil.fromJson(
					data.getString("data"),
					new TypeToken<List<Voucher>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vouchers;
	}

	@Override
	protected boolean interceptResponse(JSONObject respJson) {
		boolean result = false;
		Logger.log("VouchersSelectActivity" + respJson);
		// Returning true marks a code -1 response as handled here; any other code returns false
		// and goes to the base class.
		if (respJson.optInt("code")==-1) {
			// If items are already loaded, -1 means no more pages: paging stops, the refresh
			// spinner ends, and a pull-from-end mode is switched back to pull-from-start.
			if(items!=null&&items.size()!=0){
				hasMore = false;
				if (listView != null) {
					listView.onRefreshComplete();
					if (mode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
						mode = PullToRefreshBase.Mode.PULL_FROM_START;
						listView.setCurrentMode(mode);
					}
				}
			}else{
				String msg=respJson.optString("message");
				// deduction_info falls back to the message when the response has no "data" object,
				// so the caller always receives a value for it.
				String deductionInfo=msg;
				if(respJson.has("data")&&respJson.optJSONObject("data")!=null){
					deductionInfo=respJson.optJSONObject("data")
							.optString("deduction_info");
				}
				Intent intent = new Intent();
				intent.putExtra("message", msg);
				intent.putExtra("deduction_info", deductionInfo);
				setResult(RESULT_FIRST_USER, intent);
				finish();
			}
			result = true;
		}
		return result;
	}
}
