/*
 * Binds NewFund search results to rows showing name, id and type, each passed with the current
 * keyword through TextHighlightUtil.highlight. Rows are recycled through a holder kept in the view
 * tag. setKeyword only stores the keyword, so rows already on screen keep their old highlighting
 * until getView binds them again.
 */
package com.solvino.module.products.fund.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.TextHighlightUtil;
import com.solvino.module.products.fund.bean.NewFund;

import java.util.List;

public class FundSearchResultAdapter extends BaseAdapter {
	private Context context;
	private List<NewFund> funds;
	/**
	 * Starts as an empty string, so highlight gets a non-null keyword until setKeyword is called.
	 * setKeyword itself stores whatever it is given, null included.
	 */
	private String keyword = "";
	
	public FundSearchResultAdapter(Context ctx, List<NewFund> funds) {
		this.context = ctx;
		this.funds = funds;
	}
	
	@Override
	public int getCount() {
		return funds.size();
	}

	@Override
	public Object getItem(int position) {
		return funds.get(position);
	}

	public void setKeyword(String keyword){
		this.keyword = keyword;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewFund data = funds.get(position);
		
		FundSearchHolder holder = null;
		if (null == convertView) {
			holder = new FundSearchHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_adapter_fund_serachresult_item, parent, false);

			holder.nameView = (TextView) convertView.findViewById(R.id.tv_fund_name);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_fund_type);
			holder.numView = (TextView) convertView.findViewById(R.id.tv_fund_num);
			convertView.setTag(holder);
		} else {
			holder = (FundSearchHolder) convertView.getTag();
		}

		// A null field shows empty text without calling highlight.
		holder.nameView.setText(data.getFund_name()==null?"":TextHighlightUtil.highlight(data.getFund_name(),keyword));
		holder.numView.setText(data.getFund_id()==null?"":TextHighlightUtil.highlight(data.getFund_id(),keyword));
		holder.typeView.setText(data.getFund_type()==null?"":TextHighlightUtil.highlight(data.getFund_type(),keyword));
		return convertView;
	}
	
	class FundSearchHolder {
		private TextView nameView;
		private TextView typeView;
		private TextView numView;
	}
}
