/*
 * Lists the user's held investment projects, one row per AccountMyProjectInfo, and links each row
 * to the screens for profit detail, transfer, transfer cancellation and redemption. getView binds
 * amounts and status text first. It then branches on btn_type to set up the action button, and on
 * status_type to set the icon and date badge. Cancelling a transfer is the only action completed
 * here: after a confirmation dialog it posts invest_id through the hosting BaseActivity to the URL
 * from parseUrl, and the shared responseListener and errListener close the loading dialog and
 * report the result. The alterDialog, cessionName and url fields are shared by every row and hold
 * values from the row last bound or clicked.
 */
package com.solvino.koudailicai.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.AccountMyProjectBean;
import com.solvino.koudailicai.domain.AccountMyProjectInfo;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.invest.DepositRedeemActivity;
import com.solvino.koudailicai.view.invest.DepositRedeemSucceedActivity;
import com.solvino.koudailicai.view.selfcenter.holdasset.TransferCancelActivity;
import com.solvino.koudailicai.view.selfcenter.holdasset.TransferMoneyActivity;
import com.solvino.koudailicai.view.selfcenter.profit.NewProfitsDetailActivity;
import com.solvino.koudailicai.view.selfcenter.profit.ProfitsDetailActivity;
import com.galvovo.codec.Logger;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountTransferAdapter extends ArrayAdapter {

	/**
	 * Name of the project whose cancellation was last confirmed. responseListener passes it on to
	 * TransferCancelActivity.
	 */
	private String cessionName;
	/**
	 * Holds the confirmation dialog at first, then the loading dialog that replaces it. Both
	 * listeners cancel whichever dialog it holds when the request ends.
	 */
	private AlertDialog alterDialog;
	/**
	 * Cancellation endpoint. parseUrl fills it whenever a btn_type 3 row is bound, before its
	 * button can be clicked.
	 */
	private String url;
	private List<AccountMyProjectInfo> item;
	private Context context;
	private LayoutInflater layoutInflater = null;
	private boolean isSplit = false;
	private double rollout_list_height = 0.1;

	public AccountTransferAdapter(Context context, int textViewResourceId,
			List items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.item = items;
	}

	@Override
	public int getCount() {

		return item.size();
	}

	@Override
	public Object getItem(int position) {

		return item.get(position);
	}

	@Override
	public long getItemId(int position) {

		return item.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AccountMyProjectInfo items = item.get(position);
		AccountFinishedHolder traHolder;

		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.activity_acccount_transferinfo, null);

			traHolder = new AccountFinishedHolder();
			traHolder.rl_all = (RelativeLayout) convertView
					.findViewById(R.id.rl_all);
			traHolder.img = (RelativeLayout) convertView.findViewById(R.id.img);
			traHolder.date = (TextView) convertView.findViewById(R.id.date);
			traHolder.hint = (TextView) convertView.findViewById(R.id.hint);
			traHolder.status = (TextView) convertView.findViewById(R.id.status);
			traHolder.title = (TextView) convertView.findViewById(R.id.title);
			traHolder.money = (TextView) convertView.findViewById(R.id.money);
			traHolder.time = (TextView) convertView.findViewById(R.id.time);
			traHolder.btn = (TextView) convertView.findViewById(R.id.btn);
			traHolder.tv_apr = (TextView) convertView.findViewById(R.id.tv_apr);
			convertView.setTag(traHolder);
		} else {
			// A recycled view whose tag is not this adapter's holder is thrown away and
			// re-inflated, so the cast in the else branch cannot fail.
			if (!(convertView.getTag() instanceof AccountFinishedHolder)) {

				convertView = layoutInflater.inflate(
						R.layout.activity_acccount_transferinfo, null);

				traHolder = new AccountFinishedHolder();
				traHolder.rl_all = (RelativeLayout) convertView
						.findViewById(R.id.rl_all);
				traHolder.img = (RelativeLayout) convertView
						.findViewById(R.id.img);
				traHolder.date = (TextView) convertView.findViewById(R.id.date);
				traHolder.hint = (TextView) convertView.findViewById(R.id.hint);
				traHolder.status = (TextView) convertView
						.findViewById(R.id.status);
				traHolder.title = (TextView) convertView
						.findViewById(R.id.title);
				traHolder.money = (TextView) convertView
						.findViewById(R.id.money);
				traHolder.time = (TextView) convertView.findViewById(R.id.time);
				traHolder.btn = (TextView) convertView.findViewById(R.id.btn);
				traHolder.tv_apr = (TextView) convertView
						.findViewById(R.id.tv_apr);

				convertView.setTag(traHolder);
			} else {
				traHolder = (AccountFinishedHolder) convertView.getTag();
			}

		}
		// Default texts for every row. The btn_type 3 branch below overwrites money, time and apr
		// with transfer figures.
		traHolder.title.setText(items.getName());
		traHolder.money.setText("待收本金："
				+ StringUtil.formatAmount(items.getDuein_capital()) + "元");
		traHolder.time.setText("待收利息："
				+ StringUtil.formatAmount(items.getDuein_profits()) + "元");
		traHolder.tv_apr.setText("平均年化：" + items.getApr());
		traHolder.status.setText(items.getStatus_show());
		// For profit id "0" the row's click listener is cleared.
		if ("0".equals(items.getProfit_id())) {
			Log.v("ID", items.getProfit_id() + "");
			traHolder.rl_all.setOnClickListener(null);
		} else {
			traHolder.rl_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no url, ProfitsDetailActivity gets the ids parsed as ints, so profit_id
					// and invest_id must be numeric strings or parseInt throws
					// NumberFormatException. With a url, NewProfitsDetailActivity gets a
					// parcelable bean holding the ids as strings and a blank subtitle.
					if (StringUtil.isEmpty(items.getUrl())) {
						Intent intent = new Intent(context,
								ProfitsDetailActivity.class);
						intent.putExtra("profitId",
								Integer.parseInt(items.getProfit_id()));
						intent.putExtra("invest_id",
								Integer.parseInt(items.getInvest_id()));
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context,
								NewProfitsDetailActivity.class);
						AccountMyProjectBean newprofitsBundle = new AccountMyProjectBean();
						newprofitsBundle.setUrl(items.getUrl());
						newprofitsBundle.setInvest_id(items.getInvest_id());
						newprofitsBundle.setProfits_id(items.getProfit_id());
						newprofitsBundle.setProject_id(items.getProject_id());
						newprofitsBundle.setProject_name(items.getName());
						newprofitsBundle.setProject_son_desc("");
						Bundle bundle = new Bundle();
						bundle.putParcelable("newprofitsBundle",
								newprofitsBundle);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			});
		}

		// btn_type 1/2 offer transfer (free/paid), 3 cancels a transfer, 4/11 redeem (paid/free)
		// and 5 opens redemption progress. Any other value clears the button text and listener.
		if (items.getBtn_type() == 1 || items.getBtn_type() == 2) {

			// Shows the date badge with the day, plus a white year-and-month hint. The redeem
			// branch below repeats the same setup.
			traHolder.date.setVisibility(View.VISIBLE);
			traHolder.date.setText(items.getDay());
			traHolder.img
					.setBackgroundResource(R.drawable.mypro_and_draw1);
			traHolder.hint.setTextColor(Color.WHITE);
			traHolder.hint.setVisibility(View.VISIBLE);
			traHolder.hint.setText(items.getYear() + "年"
					+ items.getMonth() + "月");
			if (items.getBtn_type() == 1) {
				traHolder.btn.setText("免费转让");
			} else if (items.getBtn_type() == 2) {
				traHolder.btn.setText("付费转让");
			}
			// Logs a tracking event, then opens the transfer screen with invest_id as a string
			// extra.
			traHolder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventTracker.onEvent(context,
							"My_Projects_Transfer_Click", "可转让转让");
					
					Intent intent = new Intent(context,
							TransferMoneyActivity.class);

					intent.putExtra("invest_id", items.getInvest_id());

					context.startActivity(intent);
				}
			});

		} else if (items.getBtn_type() == 3) {
			// When is_split_assign is 1 (a transfer to several buyers), the row shows the total
			// asking price and the amount already transferred. Otherwise it shows the single price
			// and the transfer profit, each with its own icon.
			if (1 == items.getIs_split_assign()) {
				isSplit = true;
				traHolder.img.setBackgroundResource(R.drawable.icon_split_trans);
				traHolder.money.setText("转让总价："
						+ StringUtil.formatAmount(items.getAssign_money()) + "元");
				traHolder.time.setText("已转金额："
						+ StringUtil.formatAmount(items.getAssign_finished_money()) + "元");
				traHolder.tv_apr.setText("我的年化：" + items.getApr());
			} else {
				isSplit = false;
				traHolder.money.setText("转让价格："
						+ StringUtil.formatAmount(items.getAssign_money()) + "元");
				traHolder.time.setText("转让收益："
						+ StringUtil.formatAmount(items.getAssign_profits()) + "元");
				traHolder.tv_apr.setText("我的年化：" + items.getApr());
				traHolder.img.setBackgroundResource(R.drawable.mypro_roll_out);
			}
			traHolder.hint.setVisibility(View.GONE);
			traHolder.date.setVisibility(View.GONE);
			traHolder.btn.setText("取消转让");
			// The URL is resolved while the row is bound, so url is set by the time the cancel
			// button's click sends the request.
			parseUrl();
			traHolder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String msg = "您确定取消转让" + items.getName() + "吗？";
					// When show_split_cancel_restrict is 1, the usual confirmation text is
					// replaced by a warning that cancelling gives up multi-buyer selling.
					if(1 == items.getShow_split_cancel_restrict()) {
						msg = "取消转让后无法再次使用“允许多人购买”，只能使用一次性转让，是否取消？";
					}
					// Confirming closes this dialog, records the project name for the result
					// screen, swaps in a loading dialog and sends the request. The context must be
					// a BaseActivity, or the cast throws ClassCastException.
					alterDialog = DialogUtils.showTwoLabelDialog(context,
							false, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									alterDialog.cancel();
									cessionName = items.getName();
									alterDialog = DialogUtils.showLoadingDialog(context,
											"正在取消...");
									HttpParams params = new HttpParams();
									params.add("invest_id", items.getInvest_id());
									((BaseActivity) context).request(url,
											params, responseListener,
											errListener);
								}
							}, msg,
							"是",
							"否");
				}

			});
		}

		else if (items.getBtn_type() == 4 || items.getBtn_type() == 11) {

			traHolder.date.setVisibility(View.VISIBLE);
			traHolder.date.setText(items.getDay());
			traHolder.img
					.setBackgroundResource(R.drawable.mypro_and_draw1);
			traHolder.hint.setTextColor(Color.WHITE);
			traHolder.hint.setVisibility(View.VISIBLE);
			traHolder.hint.setText(items.getYear() + "年"
					+ items.getMonth() + "月");
			if (items.getBtn_type() == 4) {
				traHolder.btn.setText("付费赎回");
			} else if (items.getBtn_type() == 11) {
				traHolder.btn.setText("免费赎回");
			}
			// btn_type 4 and 11 open DepositRedeemActivity with the invest_id to start a
			// redemption.
			traHolder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							DepositRedeemActivity.class);

					intent.putExtra("invest_id", items.getInvest_id());
					Logger.log("====msg_redeem:", "申请赎回 + id： " + items.getInvest_id());
					context.startActivity(intent);
				}
			});

		} else if (items.getBtn_type() == 5) {

			traHolder.hint.setVisibility(View.GONE);
			traHolder.date.setVisibility(View.GONE);
			traHolder
					.img
					.setBackgroundResource(R.drawable.icon_account_back);
			traHolder.btn.setText("赎回中");
			// btn_type 5 means a redemption is in progress, so the button opens its progress
			// screen.
			traHolder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.log("====msg_redeem:", "赎回进度 + id： " + items.getInvest_id());
					Intent intent = new Intent(context,
							DepositRedeemSucceedActivity.class);
					intent.putExtra("invest_id", items.getInvest_id());
					context.startActivity(intent);
				}

			});
		} else {
			// Clears the text and listener so a recycled row does not keep the previous row's
			// action.
			traHolder.btn.setText("");
			traHolder.btn.setOnClickListener(null);
		}

		// Applied after the btn_type branch, so status_type wins for the icon and badge. For
		// example, btn_type 3 with status_type "8" ends up with the standard icon and a visible
		// date and hint, not the transfer icon.
		if ("8".equals(items.getStatus_type())) {
			traHolder.img
					.setBackgroundResource(R.drawable.mypro_and_draw1);
			traHolder.hint.setTextColor(Color.WHITE);
			traHolder.hint.setVisibility(View.VISIBLE);
			traHolder.hint.setText(items.getYear() + "年"
					+ items.getMonth() + "月");
			traHolder.date.setVisibility(View.VISIBLE);

		} else if ("9".equals(items.getStatus_type())) {
			traHolder.img
					.setBackgroundResource(R.drawable.icon_continue_interest);
			traHolder.hint.setVisibility(View.GONE);
			traHolder.date.setVisibility(View.GONE);
		} else if ("10".equals(items.getStatus_type())) {

			traHolder
					.img
					.setBackgroundResource(R.drawable.icon_account_back);
			traHolder.hint.setVisibility(View.GONE);
			traHolder.date.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static class AccountFinishedHolder {
		private RelativeLayout rl_all;
		private RelativeLayout img;
		private TextView date;
		private TextView hint;
		private TextView status;
		private TextView btn;
		private TextView title;
		private TextView money;
		private TextView time;
		private TextView tv_apr;
	}

	/**
	 * Response code 0 is success: the event is tracked and TransferCancelActivity opens with the
	 * project name. Any other code shows the server's message in a dialog. A response without
	 * these fields prints the stack trace and shows a toast.
	 */
	private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			alterDialog.cancel();
			try {
				int code = response.getInt("code");
				if (code == 0) {
					EventTracker.onEvent(context,"My_Projects_Transfer_Click"  ,"可转让取消转让");
					Intent intent = new Intent();
					intent.putExtra("transferName", cessionName);
					intent.setClass(context, TransferCancelActivity.class);
					context.startActivity(intent);
				} else {
					DialogUtils.showMessageDialog((BaseActivity) context,
							response.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				DialogUtils.showShortToast(context,"");
			}
		}
	};

	/**
	 * A NoConnectionError gets a "network not connected" message. Every other Volley error gets a
	 * generic "try again later" message.
	 */
	private Response.ErrorListener errListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			alterDialog.cancel();
			if (NoConnectionError.class.isInstance(error))
				DialogUtils.showShortToast(context,
						"网络未连接，请检查网络设置后再试");
			else
				DialogUtils.showShortToast(context,
						"网络出错，请稍后再试");
		}
	};

	/**
	 * Uses global config value 60 when the application config is ready. If the config is not
	 * ready, the earlier url is kept. If the url is still empty, the fixed cancel-assignment
	 * endpoint is used.
	 */
	private void parseUrl() {
		if (KDLCApplication.instance.isConfigReady()) {
			url = KDLCApplication.instance
					.getGlobalConfigValue(60);
		}
		if (StringUtil.isEmpty(url)) {
			url = "https://deposit.example/credit/cancel-assignment";
		}
	}

}
