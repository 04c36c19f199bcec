/*
 * Lists MyKdbitem entries as single-text rows and, when versionUpGingerbread is true, makes each
 * row open the screen its key names. The flag is fixed at construction, so either every bound row
 * gets a MykdbItemClickListener or none does. Keys "profit_detail" and "trade_record" log an
 * EventTracker event and start an activity, "kdb_asset_name" sends the item's skip code to
 * SchemeRouter as a Uri, and any other key does nothing.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.MyKdbitem;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.view.selfcenter.profit.kdbprofitActivity;
import com.solvino.module.auxiliary.scheme.SchemeRouter;
import com.solvino.module.userhall.paymentdetail.PaymentDetailsActivity;

import java.util.List;

public class MyKdbDetailAdapter extends BaseAdapter {

	private List<MyKdbitem> kdbdata;
	private LayoutInflater inflater;
	private Context context;
	private boolean versionUpGingerbread;

	public MyKdbDetailAdapter(Context context,  List<MyKdbitem> kdbdata,boolean versionUpGingerbread) {
		this.context = context;
		this.kdbdata = kdbdata;
		this.versionUpGingerbread = versionUpGingerbread;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return kdbdata.size();
	}

	@Override
	public Object getItem(int position) {
		return kdbdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.activity_my_kdbitem,null);
			mViewHolder=new ViewHolder();
			mViewHolder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
			mViewHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
	        convertView.setTag(mViewHolder);
		}else {
			mViewHolder=(ViewHolder) convertView.getTag();
		}
		mViewHolder.tv_item.setText(kdbdata.get(position).getMsg());
		// When the flag is false no listener is attached here, so rows stay without click
		// handling.
		if(versionUpGingerbread){
			mViewHolder.rl_item.setOnClickListener(new MykdbItemClickListener(position));
		}
		return convertView;
	}
	
	class ViewHolder{
		private TextView tv_item;
		private RelativeLayout rl_item;
	}
	
	class MykdbItemClickListener implements View.OnClickListener {
		/**
		 * Only the position is captured, and the item is read again at click time, so a list
		 * changed after binding yields whatever entry is at that index by then.
		 */
		private int clickposition;
		private String key;

		public MykdbItemClickListener(int position) {
			this.clickposition = position;
		}

		@Override
		public void onClick(View v) {
			key = kdbdata.get(clickposition).getKey();
			if ("profit_detail".equals(key)) {
				// 跳转到kdb收益明细
				EventTracker.onEvent(context, "My_KDB_ProfitsDetail");
				Intent intent=new Intent(context,kdbprofitActivity.class);
				context.startActivity(intent);
			} else if ("trade_record".equals(key)) {
				EventTracker.onEvent(context, "My_KDB_TradeRecord");
				// 跳转到交易记录页面
				Intent intent = new Intent(context, PaymentDetailsActivity.class);
				// These extras tell PaymentDetailsActivity which screen opened it, and iskdb 1
				// marks the request as coming from this asset's records.
				intent.putExtra("activity", "MyKdbDetailActivity");
				intent.putExtra("iskdb", 1);
				context.startActivity(intent);
			} else if ("kdb_asset_name".equals(key)) {// kdb资产
				// The skip code is parsed as a URI, so a null skip code fails inside Uri.parse.
				SchemeRouter.handleUri(Uri.parse(kdbdata.get(clickposition).getSkip_code()), context);
			}
		}
	}
}
