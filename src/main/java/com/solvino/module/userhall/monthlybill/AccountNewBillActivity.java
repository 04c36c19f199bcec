/*
 * Shows one month's bill. On creation it requests the bill for the date passed in the intent, or
 * an empty date, and on success fills a month title, a pie chart of earnings by type and a list of
 * items. The first successful response fixes the list of available months and the current index.
 * The arrows then request the neighbouring month and store the step in direction, so showBill
 * moves the index only when that response arrives. Network callbacks switch between loading,
 * content, no-network and no-data layouts, or only toast when a bill is already on screen.
 */
package com.solvino.module.userhall.monthlybill;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.http.callback.ResponseCallback;
import app.http.request.HttpResponse2;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.module.auxiliary.scheme.SchemeRouter;
import com.solvino.module.products.productdetail.bean.PieLineTextBean;
import com.solvino.module.userhall.monthlybill.adapter.BillItemAdapter;
import com.solvino.module.userhall.monthlybill.bean.AccountPiewTextBean;
import com.solvino.module.userhall.monthlybill.bean.NewBillBean;
import com.solvino.module.userhall.monthlybill.view.AccountPiewView;
import com.solvino.module.userhall.paymentdetail.PaymentDetailsActivity;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.framework.http.HttpError;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：新的月账单类
 * 
 */
public class AccountNewBillActivity extends BaseActivity {

	private TitleView titleView;
	private ScrollView scrollView;
	private TextView monthText, noNetText, noDataText;
	private ImageView leftArrow, rightArrow;
	private AccountPiewView pieView;
	private LinearLayout loadingLayout;
	private RelativeLayout noNetLayout, noDataLayout;
	private ListView billListView;
	/**
	 * Last parsed response. Item clicks index into its integ array, and onFailure uses it to tell
	 * whether any bill has been parsed yet.
	 */
	private NewBillBean newBill;

	/** 月标题集合 */
	private List<String> monthList;
	/**
	 * Slice colors, percents and labels for the pie view. showBill fills them in step, so index i
	 * in each list describes the same slice, and it clears and reuses them for every bill.
	 */
	private List<Integer> pieColors;
	private List<Float> piePercents;
	private List<AccountPiewTextBean> pieTextList;
	/** 月下标 */
	private int monthIndex = -1;
	/** 向量值 */
	private int direction;
	/**
	 * Date from the launching intent. showBill uses it once to select that month in the first
	 * month list, then sets it to null so later responses follow direction instead.
	 */
	private String requestDate;
	private String url;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (newBill != null) {
				// Position matches the adapter, because showBill builds BillItemAdapter from this
				// same bill's integ array.
				NewBillBean.IntegArrayBean bean = newBill.getIntegArray().get(position);
				if (!StringUtil.isEmpty(bean.getUrl())) {
					SchemeRouter.open(Uri.parse(bean.getUrl()), AccountNewBillActivity.this);
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_new_bill);
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);

		initUrl();
		initViews();
		initListeners();
		showLoading();
		// A missing extra gives null and an empty one gives ""; both request url + "?date=" with
		// no value, and neither changes the default index in showBill.
		requestDate = getIntent().getStringExtra("date");
		if (!StringUtil.isEmpty(requestDate))
			loadBill(requestDate);
		else
			loadBill("");
	}

	private void initListeners() {
		// 切换上一月/下一月
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					// Before the first bill monthIndex is -1, so this guard makes the click do
					// nothing. direction is saved for showBill; a failed request leaves monthIndex
					// where it was.
					if ((monthIndex - 1) >= 0) {
						ScreenUtil.showLoading(AccountNewBillActivity.this, "");
						direction = -1;
						loadBill(monthList.get(monthIndex + direction));
					}
				} catch (Exception e) {
					Logger.debug("AccountNewBillActivity", "====月账单选择日期");
					e.printStackTrace();
				}
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Mirrors the left arrow for the later month. Exceptions, such as when
					// monthList has not been set yet, are logged instead of thrown.
					if ((monthIndex + 1) < monthList.size()) {
						ScreenUtil.showLoading(AccountNewBillActivity.this, "");
						direction = +1;
						loadBill(monthList.get(monthIndex + direction));
					}
				} catch (Exception e) {
					Logger.debug("AccountNewBillActivity", "====月账单选择日期");
					e.printStackTrace();
				}
			}
		});
		titleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pieView.setOvalClickListener(new AccountPiewView.OvalClickListener() {
			@Override
			public void onOvalClick(int text_index) {
				// When the response had no pie array, the grey placeholder slice has no label, so
				// this list is empty and clicks are ignored.
				if (pieTextList != null && pieTextList.size() > 0) {
					// The tag is the slice's type from the response. Only types 3, 4 and 5 send an
					// analytics event, but every tag opens the details screen.
					int tag = pieTextList.get(text_index).getTag();
					Logger.debug("====msg_item_tag", "======tag------" + tag);
					if (tag == 4) {
						EventTracker.onEvent(AccountNewBillActivity.this, "my_month_bill_to_KDB");
					} else if (tag == 5) {// 定期项目
						EventTracker.onEvent(AccountNewBillActivity.this, "my_month_bill_to_fixed_project");
					} else if (tag == 3) {// 返现金额
						EventTracker.onEvent(AccountNewBillActivity.this, "my_month_bill_to_cash_reward");
					}
					Intent intent = new Intent(AccountNewBillActivity.this, PaymentDetailsActivity.class);
					// Example: tag 5 gives appendUrl "5&bill_category=1".
					intent.putExtra("appendUrl", tag+"&bill_category=1");
					startActivity(intent);
				}
			}
		});
		billListView.setOnItemClickListener(itemClickListener);
	}

	private ResponseCallback<HttpResponse2> requestCallback = new ResponseCallback<HttpResponse2>() {
		@Override
		public void onSuccess(HttpResponse2 response) {
			ScreenUtil.dismissLoading();
			// A null parse result also replaces any earlier bill held in newBill.
			newBill = JsonUtil.parseObject(response.getData(), NewBillBean.class);
			if (newBill != null) {
				showBill(newBill);
			} else {// 错误提示
				// The full-screen error appears only if no month list was ever loaded; otherwise
				// the earlier content stays and only the toast shows.
				if (monthList == null)
					showNoNet("网络异常,请稍后再试");
				ScreenUtil.showToast((Context) AccountNewBillActivity.this, "网络异常,请稍后再试");
			}
		}

		@Override
		public void onFailure(HttpError error) {
			ScreenUtil.dismissLoading();
			// Code -2 shows a dialog instead of changing layouts.
			if (error.getCode() == -2) {
				dialog = DialogUtils.show(AccountNewBillActivity.this);
			} else {
				// With no bill held, code -1 shows the no-data layout and other codes show the
				// no-network layout, both with the error message. With a bill held, only a toast
				// appears.
				if (newBill == null) {
					if (error.getCode() == -1)
						showNoData(error.getMessage());
					else
						showNoNet(error.getMessage());
				} else
					ScreenUtil.showToast((Context) AccountNewBillActivity.this, "网络异常,请稍后再试");
			}
		}

		@Override
		public void onFiltered() {
			// Every callback dismisses, so the dialog opened by an arrow click always closes.
			ScreenUtil.dismissLoading();
		}
	};

	private void loadBill(String date) {
		String append = "?" + "date=" + date;
		sendRequest(url + append, requestCallback);
	}

	private void showBill(NewBillBean data) {

		// The month list is taken only from the first non-empty response, and its last entry is
		// selected by default. Later lists are ignored and the index moves by direction. Example:
		// five months give index 4; the left arrow requests entry 3, and on success index becomes
		// 3.
		if (data.getMonth_lists() != null && data.getMonth_lists().size() > 0) {
			if (monthList == null) {
				monthList = data.getMonth_lists();
				monthIndex = monthList.size() - 1;
			} else {
				monthIndex = monthIndex + direction;
			}
			try {
				if (requestDate != null) {
					// indexOfMonth returns the list size when the month is absent, so this range
					// check keeps the default index in that case. Clearing requestDate makes this
					// run only once.
					int index = indexOfMonth(monthList, requestDate);
					if (index >= 0 && index < monthList.size())
						monthIndex = index;
					requestDate = null;
				}
				// Exceptions from the lookup or formatting are printed, and the title keeps its
				// earlier text.
				monthText.setText(formatMonthTitle(monthList.get(monthIndex)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 设置可见度
		if (monthIndex <= 0) {
			// Left is hidden at index 0 or -1; right is hidden at the last index or with no list.
			// Example: three months at index 2 show only the left arrow.
			leftArrow.setVisibility(View.GONE);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
		}
		if (monthList == null || monthIndex >= monthList.size() - 1) {
			rightArrow.setVisibility(View.GONE);
		} else {
			rightArrow.setVisibility(View.VISIBLE);
		}
		pieView.setRoundTopTip("总收益");

		if (pieTextList == null) {
			pieTextList = new ArrayList<AccountPiewTextBean>();
		} else
			pieTextList.clear();

		if (pieColors == null) {
			pieColors = new ArrayList<Integer>();
		} else
			pieColors.clear();

		if (piePercents == null) {
			piePercents = new ArrayList<Float>();
		} else
			piePercents.clear();

		// Each entry becomes one slice: label text from desc and money, tag from type, plus color
		// and percent.
		List<NewBillBean.PieArrayBean> pie_array = data.getPieArray();
		if (pie_array != null) {
			pieView.setRoundBottomTip(data.getTotalMoney());

			for (int i = 0; i < pie_array.size(); i++) {

				NewBillBean.PieArrayBean bean = pie_array.get(i);

				Logger.debug("====msg_item_pie: ", "名称： " + bean.getDesc() + ",  颜色： " + bean.getColor() + ", 百分比： " + bean.getPercent() + ", 金额： " + bean.getMoney());

				AccountPiewTextBean textBean = new AccountPiewTextBean();

				PieLineTextBean topTextBean = new PieLineTextBean();

				topTextBean.setText(bean.getDesc());

				PieLineTextBean bottomTextBean = new PieLineTextBean();

				bottomTextBean.setText("￥" + bean.getMoney());

				textBean.setToptexbean(topTextBean);
				textBean.setBottomtextbean(bottomTextBean);
				textBean.setTag(bean.getType());

				pieTextList.add(textBean);

				// Color.parseColor accepts strings such as "#RRGGBB" and throws
				// IllegalArgumentException for any other text.
				pieColors.add(Color.parseColor(bean.getColor()));

				piePercents.add(bean.getPercent());
			}
		} else {
			// With no pie data the chart shows one grey full slice and a total of "0.0", with no
			// labels.
			pieView.setRoundBottomTip("0.0");
			pieColors.add(Color.parseColor("#999999"));
			piePercents.add(100f);
		}

		// 设置饼图数据并刷新
		pieView.setColorlist(pieColors);
		pieView.setPercentlist(piePercents);
		pieView.setTextBeanListList(pieTextList);
		// All three lists are set before invalidateLayout, so the redraw uses this bill's values.
		pieView.invalidateLayout();

		showContent();
		// A new adapter is made for each bill; StringUtil.setListViewHeight runs after setAdapter
		// so it sees the new items.
		BillItemAdapter billAdapter = new BillItemAdapter(this, data.getIntegArray());
		billListView.setAdapter(billAdapter);
		StringUtil.setListViewHeight(billListView);

	}

	private void initViews() {
		titleView = (TitleView) findViewById(R.id.bill_title);
		scrollView = (ScrollView) findViewById(R.id.sv_bill);
		monthText = (TextView) findViewById(R.id.tv_head_month);
		leftArrow = (ImageView) findViewById(R.id.iv_month_arrow_left);
		rightArrow = (ImageView) findViewById(R.id.iv_month_arrow_right);
		pieView = (AccountPiewView) findViewById(R.id.parbar_view);
		loadingLayout = (LinearLayout) findViewById(R.id.progressView);
		noNetLayout = (RelativeLayout) findViewById(R.id.NoNetLayout);
		noNetText = (TextView) findViewById(R.id.networktext);
		noDataLayout = (RelativeLayout) findViewById(R.id.NoData);
		noDataText = (TextView) findViewById(R.id.nodataText);
		
		titleView.setLeftTextButton("返回");
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setTitle("月账单");
		billListView = (ListView) findViewById(R.id.lv_layout);
		monthText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Both arrows get their touch areas expanded with 30dp padding, 1000 ms after posting
		// rather than immediately in onCreate.
		leftArrow.postDelayed(new Runnable() {
			@Override
			public void run() {
				int padding = StringUtil.dip2px(AccountNewBillActivity.this, 30f);
				ScreenUtil.expandTouchArea(leftArrow, 0, 0, padding, padding);
			}
		}, 1000);
		rightArrow.postDelayed(new Runnable() {
			@Override
			public void run() {
				int padding = StringUtil.dip2px(AccountNewBillActivity.this, 30f);
				ScreenUtil.expandTouchArea(rightArrow, 0, 0, padding, padding);
			}
		}, 1000);

	}

	private SpannableStringBuilder buildSummarySpan(String type, String summary) {
		// Example: type "收益" and summary "10" give "收益\n￥10", length 6. Chars 0–2 get gray and
		// 33px, chars 2–4 (newline and ￥) get 32px, chars 4–6 get 48px, and chars 2–6 get the
		// darker color. AbsoluteSizeSpan values here are pixels.
		SpannableStringBuilder builder = new SpannableStringBuilder(type + "\n" + "￥" + summary);

		builder.setSpan(new ForegroundColorSpan(0xff595757), 0, type.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(0xff231815), type.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(33), 0, type.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(48), type.length() + "\n".length() + 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(32), type.length(), type.length() + "\n".length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	private void initUrl() {
		if (getApp().hasUrlConfig()) {
			// The configured entry is used only when the app has a URL config.
			url = getApp().getUrl(299);// 月账单URL
		}
		// Falls back to the built-in address when there is no config or it gives an empty string.
		if (StringUtil.isEmpty(url)) {// 默认URL
			url = "https://deposit.example/account/new-monthly-bill";
		}
	}

	/**
	 * Used for the first load; arrow clicks use ScreenUtil's loading dialog instead.
	 */
	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
		noNetLayout.setVisibility(View.GONE);
	}

	private void showContent() {
		loadingLayout.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
		noNetLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
	}

	private void showNoNet(String hint) {
		noNetText.setText(hint);
		loadingLayout.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);
		noNetLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
	}

	private void showNoData(String hint) {
		noDataText.setText(hint);
		loadingLayout.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);
		noNetLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 格式化标题月
	 */
	private String formatMonthTitle(String month) {
		// Example: "YYYY-MM" becomes "YYYY年MM月". Segments after the second are dropped, and text
		// with no "-" gets only "年".
		String[] monthArray = month.split("-");
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < monthArray.length; i++) {
			if (i == 0) {
				builder.append(monthArray[i]);
				builder.append("年");
			}
			if (i == 1) {
				builder.append(monthArray[i]);
				builder.append("月");
			}
		}
		return builder.toString();
	}
	
	private int indexOfMonth(List<String> monthList,String month){
		int i=0;
		// Returns the first matching position, or the list size when nothing matches; a null list
		// or empty month gives -1.
		if(monthList==null||StringUtil.isEmpty(month)) return -1;
		
		for(String tmp:monthList){
			if(tmp.equals(month)) break;
			i++;
		}
		return i;
	}
}
