/*
 * Feeds a list of account packet records into a ListView using two row layouts: a summary header
 * (view type 0) and a detail row (view type 1), picked per item from its info type. getView
 * inflates a row or reuses one, caches its widgets in a holder stored in the view's tag, and then
 * fills them from the item. The isRedPack flag is fixed at construction. It decides whether the
 * header shows its red-packet block, description and cumulative total, and whether detail rows
 * show the remark line. The holder for each row kind lives in an adapter field that every getView
 * call reassigns.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.AccountPacketInfo;
import com.solvino.koudailicai.lib.ui.NumChangeTextView;
import com.solvino.koudailicai.util.StringUtil;

import java.util.List;

public class AccountPacketListAdapter extends ArrayAdapter {
	private List<AccountPacketInfo> item;
	private Context context;
	private LayoutInflater layoutInflater = null;
	private boolean isRedPack;
	/**
	 * Two layouts, so getInfoType values must be 0 or 1; ListView indexes its recycled views by
	 * type, and that index must stay below getViewTypeCount.
	 */
	final int VIEW_TYPE = 2;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;

	public AccountPacketListAdapter(Context context, int textViewResourceId,
			List items, boolean isRedPack) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.isRedPack = isRedPack;
		this.layoutInflater = LayoutInflater.from(context);
		this.item = items;
	}

	@Override
	public int getItemViewType(int position) {

		// The item's info type is returned as the view type unchanged. A null entry falls back to
		// the header type.
		AccountPacketInfo data = item.get(position);
		if (data != null) {
			return data.getInfoType();
		}
		return TYPE_1;

	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public int getCount() {
		// Logs the size on every call, and ListView calls this often.
		Log.v("this.item.size()", item.size() + "");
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
		AccountPacketInfo info = item.get(position);
		int type = getItemViewType(position);

		// ListView only hands back a convertView of the same view type, so the tag cast in each
		// branch matches the holder created for that layout.
		if (type == TYPE_1) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.activity_account_packet_head, null);

				totalPacketHolder = new TotalPacketHolder();
				totalPacketHolder.name = (TextView) convertView
						.findViewById(R.id.remainder);
				totalPacketHolder.total_profits = (TextView) convertView
						.findViewById(R.id.remaindermoney);
				totalPacketHolder.red_packet_remaindermoney = (NumChangeTextView) convertView
						.findViewById(R.id.red_packet_remaindermoney);
				totalPacketHolder.rl_redpack_layout = (RelativeLayout) convertView
						.findViewById(R.id.rl_redpack_layout);
				totalPacketHolder.remainder_desc = (TextView) convertView
						.findViewById(R.id.remainder_desc);
				// Visibility is applied only when the header is inflated. A reused header keeps
				// the right state because isRedPack never changes after construction.
				if (isRedPack) {
					totalPacketHolder.rl_redpack_layout
							.setVisibility(View.VISIBLE);
					totalPacketHolder.remainder_desc
							.setVisibility(View.VISIBLE);
				} else {
					totalPacketHolder.rl_redpack_layout.setVisibility(View.GONE);
					totalPacketHolder.remainder_desc.setVisibility(View.GONE);
				}

				convertView.setTag(totalPacketHolder);
			} else {
				totalPacketHolder = (TotalPacketHolder) convertView.getTag();
			}

		} else {
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.activity_account_packet_info, null);

				holder = new AccountPacketHolder();
				holder.receivePhone = (TextView) convertView
						.findViewById(R.id.receive_phone);
				holder.receiveTime = (TextView) convertView
						.findViewById(R.id.receive_time);
				holder.packetMoney = (TextView) convertView
						.findViewById(R.id.packetMoney);
				holder.remark = (TextView) convertView.findViewById(R.id.remark);
				// Saves the layout's original money color before any status color is applied, so a
				// recycled row can be reset to it when its status is empty.
				holder.defaultMoneyColor = holder.packetMoney.getTextColors();
				holder.remark.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (AccountPacketHolder) convertView.getTag();
			}

		}

		if (type == TYPE_1) {
			if (isRedPack) {
				// 累计获取值设置
				totalPacketHolder.total_profits.setText(Html
						.fromHtml("累计收到：<font color=\"#f03232\">"
								+ StringUtil.formatAmount(info
										.getTotal_profits()) + "元</font>"));

			}

			// Type "1" shows the available balance and type "2" the total rebates. Any other type
			// leaves the big number and label as the recycled view had them.
			if (info.getType().equals("1")) {
				// 可用值设置
				totalPacketHolder.red_packet_remaindermoney
						.setNumText(StringUtil.formatAmount(info
								.getRedpacket_money()));
				totalPacketHolder.name.setText("当前可用（元）");
			} else if (info.getType().equals("2")) {
				// 累计值设置
				totalPacketHolder.red_packet_remaindermoney
						.setNumText(StringUtil.formatAmount(info
								.getTotal_profits()));
				totalPacketHolder.name.setText("您共获返利（元）");
			}
		} else {

			if (!StringUtil.isEmpty(info.getSource_desc())) {
				holder.receivePhone.setText(info.getSource_desc());
			} else {
				holder.receivePhone.setText("");
			}
			// A value recognized as a timestamp is formatted with date and time. Anything else is
			// shown as the raw string.
			if (StringUtil.isTimestamp(info.getReceive_time())) {
				holder.receiveTime
						.setText(StringUtil.formatDate(info.getReceive_time(),
								"yyyy-MM-dd  HH:mm:ss"));
			} else {
				holder.receiveTime.setText(info.getReceive_time());
			}
			holder.packetMoney.setText(StringUtil.formatAmount(info.getMoney())
					+ "元");
			if (!isRedPack) {
				holder.remark.setVisibility(View.VISIBLE);
			} else {
				holder.remark.setVisibility(View.GONE);
			}
			// The remark text is set even when the remark is hidden, so it is already correct if
			// visibility changes.
			holder.remark.setText(info.getIs_used());

			// Status "1" gets the normal text color and any other non-empty status the label
			// color. An empty status restores the row's default color.
			if (info != null && !StringUtil.isEmpty(info.getPackets_status())) {
				if ("1".equals(info.getPackets_status())) {
					holder.packetMoney.setTextColor(context.getResources()
							.getColor(
									R.color.trasaction_record_text_nomarl_color));
				} else {
					holder.packetMoney.setTextColor(context.getResources()
							.getColor(R.color.global_label_color));
				}
			} else {
				holder.packetMoney.setTextColor(holder.defaultMoneyColor);
			}
		}

		return convertView;
	}

	/**
	 * Points at the holder of the detail row bound most recently. It is only meaningful inside the
	 * current getView call.
	 */
	private AccountPacketHolder holder = null;

	private static class AccountPacketHolder {
		private TextView receivePhone;
		private TextView receiveTime;
		private TextView packetMoney;
		private TextView remark;
		private ColorStateList defaultMoneyColor;
	}

	private TotalPacketHolder totalPacketHolder = null;

	private static class TotalPacketHolder {
		private TextView total_profits;
		private TextView name;
		private TextView remainder_desc;
		private NumChangeTextView red_packet_remaindermoney;
		private RelativeLayout rl_redpack_layout;

	}

}
