/*
 * A list adapter that turns a list of SelfCenterItem2 entries into menu rows, each one picked out
 * by its string key, and sends taps on those rows to other screens. getView inflates a row or
 * reuses one, then chooses the icon, title, count badge, dot image and description for that key.
 * It masks amounts while isHideMoney is set and hides the divider under the last row and above
 * spacer rows. Taps go to ItemClickListener, which handles some keys itself and passes every other
 * key to SelfterItemClickListener. selfcenterRecord supplies the invite count, trade red point and
 * page URLs; hidemoney and showmoney refresh the list, but setList and setSelfcenterRecord do not.
 */
package com.solvino.koudailicai.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.SelfCenterItem2;
import com.solvino.koudailicai.domain.SelfCenterRecord;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.more.FeedBackActivity;
import com.solvino.koudailicai.view.more.NoticeCenterActivity;
import com.solvino.koudailicai.view.more.ServiceCenterActivity;
import com.solvino.koudailicai.view.selfcenter.AboutKoudaiActivity;
import com.solvino.koudailicai.view.selfcenter.AccountFinished;
import com.solvino.koudailicai.view.selfcenter.MessageListActivity;
import com.solvino.koudailicai.view.selfcenter.MoreMoneyActivity;
import com.solvino.koudailicai.view.selfcenter.MyKdbDetailActivity;
import com.solvino.koudailicai.view.selfcenter.profit.AccountPacketActivity;
import com.solvino.koudailicai.view.selfcenter.profit.AccountVouchersListActivity;
import com.solvino.module.deposit.DepositAuthChecker;
import com.solvino.module.deposit.accountcenter.activity.DepositAccountCenterActivity;
import com.solvino.module.userhall.accountcenter.AccountCenterActivity;
import com.solvino.module.userhall.member.MyMemberActivty;
import com.solvino.module.userhall.monthlybill.AccountNewBillActivity;
import com.solvino.module.userhall.myinvite.MyInviteActivity;
import com.solvino.module.userhall.paymentdetail.PaymentDetailsActivity;

import java.util.List;

public class SelfcenterAdapter extends BaseAdapter {
	/**
	 * getCount, getItem and getView all read this list directly, so it must be non-null before the
	 * adapter is attached.
	 */
	private List<SelfCenterItem2> selfCenterItemList = null;
	private Context context = null;
	/**
	 * When false, getView attaches no click listener to any row, so none of the rows respond to
	 * taps.
	 */
	private boolean versionUpGingerbread;
	private LayoutInflater mLayoutInflater = null;
	/**
	 * Read when invite and trade_record rows are bound and again when a row is tapped, so clicks
	 * see a record swapped in by setSelfcenterRecord at once.
	 */
	private SelfCenterRecord selfcenterRecord;
	private boolean isHideMoney;
	/**
	 * Package-private and 0 until setResId is called; it is read only when the kdb row is tapped.
	 */
	int backgroundImageId;

	/**
	 * The inflater is created once here from the given context and reused for every row.
	 */
	public SelfcenterAdapter(Context context, SelfCenterRecord selfcenterRecord
			,List<SelfCenterItem2> selfCenterItemList,boolean versionUpGingerbread) {
		this.selfcenterRecord = selfcenterRecord;
		this.selfCenterItemList = selfCenterItemList;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.versionUpGingerbread = versionUpGingerbread;
	}
	
	@Override
	public int getCount() {
		return selfCenterItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return selfCenterItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable when setList changes the
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		// A new row has its child views found once and stored in a ViewHolder as the view tag. A
		// recycled row gets them back from the tag, so this cast holds only for views this adapter
		// created.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.selftercenter_list_item, null);
			
			holder.my_packet_icon = (ImageView) convertView.findViewById(R.id.my_packet_icon);
			holder.envelopeImage = (ImageView) convertView.findViewById(R.id.envelopeImage);
			holder.envelopeImageV =(ImageView) convertView.findViewById(R.id.envelopeImageV);
			holder.envelope = (TextView) convertView.findViewById(R.id.envelope);
			holder.envelopeNumber = (TextView) convertView.findViewById(R.id.envelopeNumber);
			holder.line_envelope = convertView.findViewById(R.id.line_envelope);
			holder.kong_view = convertView.findViewById(R.id.kong_view);
			holder.redEnvelope = (RelativeLayout) convertView.findViewById(R.id.redEnvelope);
			holder.envelopeNumberDes = (TextView)convertView.findViewById(R.id.envelopeNumberDes);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Clears the description a recycled row may still show from a previous item. The fallback
		// branch never sets this text, so it would otherwise show stale text.
		holder.envelopeNumberDes.setText("");
		String key = selfCenterItemList.get(position).getKey();

		// A "space" entry shows only the spacer view and hides the clickable row, so no listener
		// is attached to it.
		if ("space".equals(key)) {
			holder.redEnvelope.setVisibility(View.GONE);
			holder.kong_view.setVisibility(View.VISIBLE);
		} else {
			holder.redEnvelope.setVisibility(View.VISIBLE);
			holder.kong_view.setVisibility(View.GONE);

			if (versionUpGingerbread) {
				// A new listener is built on each bind with the key of the current item, so a
				// recycled row never keeps the previous item's key.
				holder.redEnvelope.setOnClickListener(new ItemClickListener(selfCenterItemList.get(position).getKey()));
			}

			if ("deposit".equals(selfCenterItemList.get(position).getKey())) {
				holder.envelopeNumber.setVisibility(View.GONE);
				holder.envelopeImage.setVisibility(View.GONE);
				holder.envelopeImageV.setVisibility(View.GONE);
				// This event fires every time the deposit row is bound, including while scrolling
				// and after each notifyDataSetChanged, not only once per screen.
				EventTracker.onEvent(context, "my_pocket_deposit");
				holder.my_packet_icon.setImageResource(R.drawable.icon_selfcenter_cunguan);
				holder.envelope.setText(selfCenterItemList.get(position).getTitle());
				if (!StringUtil.isEmpty(selfCenterItemList.get(position).getDesc())) {
					holder.envelopeNumberDes.setVisibility(View.VISIBLE);
					holder.envelopeNumberDes.setText(selfCenterItemList.get(position).getDesc());
				} else {
					holder.envelopeNumberDes.setVisibility(View.GONE);
				}
			} else if ("kdb".equals(selfCenterItemList.get(position).getKey())) {
				holder.my_packet_icon.setImageResource(R.drawable.icon_selfcenter_koudaibao);
				holder.envelope.setText(selfCenterItemList.get(position).getTitle());
				holder.envelopeNumber.setVisibility(View.GONE);
				holder.envelopeImage.setVisibility(View.GONE);
				holder.envelopeImageV.setVisibility(View.GONE);
				if (!StringUtil.isEmpty(selfCenterItemList.get(position).getDesc())) {
					holder.envelopeNumberDes.setVisibility(View.VISIBLE);
					// Only the kdb and fixed_finance rows mask their amount. For example, with a
					// description "1,000.00" and hidemoney called, the row shows "* * * *".
					if(isHideMoney){
						holder.envelopeNumberDes.setText("* * * *");
					}else{
						holder.envelopeNumberDes.setText(selfCenterItemList.get(position).getDesc());
					}
				} else {
					holder.envelopeNumberDes.setVisibility(View.GONE);
				}
			} else if ("fixed_finance".equals(selfCenterItemList.get(position).getKey())) {
				holder.my_packet_icon.setImageResource(R.drawable.icon_selfcenter_licai);
				holder.envelope.setText(selfCenterItemList.get(position).getTitle());
				holder.envelopeNumber.setVisibility(View.GONE);
				holder.envelopeImage.setVisibility(View.GONE);
				holder.envelopeImageV.setVisibility(View.GONE);
				if (!StringUtil.isEmpty(selfCenterItemList.get(position).getDesc())) {
					holder.envelopeNumberDes.setVisibility(View.VISIBLE);
					if(isHideMoney){
						holder.envelopeNumberDes.setText("* * * *");
					}else{
						holder.envelopeNumberDes.setText(selfCenterItemList.get(position).getDesc());
					}
				} else {
					holder.envelopeNumberDes.setVisibility(View.GONE);
				}
			} else if ("people_center".equals(selfCenterItemList.get(position).getKey())) {
				holder.my_packet_icon.setImageResource(R.drawable.icon_selfcenter_vip);
				holder.envelope.setText(selfCenterItemList.get(position).getTitle());
				holder.envelopeImage.setVisibility(View.GONE);
				// The dot image appears only when the stored preference is exactly "1". The count
				// badge stays hidden either way.
				if (KDLCApplication.preferences.valueEquals("people_center_red_point", "1")) {
					holder.envelopeNumber.setVisibility(View.GONE);
					holder.envelopeImageV.setVisibility(View.VISIBLE);
				} else {
					holder.envelopeNumber.setVisibility(View.GONE);
					holder.envelopeImageV.setVisibility(View.GONE);
				}
				if (!StringUtil.isEmpty(selfCenterItemList.get(position).getDesc())) {
					holder.envelopeNumberDes.setVisibility(View.VISIBLE);
					holder.envelopeNumberDes.setText(selfCenterItemList.get(position).getDesc());
				} else {
					holder.envelopeNumberDes.setVisibility(View.GONE);
				}
			} else if ("invite".equals(selfCenterItemList.get(position).getKey())) {
				holder.my_packet_icon.setImageResource(R.drawable.icon_selfcenter_yaoqing);
				holder.envelope.setText(selfCenterItemList.get(position).getTitle());
				
				holder.envelopeImage.setVisibility(View.GONE);
				holder.envelopeImageV.setVisibility(View.GONE);
				// selfcenterRecord is dereferenced here, so an invite row needs a non-null record.
				// A null count object or an empty count shows "(0)", and a count of "3" shows
				// "(3)".
				if(selfcenterRecord.getInvite_count() != null){
					if(StringUtil.isEmpty(selfcenterRecord.getInvite_count().getCount())){
						holder.envelopeNumber.setVisibility(View.VISIBLE);
						holder.envelopeNumber.setText("(0)");
					}else{
						holder.envelopeNumber.setVisibility(View.VISIBLE);
						holder.envelopeNumber.setText("("+selfcenterRecord.getInvite_count().getCount()+")");
					}
				}else{
					holder.envelopeNumber.setVisibility(View.VISIBLE);
					holder.envelopeNumber.setText("(0)");
				}
				
				if(!StringUtil.isEmpty(selfCenterItemList.get(position).getDesc())){
					holder.envelopeNumberDes.setVisibility(View.VISIBLE);
					holder.envelopeNumberDes.setText(selfCenterItemList.get(position).getDesc());
				}else{
					holder.envelopeNumberDes.setVisibility(View.GONE);
				}
			} else if("trade_record".equals(selfCenterItemList.get(position).getKey())){
				holder.my_packet_icon.setImageResource(R.drawable.icon_selfcenter_jiaoyi);
				holder.envelope.setText(selfCenterItemList.get(position).getTitle());
				holder.envelopeImage.setVisibility(View.GONE);
				holder.envelopeImageV.setVisibility(View.GONE);
				// A red-point value of 1 shows the dot image and any other number hides it. The
				// count view is always hidden on this row.
				holder.envelopeNumber.setVisibility(View.GONE);
				// parseInt throws NumberFormatException on a non-numeric value. An empty value
				// skips this block and leaves the dot hidden from the earlier call.
				if (!StringUtil.isEmpty(selfcenterRecord.getTrades_log_red_point())) {
					if(Integer.parseInt(selfcenterRecord.getTrades_log_red_point()) == 1){
						holder.envelopeNumber.setVisibility(View.GONE);
						holder.envelopeImage.setVisibility(View.VISIBLE);
					}else{
						holder.envelopeNumber.setVisibility(View.GONE);
						holder.envelopeImage.setVisibility(View.GONE);
					}
				}
				if (!StringUtil.isEmpty(selfCenterItemList.get(position).getDesc())) {
					holder.envelopeNumberDes.setVisibility(View.VISIBLE);
					holder.envelopeNumberDes.setText(selfCenterItemList.get(position).getDesc());
				} else {
					holder.envelopeNumberDes.setVisibility(View.GONE);
				}
				
			} else if ("more_asset".equals(selfCenterItemList.get(position).getKey())) {
				holder.my_packet_icon.setImageResource(R.drawable.icon_selfcenter_zichan);
				holder.envelope.setText(selfCenterItemList.get(position).getTitle());
				holder.envelopeNumber.setVisibility(View.GONE);
				holder.envelopeImage.setVisibility(View.GONE);
				holder.envelopeImageV.setVisibility(View.GONE);
				if (!StringUtil.isEmpty(selfCenterItemList.get(position).getDesc())) {
					holder.envelopeNumberDes.setVisibility(View.VISIBLE);
					holder.envelopeNumberDes.setText(selfCenterItemList.get(position).getDesc());
				} else {
					holder.envelopeNumberDes.setVisibility(View.GONE);
				}
			} else if ("idea_feedback".equals(selfCenterItemList.get(position).getKey())) {
				holder.my_packet_icon.setImageResource(R.drawable.icon_selfcenter_feedback);
				holder.envelope.setText(selfCenterItemList.get(position).getTitle());
				holder.envelopeNumber.setVisibility(View.GONE);
				holder.envelopeImage.setVisibility(View.GONE);
				holder.envelopeImageV.setVisibility(View.GONE);
				if (!StringUtil.isEmpty(selfCenterItemList.get(position).getDesc())) {
					holder.envelopeNumberDes.setVisibility(View.VISIBLE);
					holder.envelopeNumberDes.setText(selfCenterItemList.get(position).getDesc());
				} else {
					holder.envelopeNumberDes.setVisibility(View.GONE);
				}
			} else if ("about_kd".equals(selfCenterItemList.get(position).getKey())) {
				holder.my_packet_icon.setImageResource(R.drawable.icon_selfcenter_guanyu);
				holder.envelope.setText(selfCenterItemList.get(position).getTitle());
				holder.envelopeNumber.setVisibility(View.GONE);
				holder.envelopeImage.setVisibility(View.GONE);
				holder.envelopeImageV.setVisibility(View.GONE);
				if (!StringUtil.isEmpty(selfCenterItemList.get(position).getDesc())) {
					holder.envelopeNumberDes.setVisibility(View.VISIBLE);
					holder.envelopeNumberDes.setText(selfCenterItemList.get(position).getDesc());
				} else {
					holder.envelopeNumberDes.setVisibility(View.GONE);
				}
			}else {
				// Resource id 0 clears the icon, so any key not listed above, such as red_packet
				// or voucher, shows only its title.
				holder.my_packet_icon.setImageResource(0);
				holder.envelope.setText(selfCenterItemList.get(position).getTitle());
				holder.envelopeNumber.setVisibility(View.GONE);
				holder.envelopeImage.setVisibility(View.GONE);
				holder.envelopeImageV.setVisibility(View.GONE);
			}

		}

		
		// The dot image is placed right of the count badge when the badge is visible and has text,
		// as on invite rows, and otherwise right of the title. addRule replaces any earlier
		// RIGHT_OF rule, so recycled rows do not pile up anchors.
		if(View.GONE != holder.envelopeNumber.getVisibility() 
				&& !StringUtil.isEmpty("" + holder.envelopeNumber.getText())){
			RelativeLayout.LayoutParams layoutParams = 
					(RelativeLayout.LayoutParams)holder.envelopeImage.getLayoutParams();
			layoutParams.addRule(RelativeLayout.RIGHT_OF, holder.envelopeNumber.getId());
			holder.envelopeImage.setLayoutParams(layoutParams);
		}else{
			RelativeLayout.LayoutParams layoutParams = 
					(RelativeLayout.LayoutParams)holder.envelopeImage.getLayoutParams();
			layoutParams.addRule(RelativeLayout.RIGHT_OF, holder.envelope.getId());
			holder.envelopeImage.setLayoutParams(layoutParams);
		}
		// The short-circuit keeps position + 1 from being read on the last row. For example, with
		// entries [a, space, b], row 0 hides its divider because the next entry is a spacer, and
		// row 2 hides it because it is last.
		if(position == (selfCenterItemList.size() - 1) || "space".equals(selfCenterItemList.get(position + 1).getKey())){
			holder.line_envelope.setVisibility(View.GONE);
		}else{
			holder.line_envelope.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Holds the child views of one inflated row, so getView does not search the view tree again
	 * when a row is reused.
	 */
	class ViewHolder {
		RelativeLayout redEnvelope;
		ImageView my_packet_icon;
		ImageView envelopeImage;
		ImageView envelopeImageV;
		TextView envelope;
		TextView envelopeNumber;
		TextView envelopeNumberDes;
		View line_envelope;
		View kong_view;
	}

	/**
	 * Handles keys that ItemClickListener does not handle itself. Several branches open a screen,
	 * then change a red-point preference from "1" to "0" and call the outer adapter's
	 * notifyDataSetChanged so the rows are bound again.
	 */
	class SelfterItemClickListener implements View.OnClickListener {

		private AlertDialog showInformDialog;
		private String key ;
		public SelfterItemClickListener(String key) {
			this.key = key;
		}

		@Override
		public void onClick(View v) {
			if ("red_packet".equals(this.key)) {
				Intent intent = new Intent(context, AccountPacketActivity.class);
				StringUtil.startActivitySafely(context, intent);
				// The flag is cleared only when it is currently "1", so the list is refreshed only
				// when something changes.
				if (KDLCApplication.preferences.valueEquals("red_point", "1")){
					KDLCApplication.preferences.putValue("red_point", "0");
					notifyDataSetChanged();
				}
				EventTracker.onEvent(context, "my_pocket_red");
			} 
			else if ("voucher".equals(this.key)) {
				Intent intent = new Intent(context, AccountVouchersListActivity.class);
				StringUtil.startActivitySafely(context, intent);
				if (KDLCApplication.preferences.valueEquals("voucher_red_point", "1")){
					KDLCApplication.preferences.putValue("voucher_red_point", "0");
					notifyDataSetChanged();
				}
				EventTracker.onEvent(context, "my_pocket_coupon");
			} 
			else if ("intergration".equals(this.key)) {
				String integrationUrl = null;
				Intent integrationIntent = new Intent();
				// The URL comes from server config entry 271 when server config is present. It
				// falls back to the fixed address below when that entry is empty or server config
				// is missing.
				if(KDLCApplication.preferences.hasServerConfig()){
					integrationUrl = KDLCApplication.preferences.getServerConfig(271);
				}
				if(StringUtil.isEmpty(integrationUrl)){
					integrationUrl ="http://h5.app.example/intergration/index.html";
				}
				integrationIntent.setClass(context, WebViewActivity.class);
				integrationIntent.putExtra("title", "积分商城");
				integrationIntent.putExtra("url", integrationUrl);
				context.startActivity(integrationIntent);
				EventTracker.onEvent(context, "my_pocket_integration");
			} else if("trade_record".equals(this.key)){
				// The red-point flag is stored per user under "trade_redpoint_" plus the uid, for
				// example "trade_redpoint_42". It is reset only when it is "1" and the record's
				// count parses above 0. Short-circuit order keeps parseInt away from a null record
				// or an empty count.
				if(selfcenterRecord != null 
						&& "1".equals(KDLCApplication.preferences.getValue("trade_redpoint_" + 
								KDLCApplication.preferences.getValue("uid")))
								&& !StringUtil.isEmpty(selfcenterRecord.getTrades_log_red_point())
								&& Integer.parseInt(selfcenterRecord.getTrades_log_red_point()) > 0){
					KDLCApplication.preferences.putValue("trade_redpoint_" + 
							KDLCApplication.preferences.getValue("uid"), "0");
					notifyDataSetChanged();
				}
				Intent intent = new Intent(context, PaymentDetailsActivity.class) ;
				StringUtil.startActivitySafely(context, intent);
				EventTracker.onEvent(context, "usable_money_balance");
			} else if("invite".equals(this.key)){
				// Nothing opens, and no event is sent, when the record has no invite URL.
				if(!StringUtil.isEmpty(selfcenterRecord.getMy_invite_url())){
					Intent intent = new Intent(context, MyInviteActivity.class);
					intent.putExtra("url", selfcenterRecord.getMy_invite_url());
					StringUtil.startActivitySafely(context, intent);
					EventTracker.onEvent(context, "my_pocket_integration");
				}
			} else if("experience".equals(this.key)){
				EventTracker.onEvent(context, "my_pocket_experience_money");
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("url",selfcenterRecord.getKdb_expmoney_h5_page());
				intent.putExtra("title", "我的体验金");
				// The share flag and the help page are added only when a help page URL exists.
				// Otherwise the web view gets just the URL and the title.
				if(!StringUtil.isEmpty(selfcenterRecord.getKdb_expmoney_h5_help_page())){
					intent.putExtra("shareFlag", 3);
					intent.putExtra("help_page", selfcenterRecord.getKdb_expmoney_h5_help_page());
				}
				StringUtil.startActivitySafely(context, intent);
				
				if (KDLCApplication.preferences.valueEquals("exp_money_red_point", "1")){
					KDLCApplication.preferences.putValue("exp_money_red_point", "0");
					notifyDataSetChanged();
				}
			}  else if("message".equals(this.key)){
				StringUtil.startActivitySafely(context, new Intent(context, MessageListActivity.class));
				
				// Same clear-and-refresh step as the other keys, using the message-list
				// preference.
				if (KDLCApplication.preferences.valueEquals("message_list_center", "1")){
					KDLCApplication.preferences.putValue("message_list_center", "0");
					notifyDataSetChanged();
				}
				EventTracker.onEvent(context, "my_pocket_message");
			} else if ("bill".equals(this.key)) {
				Intent intent = new Intent(context, AccountNewBillActivity.class);
				StringUtil.startActivitySafely(context, intent);
				EventTracker.onEvent(context, "my_monthly_bill");
			} else if ("account".equals(this.key)) {
				StringUtil.startActivitySafely(context, new Intent(context, AccountCenterActivity.class));
				EventTracker.onEvent(context, "my_pocket_account");
			} else if ("news".equals(this.key)) {
				// The second argument tells this screen apart from others that log the same event
				// name.
				EventTracker.onEvent(context, "More_Item_Click", "新闻公告");
				Intent intent = new Intent(context, NoticeCenterActivity.class);
				context.startActivity(intent);
			} else if ("help".equals(this.key)) {
				EventTracker.onEvent(context, "More_Item_Click", "帮助中心");
				Intent intent = new Intent(context, ServiceCenterActivity.class);
				context.startActivity(intent);
			} else if ("advice_feedback".equals(this.key)) {
				Intent intent = new Intent(context, FeedBackActivity.class);
				context.startActivity(intent);
			} else if ("more".equals(this.key)) {
				Intent intent = new Intent(context, AboutKoudaiActivity.class);
				context.startActivity(intent);
			}
		}

	}
	
	//设置点击事件
	class ItemClickListener implements View.OnClickListener{

		private AlertDialog showInformDialog;
		private String key ;
		/**
		 * The key is fixed when getView binds the row and decides which branch onClick takes.
		 */
		public ItemClickListener(String key) {
			this.key = key;
		}

		@Override
		public void onClick(View v) {
			// An opened deposit account goes straight to the account center, and the return stops
			// the step check from running. Otherwise a non-zero step shows the check dialog, and
			// step 0 also opens the account center.
			if("deposit".equals(this.key)){
				EventTracker.onEvent(context, "my_pocket_my_desposit");
				DepositAuthChecker authChecker = DepositAuthChecker.create(context);
				if(authChecker.isAccountOpened()){
					//已开通
					Intent intent = new Intent(context, DepositAccountCenterActivity.class);
					StringUtil.startActivitySafely(context, intent);
					return;
				}
				
				int status = authChecker.getAccountStep();
				if(status != 0){
					authChecker.showCheckDialog(
							status, 
							true, 
							true,
							null);
			    }else{
			    	//已开通
			    	Intent intent = new Intent(context, DepositAccountCenterActivity.class);
					StringUtil.startActivitySafely(context, intent);
			    }
			} else if("kdb".equals(this.key)){
				EventTracker.onEvent(context, "my_pocket_my_KDB");
				Intent intent = new Intent(context, MyKdbDetailActivity.class);
				// Passes the value from setResId, or 0 if setResId was never called.
				intent.putExtra("backgroundImageId", backgroundImageId);
				StringUtil.startActivitySafely(context, intent);
			} else if("fixed_finance".equals(this.key)){
				Intent intent = new Intent(context, AccountFinished.class);
				StringUtil.startActivitySafely(context, intent);
				EventTracker.onEvent(context, "my_pocket_invest_project");
			} else if("people_center".equals(this.key)){
				EventTracker.onEvent(context, "my_pocket_level_center");
				Intent intent = new Intent(context, MyMemberActivty.class);
				StringUtil.startActivitySafely(context, intent);
			} else if("invite".equals(this.key)){
				Intent intent = new Intent(context, MyInviteActivity.class);
				intent.putExtra("url", selfcenterRecord.getMy_invite_url());
				StringUtil.startActivitySafely(context, intent);
				EventTracker.onEvent(context, "my_pocket_integration");
			} else if("trade_record".equals(this.key)){
				// Same per-user red-point reset as in SelfterItemClickListener. The flag is
				// cleared before the payment details screen starts.
				if(selfcenterRecord != null 
						&& "1".equals(KDLCApplication.preferences.getValue("trade_redpoint_" + 
								KDLCApplication.preferences.getValue("uid")))
						&& !StringUtil.isEmpty(selfcenterRecord.getTrades_log_red_point()) 
						&& Integer.parseInt(selfcenterRecord.getTrades_log_red_point()) > 0){
					KDLCApplication.preferences.putValue("trade_redpoint_" + 
							KDLCApplication.preferences.getValue("uid"), "0");
					notifyDataSetChanged();
				}
				Intent intent = new Intent(context, PaymentDetailsActivity.class) ;
				StringUtil.startActivitySafely(context, intent);
				EventTracker.onEvent(context, "usable_money_balance");
			} else if("more_asset".equals(this.key)){
				Intent intent = new Intent(context, MoreMoneyActivity.class);
				StringUtil.startActivitySafely(context, intent);
				EventTracker.onEvent(context, "my_pocket_my_more_assets");
			} else if("idea_feedback".equals(this.key)){
				Intent intent = new Intent(context, FeedBackActivity.class);
				context.startActivity(intent);
			} else if("about_kd".equals(this.key)){
				Intent intent = new Intent(context, AboutKoudaiActivity.class);
				context.startActivity(intent);
			} else {
				// Any key not matched above is handled by a fresh SelfterItemClickListener with
				// the same key, given the same view.
				new SelfterItemClickListener(this.key).onClick(v);
			}
		}
		
	}

	/**
	 * Rows already on screen keep the old invite count and trade red point until the list is
	 * refreshed. Click handlers use the new record at once.
	 */
	public void setSelfcenterRecord(SelfCenterRecord selfcenterRecord) {
		this.selfcenterRecord = selfcenterRecord;
	}

	/**
	 * Stored for the kdb click, which passes it on as the "backgroundImageId" extra. Rows are not
	 * rebound.
	 */
	public void setResId(int backgroundImageId) {
		this.backgroundImageId = backgroundImageId;
	}

	/**
	 * Setting the flag and then refreshing makes the kdb and fixed_finance rows rebind with their
	 * amounts masked.
	 */
	public void hidemoney() {
		this.isHideMoney = true;
		notifyDataSetChanged();
	}

	/**
	 * Clears the mask and rebinds, so those rows show their descriptions again.
	 */
	public void showmoney() {
		this.isHideMoney = false;
		notifyDataSetChanged();
	}

	/**
	 * getCount and getView read the new list on the next layout pass, but this method does not
	 * call notifyDataSetChanged itself.
	 */
	public void setList(List<SelfCenterItem2> list){
		this.selfCenterItemList = list;
	}

}
