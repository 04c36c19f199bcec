/*
 * Shows pending withdrawals in a pull-to-refresh list and lets the user cancel one. onCreate
 * resolves the list URL from id 111 with a fallback, loads cancelUrl, then builds the title and
 * list. parseList turns each "investList" entry into a WithdrawScheduleInfo. When the adapter
 * reports a cancel tap, a confirmation dialog posts that row's id to cancelUrl. The shared
 * callback hides the loading indicator, shows a toast, and on success triggers a list refresh so
 * the row shows its new state. The title's right button opens WithdrawListActivity.
 */
package com.solvino.module.userhall.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import app.http.callback.ResponseCallback;
import app.http.request.HttpResponse2;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.WithdrawScheduleAdapter;
import com.solvino.koudailicai.domain.WithdrawScheduleInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.dialog.WalletExitConfirmDialog;
import com.solvino.koudailicai.view.ListViewActivity;
import com.solvino.module.userhall.withdraw.bean.WithdrawCancleResponseBean;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.codec.ToastUtil;
import com.galvovo.framework.http.HttpError;
import com.galvovo.widget.dialog.AlertDialog2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawScheduleActivity extends ListViewActivity {

	private TitleView titleView;
	private String cancelUrl;
	/**
	 * Rebuilt on every parseList call and returned to the caller; it is not the adapter's items
	 * list.
	 */
	private ArrayList<WithdrawScheduleInfo> scheduleItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_account_packet_listview);
		resolveUrl(111, "https://api.wallet.example/account/withdraw-schedule-list");
		// Runs before initList, so cancelUrl is already set when any cancel can be confirmed.
		loadCancelUrl();

		initTitle();
		initList();

		initStatusViews();
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {

		titleView = (TitleView) findViewById(R.id.packetTitle);

		titleView.setTitle("");

		titleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("");

		titleView.showRightButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WithdrawScheduleActivity.this,
						WithdrawListActivity.class);
				startActivity(intent);
			}
		});

		titleView.setRightTextButton("提现记录");
	}

	/**
	 * 初始化列表
	 */
	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.packetListView);
		statusLayout = (LinearLayout) findViewById(R.id.other_container);

		// The adapter and its cancel callback must exist before super.bindListView is called at
		// the end of this method.
		items = new ArrayList<>();

		adapter = new WithdrawScheduleAdapter(this, R.layout.activity_withdraw_schedule_item,
				items);

		((WithdrawScheduleAdapter) adapter)
				.setCancleItemView(new WithdrawScheduleAdapter.CancleItemView() {

					@Override
					public void cancle(final int position) {
						// A cancel tap during a refresh is ignored. parseList clears items on page
						// 1, so position could point at a different row or past the end.
						if (listView.isRefreshing()) {

						} else {
							final WalletExitConfirmDialog exitDialog = new WalletExitConfirmDialog(
									WithdrawScheduleActivity.this);
							exitDialog.setContentText(
									"取消提现后您的资金将会到您的账户余额中，您确定要取消提现吗？");
							exitDialog.setCancelButton("", new AlertDialog2.ConfirmClickListener() {

								@Override
								public void onClick(AlertDialog2 dialog) {
									exitDialog.dismissDialog();
								}
							});
							exitDialog.setConfirmButton("",
									new AlertDialog2.ConfirmClickListener() {

										@Override
										public void onClick(AlertDialog2 dialog) {
											// The row id is read from items when the user
											// confirms, not when the cancel was tapped. The
											// loading indicator shown afterwards is dismissed by
											// each branch of cancelCallback.
											HttpParams param = new HttpParams();
											param.add("id",
													(((WithdrawScheduleInfo) items.get(position))
															.getId()) + "");
											postRequest(cancelUrl,
													param, cancelCallback);
											exitDialog.dismissDialog();
											ScreenUtil.showLoading(WithdrawScheduleActivity.this,"");
										}
									});
							// Not cancelable, so only the two buttons close the dialog.
							exitDialog.setDialogCancelable(false);
							exitDialog.showDialog();

						}

					}

					// One callback instance serves every cancel request made through this adapter;
					// all three branches dismiss the loading indicator.
					private ResponseCallback<HttpResponse2> cancelCallback = new ResponseCallback<HttpResponse2>() {

						@Override
						public void onFiltered() {
							Logger.print("===onViewResume");
							ScreenUtil.dismissLoading();
						}

						@Override
						public void onSuccess(HttpResponse2 response) {
							ScreenUtil.dismissLoading();
							// The message parsed from the response is shown as a toast, then
							// setLoadRefreshing reloads the list from page 1.
							WithdrawCancleResponseBean responseInfo = JsonUtil
									.parseObject(
											response.getData(),
											WithdrawCancleResponseBean.class);
							Logger.print("====" + responseInfo.getMsg());
							ToastUtil.show(
									WithdrawScheduleActivity.this,
									responseInfo.getMsg());
							listView.setLoadRefreshing();
						}

						@Override
						public void onFailure(HttpError error) {
							Logger.print("===onError");
							ScreenUtil.dismissLoading();
							// Shows the server's error text when present, otherwise the fixed
							// fallback text.
							if (!StringUtil.isEmpty(error
									.getErrorMessage())) {
								ToastUtil.show(
										WithdrawScheduleActivity.this,
										error.getErrorMessage());
							} else {
								ToastUtil.show(
										WithdrawScheduleActivity.this, "");
							}
						}
					};
				});
		
		super.bindListView();
	}

	@Override
	protected List parseList(JSONObject json, Boolean isRefreshing) {
		Log.e("info", "---------" + json.toString());
		// On page 1 the adapter's items are cleared before the new page is returned. bank_name,
		// card_no, money, status and bank_id are required: if one is missing, a JSONException ends
		// the loop and only the entries parsed so far are returned. Optional fields default to "",
		// and id defaults to 0 through optInt.
		scheduleItems = new ArrayList<WithdrawScheduleInfo>();
		try {
			if (page == 1) {
				items.clear();
			}
			WithdrawScheduleInfo scheduleInfo;
			JSONArray scheduleJson = json.getJSONArray("investList");
			for (int i = 0; i < scheduleJson.length(); i++) {
				JSONObject data = scheduleJson.getJSONObject(i);

				scheduleInfo = new WithdrawScheduleInfo(
						data.getString("bank_name"),
						data.getString("card_no"),
						data.getString("money"),
						data.has("sq_status") ? data.getString("sq_status")
								: "",
						data.has("sq_time") ? data.getString("sq_time") : "",
						data.has("sh_status") ? data.getString("sh_status")
								: "",
						data.has("sh_time") ? data.getString("sh_time") : "",
						data.has("tx_status") ? data.getString("tx_status")
								: "",
						data.has("tx_time") ? data.getString("tx_time") : "",
						data.getInt("status"),
						data.has("withdraw_false_desc") ? data
								.getString("withdraw_false_desc") : "",
						data.has("review_remark") ? data
								.getString("review_remark") : "", data
								.getString("bank_id"), data
								.optString("icon"));
				scheduleInfo.setId(data.optInt("id"));
                 scheduleInfo.setCan_cancel(data.optString("can_cancel"));
                 scheduleInfo.setCancel_desc(data.optString("cancel_desc"));
				scheduleItems.add(scheduleInfo);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return scheduleItems;
	}

	/*
	 * 加载后台返回的取消提现URL
	 */
	@SuppressWarnings("deprecation")
	public void loadCancelUrl() {
		// Config id 298 is used only once the URL config has loaded. A null or empty result falls
		// back to the fixed cancel address.
		if (getUrlConfig().isUrlConfigLoaded()) {
			cancelUrl = getUrlConfig().getUrl(298);
		}
		if (StringUtil.isEmpty(cancelUrl)) {
			cancelUrl = 
					"https://api.wallet.example/account/cancel-withdraw";
		}
		Logger.print("====getCancleUrl=" + cancelUrl);
	}
}
