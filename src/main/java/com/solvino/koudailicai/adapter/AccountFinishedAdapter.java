/*
 * Adapts a list of AccountMyProjectInfo entries into two row kinds: a header with a label and an
 * amount, and a project card. getItemViewType reads each entry's getInfoType, treating a null
 * entry as a header, and getView branches on that result. For cards, the string status type
 * selects the badge background and which of the rate, hint and date views are shown. For transfer
 * statuses it also selects which amounts and labels appear. A card with a profit id gets a click
 * listener that opens one of two detail screens through the stored context.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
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
import com.solvino.koudailicai.lib.ui.NumChangeTextView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.selfcenter.profit.NewProfitsDetailActivity;
import com.solvino.koudailicai.view.selfcenter.profit.ProfitsDetailActivity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 
 * 投资详情：已完成项目
 * 
 */
public class AccountFinishedAdapter extends ArrayAdapter {
	private LayoutInflater layoutInflater = null;// 页面加载器
	/**
	 * VIEW_TYPE is the count reported to the list. TYPE_1 (0) marks the header and TYPE_2 (1)
	 * marks project cards, matching the values expected from getInfoType.
	 */
	final int VIEW_TYPE = 2;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	private List<AccountMyProjectInfo> item;
	/**
	 * Kept so that click listeners can build intents and start the detail activities.
	 */
	private Context context;
	private String url;

	public AccountFinishedAdapter(Context context, int textViewResourceId,
			List item) {
		super(context, textViewResourceId, item);
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.item = item;
	}

	@Override
	public int getItemViewType(int position) {
		AccountMyProjectInfo items = item.get(position);
		// Null entries fall back to the header type. Otherwise getInfoType picks the row kind and
		// must be 0 or 1 to stay below VIEW_TYPE.
		return items != null ? items.getInfoType() : TYPE_1;

	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final AccountMyProjectInfo items = item.get(position);
		// getItemViewType is called again here, so the same null fallback decides which branch
		// runs.
		if (TYPE_1 == getItemViewType(position)) {
			final AccountHeadHolder accountHeadHolder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.activity_myproject_head, null);
				accountHeadHolder = new AccountHeadHolder();
				accountHeadHolder.transferAccumulatedCount = (NumChangeTextView) convertView
						.findViewById(R.id.remaindermoney);
				accountHeadHolder.remainder = (TextView) convertView
						.findViewById(R.id.remainder);
				convertView.setTag(accountHeadHolder);
			} else {

				// The header tag is cast without a type check. This relies on the list recycling
				// only views of the same view type into this branch.
				accountHeadHolder = (AccountHeadHolder) convertView
						.getTag();
			}
			// getKey supplies the label and getValue the amount, which is formatted with grouping
			// and two decimals (2500 shows as 2,500.00).
			accountHeadHolder.remainder.setText(items.getKey());
			accountHeadHolder.transferAccumulatedCount.setNumText(
					StringUtil.formatMoney(items.getValue()),
					new DecimalFormat("#,##0.00"));
		} else {

			final AccountFinishedHolder holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.activity_acccount_finishinfo, null);
				holder = new AccountFinishedHolder();
				holder.rl_all = (RelativeLayout) convertView
						.findViewById(R.id.rl_all);
				holder.img = (RelativeLayout) convertView.findViewById(R.id.img);
				holder.apr = (TextView) convertView.findViewById(R.id.apr);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.hint = (TextView) convertView.findViewById(R.id.hint);
				holder.status = (TextView) convertView.findViewById(R.id.status);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.benxi = (TextView) convertView.findViewById(R.id.benxi);
				holder.huankuan = (TextView) convertView
						.findViewById(R.id.huankuan);
				holder.tv_apr = (TextView) convertView.findViewById(R.id.tv_apr);
				holder.tv_apr_value = (TextView) convertView
						.findViewById(R.id.tv_apr_value);
				convertView.setTag(holder);

			} else {
				// A recycled card whose tag is not an AccountFinishedHolder is discarded and a
				// fresh card is inflated.
				if (convertView.getTag() instanceof AccountFinishedHolder) {
					holder = (AccountFinishedHolder) convertView.getTag();
				} else {
					convertView = layoutInflater.inflate(
							R.layout.activity_acccount_finishinfo, null);
					holder = new AccountFinishedHolder();
					holder.rl_all = (RelativeLayout) convertView
							.findViewById(R.id.rl_all);
					holder.img = (RelativeLayout) convertView
							.findViewById(R.id.img);
					holder.apr = (TextView) convertView.findViewById(R.id.apr);
					holder.date = (TextView) convertView.findViewById(R.id.date);
					holder.hint = (TextView) convertView
							.findViewById(R.id.hint);
					holder.status = (TextView) convertView
							.findViewById(R.id.status);
					holder.title = (TextView) convertView
							.findViewById(R.id.title);
					holder.money = (TextView) convertView
							.findViewById(R.id.money);
					holder.time = (TextView) convertView.findViewById(R.id.time);
					holder.benxi = (TextView) convertView
							.findViewById(R.id.benxi);
					holder.huankuan = (TextView) convertView
							.findViewById(R.id.huankuan);
					holder.tv_apr = (TextView) convertView
							.findViewById(R.id.tv_apr);
					holder.tv_apr_value = (TextView) convertView
							.findViewById(R.id.tv_apr_value);
					convertView.setTag(holder);
				}
			}
			// These labels and the rate title are written on every bind because statuses 4 and 6
			// overwrite them. Without this reset, a recycled card would keep transfer labels for
			// an unrelated project.
			holder.benxi.setText("待收本金");
			holder.huankuan.setText("待收利息");
			holder.tv_apr.setText("平均年化");
			holder.tv_apr_value.setText(items.getApr());
			holder.status.setText(items.getStatus_show());
			holder.title.setText(items.getName());
			// Amounts default to the capital and profits still due, each formatted by
			// StringUtil.formatMoney with 元 appended. Statuses 4 and 6 replace them with transfer
			// amounts.
			holder.money.setText(StringUtil.formatMoney(items.getDuein_capital()) + "元");
			holder.date.setText(items.getDay());
			holder.time.setText(StringUtil.formatMoney(items.getDuein_profits()) + "元");
			// status_type is compared as a string from "1" to "10". A value outside that set
			// changes no badge or visibility, so those keep whatever the recycled view last
			// showed.
			if ("1".equals(items.getStatus_type())) {
				holder.img.setBackgroundResource(R.drawable.mypro_roll_raise);
				holder.hint.setVisibility(View.GONE);
				holder.apr.setVisibility(View.VISIBLE);
				holder.apr.setText(items.getProject_percent() + "");
				holder.date.setVisibility(View.GONE);
				// A "%" is appended and only that last character is drawn at half size in grey.
				// For 45 the text is "45%" and both spans cover index 2 to 3.
				SpannableString spannableString = new SpannableString(
						items.getProject_percent() + "%");
				spannableString.setSpan(new RelativeSizeSpan(0.5f),
						spannableString.length() - 1, spannableString.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(0xff999999),
						spannableString.length() - 1, spannableString.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.apr.setText(spannableString);

			} else if ("2".equals(items.getStatus_type())) {
				holder.img.setBackgroundResource(R.drawable.mypro_audit);
				holder.hint.setVisibility(View.GONE);
				holder.apr.setVisibility(View.GONE);
				holder.date.setVisibility(View.GONE);
			} else if ("3".equals(items.getStatus_type())) {
				holder.img.setBackgroundResource(R.drawable.mypro_and_draw1);
				// Statuses 3 and 8 show the entry's year and month as white hint text in the form
				// year 年 month 月, and show the date view.
				holder.hint.setTextColor(0xffffffff);
				holder.hint.setVisibility(View.VISIBLE);
				holder.hint.setText(items.getYear() + "年" + items.getMonth()
						+ "月");
				holder.apr.setVisibility(View.GONE);
				holder.date.setVisibility(View.VISIBLE);

			} else if ("4".equals(items.getStatus_type())) {
				
				// Transfer status: the rate title becomes "我的年化". getIs_split_assign set to 0
				// shows transfer price and transfer profit with one badge. Any other value shows
				// total price and amount already transferred with a split badge.
				holder.hint.setVisibility(View.GONE);
				holder.apr.setVisibility(View.GONE);
				holder.date.setVisibility(View.GONE);
				holder.tv_apr.setText("我的年化");
				if (items.getIs_split_assign() == 0) {
					holder.img.setBackgroundResource(R.drawable.mypro_roll_out);
					holder.benxi.setText("转让价格");
					holder.huankuan.setText("转让收益");
					holder.money.setText(StringUtil
							.formatMoney(items.getAssign_money()) + "元");
					holder.time.setText(StringUtil.formatMoney(items
							.getAssign_profits()) + "元");
				} else {
					holder.img.setBackgroundResource(R.drawable.icon_split_trans);
					holder.benxi.setText("转让总价");
					holder.huankuan.setText("已转金额");
					holder.money.setText(StringUtil
							.formatMoney(items.getAssign_money()) + "元");
					holder.time.setText(StringUtil.formatMoney(items
							.getAssign_finished_money()) + "元");
				}
			} else if ("5".equals(items.getStatus_type())) {
				holder.img.setBackgroundResource(R.drawable.icon_account);
				holder.hint.setVisibility(View.GONE);
				holder.apr.setVisibility(View.GONE);
				holder.date.setVisibility(View.GONE);
			} else if ("6".equals(items.getStatus_type())) {
				// Status 6 follows the same split rule as status 4 but uses a single badge in both
				// cases.
				holder.hint.setVisibility(View.GONE);
				holder.apr.setVisibility(View.GONE);
				holder.date.setVisibility(View.GONE);
				holder.img.setBackgroundResource(R.drawable.icon_deposit_project_watting);
				holder.tv_apr.setText("我的年化");
				if (items.getIs_split_assign() == 0) {
					holder.benxi.setText("转让价格");
					holder.huankuan.setText("转让收益");
					holder.money.setText(StringUtil
							.formatMoney(items.getAssign_money()) + "元");
					holder.time.setText(StringUtil.formatMoney(items
							.getAssign_profits()) + "元");
				} else {
					holder.benxi.setText("转让总价");
					holder.huankuan.setText("已转金额");
					holder.money.setText(StringUtil
							.formatMoney(items.getAssign_money()) + "元");
					holder.time.setText(StringUtil.formatMoney(items
							.getAssign_finished_money()) + "元");
				}
			} else if ("7".equals(items.getStatus_type())) {
				holder.img.setBackgroundResource(R.drawable.icon_tomorrow_interest);
				holder.hint.setVisibility(View.GONE);
				holder.apr.setVisibility(View.GONE);
				holder.date.setVisibility(View.GONE);
			} else if ("8".equals(items.getStatus_type())) {
				holder.img.setBackgroundResource(R.drawable.mypro_and_draw1);
				holder.hint.setTextColor(0xffffffff);
				holder.hint.setVisibility(View.VISIBLE);
				holder.hint.setText(items.getYear() + "年" + items.getMonth()
						+ "月");
				holder.apr.setVisibility(View.GONE);
				holder.date.setVisibility(View.VISIBLE);
			} else if ("9".equals(items.getStatus_type())) {
				holder.img.setBackgroundResource(R.drawable.icon_continue_interest);
				holder.hint.setVisibility(View.GONE);
				holder.apr.setVisibility(View.GONE);
				holder.date.setVisibility(View.GONE);
			} else if ("10".equals(items.getStatus_type())) {
				holder.img.setBackgroundResource(R.drawable.icon_account_back);
				holder.hint.setVisibility(View.GONE);
				holder.apr.setVisibility(View.GONE);
				holder.date.setVisibility(View.GONE);
			}
			// With an empty profit id the listener is removed, so a recycled card does not keep a
			// listener bound to another entry.
			if (StringUtil.isEmpty(items.getProfit_id())) {
				Log.v("ID", items.getProfit_id() + "");
				holder.rl_all.setOnClickListener(null);
			} else {
				// The listener captures this bind's final items and is replaced on each rebind.
				holder.rl_all.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With no URL, ProfitsDetailActivity receives profitId and invest_id as
                        // ints. Both ids must be decimal integer strings, or Integer.parseInt
                        // throws NumberFormatException on the click.
                        if(StringUtil.isEmpty(items.getUrl())){
                            Intent intent = new Intent(context, ProfitsDetailActivity.class);
                            intent.putExtra("profitId",
                                    Integer.parseInt(items.getProfit_id()));
                            intent.putExtra("invest_id",
                                    Integer.parseInt(items.getInvest_id()));
                            context.startActivity(intent);
                        }else{
                            // With a URL, the ids stay strings inside a parcelable
                            // AccountMyProjectBean, together with project id, name and URL, passed
                            // under the key "newprofitsBundle". The sub-description is set empty.
                            Intent intent  =  new Intent(context,NewProfitsDetailActivity.class);
                            AccountMyProjectBean newProfitsbundle =  new AccountMyProjectBean();
                            newProfitsbundle.setUrl(items.getUrl());
                            newProfitsbundle.setInvest_id(items.getInvest_id());
                            newProfitsbundle.setProfits_id(items.getProfit_id());
                            newProfitsbundle.setProject_id(items.getProject_id());
                            newProfitsbundle.setProject_name(items.getName());
                            newProfitsbundle.setProject_son_desc("");
                            Bundle  newBundle =  new Bundle();
                            newBundle.putParcelable("newprofitsBundle", newProfitsbundle);
                            intent.putExtras(newBundle);
                            context.startActivity(intent);
                        }
                    
                    
                    
                }
			    
			});
			}

		}
		return convertView;
	}

	// 当下层内容每次更新的时候就会产生的对象，避免每次都需要初始化
	private static class AccountFinishedHolder {
		/**
		 * The background of img shows the status badge chosen by status_type.
		 */
		private RelativeLayout img;
		private TextView apr;
		private TextView hint;
		private TextView status;
		private TextView title;
		private TextView money;
		private TextView date;
		private TextView time;
		/**
		 * rl_all is the card area whose click listener is set or cleared on each bind.
		 */
		private RelativeLayout rl_all;
		private TextView benxi;
		private TextView huankuan;
		private TextView tv_apr;
		private TextView tv_apr_value;
	}

	/**
	 * Holds the label and amount views bound in the header branch; a header row's tag is always of
	 * this type.
	 */
	private static class AccountHeadHolder {
		private TextView remainder;
		private NumChangeTextView transferAccumulatedCount;
	}
}
