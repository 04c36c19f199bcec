/*
 * Shows the invited-friends screen as one list, with a summary header row and per-friend rows.
 * Each item's info type picks the row layout: type 0 uses the header layout with friend count and
 * total earnings. Other types use the friend row with name, status, date, earnings and a label.
 * getViewTypeCount reports three types, so ListView keeps separate recycle pools and each
 * convertView matches the holder its type expects.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.InvitationsFriendListInfo;
import com.solvino.koudailicai.util.StringUtil;

import java.util.List;

/** 邀请朋友列表
 */
public class InvitationsFriendListAdapter extends ArrayAdapter {

	private List<InvitationsFriendListInfo> item;
	private Context context;
	private LayoutInflater layoutInflater = null;
	/**
	 * getInfoType must return 0, 1 or 2, since ListView requires every view type to be below
	 * getViewTypeCount.
	 */
	final int VIEW_TYPE = 3;//三个不同的类型
	final int TYPE_1 = 0;//布局序号1
	final int TYPE_2 = 1;//布局序号2
	final int TYPE_3 = 2;//布局序号3

	/**
	 * @param textViewResourceId
	 * @param listAdativeAdapter
	 */
	public InvitationsFriendListAdapter(Context context, int textViewResourceId, List listAdativeAdapter) {
		super(context, textViewResourceId, listAdativeAdapter);
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.item = listAdativeAdapter;
	}

	//返回当前项的布局类型
	@Override
	public int getItemViewType(int position) {
		InvitationsFriendListInfo currentItem = item.get(position);

		// A null entry is treated as the header type.
		return (currentItem != null ? currentItem.getInfoType() : TYPE_1);
	}

	//返回布局个数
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
		// Ids come from each item's own id rather than its position.
		return item.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InvitationsFriendListInfo info = item.get(position);
		// Types 1 and 2 both reach the else branch and share the same row layout, kept only in
		// separate recycle pools.
		int currentIndex = getItemViewType(position);

		//如果当前的是0序列，则跳转布局1，后一个传递1，跳转布局2
		if (currentIndex == TYPE_1) {
			HeadHolder holder;
			if (convertView == null) {
				holder = new HeadHolder();
				convertView = layoutInflater.inflate(R.layout.activity_invitation_friend_head, null);
				holder.totalFriend = (TextView) convertView.findViewById(R.id.totalFriend);
				holder.totalMoney = (TextView) convertView.findViewById(R.id.totalMoney);
				convertView.setTag(holder);
			} else {
				holder = (HeadHolder) convertView.getTag();
			}

			//为顶部界面赋值
			holder.totalFriend.setText("共" + info.getTotal_count() + "位好友，帮我赚取");//共个好友
			holder.totalMoney.setText(StringUtil.formatMoney(info.getTotal_money())); //总金额

		} else {

			RegularHolder holder;

			if (convertView == null) {
				holder = new RegularHolder();
				convertView = layoutInflater.inflate(R.layout.activity_invitation_friend_item, null);
				holder.numPhone = (TextView) convertView.findViewById(R.id.numPhone);//投资人（电话）
				holder.is_invest = (TextView) convertView.findViewById(R.id.is_invest);//是否投资（状态）
				holder.invest_time = (TextView) convertView.findViewById(R.id.invest_time);//投资时间
				holder.investMoney = (TextView) convertView.findViewById(R.id.investMoney);//投资金额
				holder.investDesc = (TextView) convertView.findViewById(R.id.statusLabel); //统计label
				convertView.setTag(holder);
			} else {
				holder = (RegularHolder) convertView.getTag();
			}

			holder.numPhone.setText(info.getUsername());
			holder.is_invest.setText("（" + info.getDesc() + "）");
			holder.invest_time.setText(info.getDate());
			// Earnings pass through StringUtil.formatMoney and get the yuan suffix.
			holder.investMoney.setText(StringUtil.formatMoney(info.getEarn_money()) + "元");

			// An is_failure of "1" greys the name and amount; any other value, including null,
			// uses the normal name color and a red amount. Both branches set both colors, so
			// recycled rows do not keep the previous state.
			if ("1".equals(info.getIs_failure())) {
				holder.numPhone.setTextColor(context.getResources().getColor(R.color.global_label_color));
				holder.investMoney.setTextColor(context.getResources().getColor(R.color.global_label_color));
			} else {
				holder.numPhone.setTextColor(context.getResources().getColor(R.color.trasaction_record_text_nomarl_color));
				holder.investMoney.setTextColor(context.getResources().getColor(R.color.global_red_color));
			}

			// Set in every bind, so a recycled row never keeps another friend's label.
			holder.investDesc.setText(info.getFailure_text());

		}
		return convertView;
	}

	private static class RegularHolder {
		private TextView numPhone; //电话
		private TextView is_invest; //是否投资
		private TextView invest_time; //投资时间
		private TextView investMoney; //投资金额
		private TextView investDesc; //用于统计推荐label
	}

	private static class HeadHolder {
		private TextView totalFriend; //好友总计
		private TextView totalMoney; //总过收益
	}

}
