/*
 * Shows a list of shared red packets where each row is either a total-profit header or a packet
 * row, chosen by the item's info type. Packet rows open the packet's web page when tapped. Tapping
 * the remark text opens a share popup, and the adapter passes itself to that popup as the
 * share-success listener. Before the popup opens, the click stores the packet URL and a rule flag
 * in preferences. shareSuccess later reads both back to open the web view, so these two steps
 * share data only through the "shareUrl" and "packetRuleFlag" keys.
 */
package com.solvino.koudailicai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.AccountPacketInfo;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.lib.ui.NumChangeTextView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.share.ShareBoardPopup;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 已分享的红包列表适配器
 */
public class SharedPacketAdapter extends ArrayAdapter implements ShareBoardPopup.ShareSuccessListener {
	
	/**
	 * Sent to the share popup and as the "share_platform_type" extra on both WebViewActivity
	 * intents.
	 */
	private static final int RED_PACKET_ACTIVITY = 10; // 红包活动的分享类型
	
	private LayoutInflater layoutInflater = null;
	
	private Context context = null;
	
	/**
	 * The same list handed to the superclass; every override here reads from this reference
	 * directly.
	 */
	private List<AccountPacketInfo> item = null;
	
	//总收益
	private TotalPacketHolder totalPacketHolder = null;
	//红包列表
	private AccountPacketHolder holder = null;
	
	/**
	 * getItemViewType returns the item's info type unchanged, so info types must be 0 or 1 to stay
	 * within the range that getViewTypeCount declares.
	 */
	final int VIEW_TYPE = 2;
	final int TYPE_1 = 0; //总收益
	final int TYPE_2 = 1; //收益列表
	
	private IWeiboShareAPI mWeiboShareAPI = null; // IWeiboShareAPI的实例
	
	/**
	 * LinkedHashMap keeps insertion order, so the popup gets the "wechat" entry before "wechatf".
	 */
	private LinkedHashMap<String, String> sharePlatForm;
	
	private Activity activity;

	public SharedPacketAdapter(Activity activity,
			Context context, int textViewResourceId, List objects, IWeiboShareAPI mWeiboShareAPI) {
		super(context, textViewResourceId, objects);
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.item = objects;
		this.activity = activity;
		
		//初始化分享平台
		sharePlatForm = new LinkedHashMap<String, String>(2);
		sharePlatForm.put("wechat", "微信好友");
		sharePlatForm.put("wechatf", "朋友圈");
		this.mWeiboShareAPI = mWeiboShareAPI;
	}
	
	@Override
	public int getItemViewType(int position) {
		AccountPacketInfo info = item.get(position);
		// A null entry is treated as the total-profit header type.
		return (null != info) ? info.getInfoType() : TYPE_1;		  //类型
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public int getCount() {
		// Logs the list size on every call; ListView calls this often.
		Log.v("this.item.size()", "" + item.size());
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
		// Final so the click listeners below capture this row's item and not whichever row is
		// bound later.
		final AccountPacketInfo items = item.get(position);
		int type = getItemViewType(position);
		//利息加总
		if(type == TYPE_1){
			// ListView only recycles a view of the same view type, so the tag cast in each branch
			// matches the holder created for that layout.
			if (null == convertView) {
				convertView = layoutInflater.inflate(R.layout.activity_shared_packet_head, null);
				// The holders are instance fields shared by all rows, so each call overwrites
				// them; they are valid only until getView returns.
				totalPacketHolder = new TotalPacketHolder();
				//标签
				totalPacketHolder.name = (TextView) convertView
						.findViewById(R.id.remainder);
				//利息合计
				totalPacketHolder.total_profits = (NumChangeTextView) convertView
						.findViewById(R.id.remaindermoney);
				convertView.setTag(totalPacketHolder);
			} else {
				totalPacketHolder = (TotalPacketHolder) convertView.getTag();
			}

		}else{
			if (null == convertView) {
				convertView = layoutInflater.inflate(R.layout.activity_account_packet_shared, null);
				holder = new AccountPacketHolder();
				//收益列表
				holder.sharedListview = (RelativeLayout)convertView.findViewById(R.id.rl);
				//收益来源
				holder.receivePhone = (TextView) convertView
						.findViewById(R.id.receive_phone);
				//接收时间
				holder.receiveTime = (TextView) convertView
						.findViewById(R.id.receive_time);
				//金额
				holder.packetMoney = (TextView) convertView.findViewById(R.id.packetMoney);
				//说明
				holder.remark = (TextView) convertView.findViewById(R.id.remark);
				//个数
				holder.count = (TextView) convertView.findViewById(R.id.count);
				convertView.setTag(holder);
			} else {
				holder = (AccountPacketHolder) convertView.getTag();
			}
		}
		//利息加总
		if (type == TYPE_1) {
			//利息合计
			totalPacketHolder.total_profits.setNumText(StringUtil.formatMoney(items.getTotal_profits()));
		}else{
			
			//收益来源
			holder.receivePhone.setText(items.getReceive_phone());			
			//接收时间
			holder.receiveTime.setText(StringUtil.formatDate(items.getReceive_time(), "yyyy-MM-dd HH:mm"));
			//金额
			holder.packetMoney.setText(StringUtil.formatMoney(items.getMoney()));
			//说明
			holder.remark.setText(items.getTag());
			//个数
			int packetCount = Integer.parseInt(items.getTotal_count()) - Integer.parseInt(items.getRecieve_count());
			// Remaining count is total minus received, e.g. total "10" and received "3" gives
			// "(剩7个)"; a non-numeric count makes parseInt throw.
			holder.count.setText("(剩" + packetCount + "个)");
			
			// Listeners are set again on every bind so a recycled row acts on its current item.
			holder.sharedListview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the packet URL in the web view with the red-packet share type and a
					// fixed title.
					Intent intent = new Intent(context,WebViewActivity.class);
				    
				    intent.putExtra("url", items.getUrl());
				    
				    intent.putExtra("share_platform_type", RED_PACKET_ACTIVITY);
				    
				    intent.putExtra("title", "口袋理财发红包啦");
				    
				    context.startActivity(intent);
				}
			});
			
			// 点击分享红包
			holder.remark.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ShareInfo shareInfo = null;
					
					// When show_rule is 1, title and content are shared and the flag is "2".
					// Otherwise share_title and share_abstract are shared and the flag is "0".
					// shareSuccess sends this flag as the "shareFlag" extra.
					if (items.getShow_rule() == 1) {
						
						KDLCApplication.preferenceHelper.setPreference("packetRuleFlag", "2");
						
						shareInfo = new ShareInfo(items.getTitle(), items.getContent(),
								items.getUrl(),
								items.getContent(),
								null);
						
					} else {
						
						KDLCApplication.preferenceHelper.setPreference("packetRuleFlag", "0");
						
						shareInfo = new ShareInfo(items.getShare_title(), items.getShare_abstract(),
                                items.getUrl(),
                                items.getShare_abstract(),
                                null);
					}

					postShare(shareInfo, RED_PACKET_ACTIVITY);
					
					// Saved for shareSuccess, which opens this URL after a share completes.
					KDLCApplication.preferenceHelper.setPreference("shareUrl", items.getUrl());
				}
			});
			
			// Compares the counts as values. When all packets are received and the tag is
			// non-empty, the button turns grey and loses its click handler. A recycled view gets
			// the handler back on its next bind, because the handler is set again above.
			if (Integer.valueOf(items.getRecieve_count()).equals(Integer.valueOf(items.getTotal_count()))
					&& !"".equals(items.getTag())) { // 当全部领取完毕,并且已分享过
				
				holder.remark.setBackgroundResource(R.drawable.btn_grey_bg);
				holder.remark.setOnClickListener(null);
			} else if ("".equals(items.getTag())) { // 还未分享
				
				// Replaces the tag text set above, which is empty in this branch.
				holder.remark.setText("分享");
				holder.remark.setBackgroundResource(R.drawable.btn_red_background);
			} else { // 该行包里红包还有剩余
				
				holder.remark.setBackgroundResource(R.drawable.btn_red_background);
			}
		}
		return convertView;
	}
	
	/*
	 * 分享按钮
	 */
	private void postShare(ShareInfo shareInfo, int shareType) {
		ShareBoardPopup popup;
		
		popup = new ShareBoardPopup(activity, this, sharePlatForm, shareInfo, RED_PACKET_ACTIVITY,
				mWeiboShareAPI);
		
		// Anchored to the activity's decor view with Gravity.BOTTOM and zero offsets, so the popup
		// sits at the bottom of the window.
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void shareSuccess(int requestCode, String platform) {
		
		Intent intent = new Intent();
		
		intent.setClass(activity, WebViewActivity.class);
		
		// An empty stored URL is sent as a single space.
		intent.putExtra("url", StringUtil.isEmpty(KDLCApplication.preferenceHelper.getPreference("shareUrl")) ? 
				" " : KDLCApplication.preferenceHelper.getPreference("shareUrl"));
		
		// The stored flag ("0" or "2") is parsed to an int, and 0 is used when nothing is stored.
		intent.putExtra("shareFlag", Integer.parseInt(StringUtil.isEmpty(KDLCApplication.preferenceHelper.getPreference("packetRuleFlag")) ? "0" : KDLCApplication.preferenceHelper.getPreference("packetRuleFlag")));
		
		intent.putExtra("share_platform_type", RED_PACKET_ACTIVITY);
		
		activity.startActivity(intent);
	}
	
	/**
	 * Caches the packet-row views so recycled rows skip findViewById.
	 */
	static private class AccountPacketHolder {

		// 入口
		private RelativeLayout sharedListview;

		/** 收益来源 **/
		private TextView receivePhone;

		/** 接收时间 **/
		private TextView receiveTime;

		/** 红包金额 **/
		private TextView packetMoney;

		/** 取红包文字 **/
		private TextView remark;

		/** 红包个数 **/
		private TextView count;
	}
	
	/**
	 * Caches the header views for recycled total-profit rows.
	 */
	static private class TotalPacketHolder {

		/** 标签**/
		private TextView name;

		/** 利息合计**/
		private NumChangeTextView total_profits;
	}
}
