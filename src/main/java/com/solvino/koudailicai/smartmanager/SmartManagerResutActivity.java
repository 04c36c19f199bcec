/*
 * Shows the questionnaire result. On creation it requests the same address as SmartManagerPage1,
 * but with source=2, and shows a progress view until a reply arrives. A code 0 reply with
 * data_type 2 is parsed into a FortuneTestResult, whose paired name and percentage lists drive
 * both a pie chart and a list of rows. Code -2 shows a loading dialog, and any other code toasts
 * the server message and opens SmartManagerPage1. Once a result is shown, the title bar gets a
 * re-assess button that sets the guide flag and restarts the questionnaire.
 */
package com.solvino.koudailicai.smartmanager;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.FortuneTestResult;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.Pie.PieChartView;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DeviceInfo;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.view.BaseActivity;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class SmartManagerResutActivity extends BaseActivity {

	private LinearLayout progressView;
	private TitleView titleView;
	private PieChartView pieChart;
	private TextView titleText;
	private TextView gotoHomeView;
	private ListView listView;
	private View footerView;
	private View headerView;
	/**
	 * Five slots to match the five colors; fillChart copies the result percentages into them in
	 * order, and unused slots stay at zero.
	 */
	private float itemSizes[] = new float[5];
	/**
	 * Slice colors in index order, paired with itemSizes by position.
	 */
	private String itemColors[] = new String[] { "#f03232", "#fdb353",
			"#fdef53", "#2e8cc6", "#2dcf6a" };

	private FortuneTestResult result;
	private String url;
	/**
	 * Fallback when config key 224 is unset; it is the same address SmartManagerPage1 uses by
	 * default.
	 */
	private static final String FUND_QUESTION = "https://service.example/fortune-manager/get-question";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_manager_resut);
		progressView = (LinearLayout) findViewById(R.id.progressView);
		// The header holds the title text and pie chart, and the footer holds a hidden go-home
		// link; both join the list only after a result is parsed.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.smart_marager_item_head, null);
		titleText = (TextView) headerView
				.findViewById(R.id.tvSMPage5AnswerTitle);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.smart_marager_item_footer, null);
		gotoHomeView = (TextView) footerView.findViewById(R.id.gointohome);
		gotoHomeView.setVisibility(View.GONE);
		pieChart = (PieChartView) headerView.findViewById(R.id.parbar_view);
		listView = (ListView) findViewById(R.id.lv_fund);
		listView.setSelector(new ColorDrawable(0));
		progressView = (LinearLayout) findViewById(R.id.progressView);
		titleView = (TitleView) findViewById(R.id.result_titleView);
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		titleView.setTitle("智慧财富管家");
		if (getConfig().isReady()) {
			url = getConfig().getValue(224);
		}
		if (StringUtil.isEmpty(url)) {
			url = FUND_QUESTION;
		}
		// source=2 tells this request apart from the questionnaire load, which sends source=1 to
		// the same address.
		url += "?configVersion=" + DeviceInfo.getAppVersionName() + "&source=2";
		requestJson(url, resultListener);
		progressView.setVisibility(View.VISIBLE);
		titleView.showLeftButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	private Response.Listener<JSONObject> resultListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			parseResult(response);
		}

		public void parseResult(JSONObject response) {
			try {
				if (response.getInt("code") == 0) {
					// A code 0 reply with any other data_type is ignored, so the progress view
					// stays visible.
					if (response.getInt("data_type") == 2) {
						result = new FortuneTestResult();
						JSONObject json = response.optJSONObject("data");
						result.setScore_type(json.optString("score_type"));
						result.setScore_desc(json.optString("score_desc"));
						result.setScore_title(json.optString("score_title"));
						JSONArray configNames = json
								.optJSONArray("score_config_name");
						List<String> listKey = new ArrayList<String>();
						List<String> listValue = new ArrayList<String>();
						for (int i = 0; i < configNames.length(); i++) {
							listKey.add(configNames.getString(i));
							listValue.add(json.optJSONArray("score_config_value")
									.getString(i));
						}
						result.setListKey(listKey);
						result.setListValue(listValue);
						// fillChart runs only after result is fully set, because it reads the
						// values, title and score type.
						fillChart();
						titleView.setRightTextButton("重新评测");
						titleView.showRightButton(new OnClickListener() {

							@Override
							public void onClick(View v) {
								EventTracker.onEvent(
										SmartManagerResutActivity.this,
										"WealthManager_ReAssess");
								Intent intent = new Intent(
										SmartManagerResutActivity.this,
										SmartManagerPage1.class);
								// Setting the guide flag makes back on the restarted questionnaire
								// just close it, which returns here instead of opening
								// MainActivity.
								AppConstants.isGuideShown = true;
								startActivity(intent);
							}
						});
					}
				} else if (response.getInt("code") == -2) {
					// Code -2 only shows a loading dialog and leaves the screen otherwise
					// unchanged.
					loadingDialog = DialogUtils
							.showDefaultLoadingDialog(SmartManagerResutActivity.this);
				} else {
					DialogUtils.showShortToast(context,
							response.getString("message"));
					// Any other code sends the user back to the start of the questionnaire.
					Intent intent = new Intent(SmartManagerResutActivity.this,
							SmartManagerPage1.class);
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private void fillChart() {
		// Values are whole-number percentage strings. For example, values 40, 30, 20 and 10 fill
		// slots 0 to 3 and leave slot 4 at 0.
		for (int i = 0; i < result.getListValue().size(); i++) {
			itemSizes[i] = Integer.parseInt(result.getListValue().get(i));
		}
		titleText.setText(result.getScore_title());
		progressView.setVisibility(View.GONE);
		pieChart.setAnimEnabled(true);
		pieChart.setItemsSizes(itemSizes);
		pieChart.setRotateSpeed(7);
		pieChart.setTotal(100);
		pieChart.setActualTotal(100);
		pieChart.setRingText(result.getScore_type());
		pieChart.setItemsColors(itemColors);
		pieChart.setCenter(true);
		pieChart.setShowItem(0, true, true);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		// The radius scales with screen width; a 1080-pixel-wide screen gives 1080 / 3.6 = 300
		// pixels.
		pieChart.setRaduis((int) (w_screen / 3.6));
		// The header and footer are added before setAdapter, since some older Android versions
		// accept headers and footers only before the adapter is set.
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		listView.setAdapter(new ResultAdapter());
	}

	/**
	 * Rows come from result's name and value lists. getCount uses the names, so the value list
	 * must be at least as long. result is always set before this adapter is created.
	 */
	class ResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return result.getListKey().size();
		}

		@Override
		public Object getItem(int position) {
			return result.getListKey().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Shared across calls; getView assigns it first so that bindDescription writes to the row
		 * being built.
		 */
		private ResultItemHolder holder;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				holder = new ResultItemHolder();
				convertView = LayoutInflater.from(
						SmartManagerResutActivity.this).inflate(
						R.layout.smart_manager3_vp4_item, null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.tv1_one);
				holder.subtitleView = (TextView) convertView
						.findViewById(R.id.tv1_two);
				holder.valueView = (TextView) convertView
						.findViewById(R.id.tv1_three);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.iv_one);
				convertView.setTag(holder);
			} else {
				holder = (ResultItemHolder) convertView.getTag();
			}
			holder.titleView.setText(result.getListKey().get(position));
			// A value of "40" is shown as 40%.
			holder.valueView.setText(result.getListValue().get(position) + "%");
			// Positions 0 to 4 each get a fixed round icon drawable by index.
			if (position == 0) {
				holder.iconView
						.setBackgroundResource(R.drawable.holding_one_round);
			}
			if (position == 1) {
				holder.iconView
						.setBackgroundResource(R.drawable.holding_six_round);
			}
			if (position == 2) {
				holder.iconView
						.setBackgroundResource(R.drawable.holding_seven_round);
			}
			if (position == 3) {
				holder.iconView
						.setBackgroundResource(R.drawable.holding_eight_round);
			}
			if (position == 4) {
				holder.iconView
						.setBackgroundResource(R.drawable.holding_nine_round);
			}
			bindDescription(result.getListKey().get(position));
			return convertView;
		}

		/**
		 * Picks the subtitle by matching category words in the name. Each match overwrites the
		 * text, so when a name matches several words the last check wins.
		 */
		private void bindDescription(String key) {
			if (key.contains("股票")) {
				holder.subtitleView.setText("A股" + " " + "港股" + " " + "美股");
			}
			if (key.contains("保险")) {
				holder.subtitleView.setText("意外险" + " " + "重大疾病险");
			}
			if (key.contains("基金")) {
				holder.subtitleView.setText("股票型" + " " + "混合型");
			}
			if (key.contains("债券")) {
				holder.subtitleView.setText("投资频道");
			}
			if (key.contains("货币")) {
				holder.subtitleView.setText("口袋宝");
			}
		}
	}

	class ResultItemHolder {
		private ImageView iconView;
		private TextView titleView;
		private TextView subtitleView;
		private TextView valueView;
	}
}
