/*
 * Shows each Voucher as a row with its deduction text and expiry text, coloring the expiry red
 * when the voucher detail marks it as about to expire. Counts and items come from the list passed
 * to the constructor rather than from ArrayAdapter's own storage, which this super call leaves
 * empty.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.AccountVouchersInfo;
import com.solvino.koudailicai.domain.Voucher;
import com.galvovo.codec.Logger;

import java.util.ArrayList;

public class VoucherListAdapter extends ArrayAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Voucher> data;
	private int item_layout;
	public VoucherListAdapter(Context context, int item_layout, ArrayList<Voucher> data) {
		super(context, item_layout);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.item_layout = item_layout;
	}
	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports the same id, -1.
		return -1l;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only new rows are inflated and searched; recycled rows reuse the holder stored with
		// setTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(item_layout, null);
			holder.name = (TextView) convertView.findViewById(R.id.dedution_info);
			holder.expireTime = (TextView) convertView.findViewById(R.id.expire_time);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(data.get(position).getDeduction_info());
		AccountVouchersInfo voucherDetail = data.get(position).getVoucher_detail();
		// getVoucher_detail() must not be null here, since toString is called on it.
		Logger.info("voucherDetail" + voucherDetail.toString());
		holder.expireTime.setText(voucherDetail.getExpire_info());
		// Comparing from the literal treats a null flag as not expiring, and setting a color in
		// both branches stops recycled rows from staying red.
		if("1".equals(voucherDetail.getBeing_expired())){
			holder.expireTime.setTextColor(context.getResources().getColor(R.color.global_red_color));
		}else{
			holder.expireTime.setTextColor(context.getResources().getColor(R.color.global_label_color));
		}
		return convertView;
	}
	
	private static class ViewHolder{
		TextView name;
		TextView expireTime;
		
	}
}
