/*
 * Lists sub-branch bank names in a single-text-view row, recycling rows through a holder stored in
 * the view's tag.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.SubBranchBankListInfo;

import java.util.List;

public class SubBranchBankListAdapter extends ArrayAdapter {

	private LayoutInflater layoutInflater;
	
	private Context mContext;
	
	private List<SubBranchBankListInfo> bankList;
	
	public SubBranchBankListAdapter(Context context,
			int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
		layoutInflater = LayoutInflater.from(context);
		// The same list given to the superclass; the overrides read this reference.
		this.bankList = objects;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return bankList.size();
	}

	@Override
	public Object getItem(int position) {
		return bankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the model's id rather than the position.
		return bankList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SubBranchBankListInfo item = bankList.get(position);
		ViewHolder holder = null;
		
		// Inflate and look up views only for a new row; recycled rows reuse the holder from the
		// tag.
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.activity_subbranch_adapter, null);
			holder = new ViewHolder();
			//卡行名
			holder.bankName = (TextView) convertView
					.findViewById(R.id.subbanklist);
			//添加tag
			convertView.setTag(holder);
		}else{
			//获取tag
			holder = (ViewHolder)convertView.getTag();
		}
		//卡行名称
		holder.bankName.setText(item.getBrabank_name());
		return convertView;
	}
	
	private static class ViewHolder{
		
		/**卡行名**/
		private TextView bankName;
	}
}
