/*
 * Shows the label/value lines of a DepositRedeemBean as rows of deposit_redeem_item. The interest
 * and fee lines get an info icon that opens a dialog with the bean's explanation text. The
 * constructor copies the profits and factorage texts into fields before reading the list, and
 * getView's click handlers read those fields later. Each row's label string decides the icon's
 * visibility and the value's colour.
 */
package com.solvino.koudailicai.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.DepositRedeemBean;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;

import java.util.List;

/**
 *	存管_赎回_列表页adapter
 */
public class DepositRedeemListAdapter extends BaseAdapter {

	private Context ctx;
	private List<DepositRedeemBean.ListBean> datas;
	private LayoutInflater mInflater;

	private String profitsStr;
	private String factorageStr;

	/**
	 * depositRedeemBean and its list must be non-null, since initData and getCount dereference
	 * them. The context is cast to Activity when a dialog opens, so it must be an Activity.
	 */
	public DepositRedeemListAdapter(Context context,DepositRedeemBean depositRedeemBean) {
		super();
		initData(depositRedeemBean);
		this.ctx = context;
		datas = depositRedeemBean.getList();
		mInflater = LayoutInflater.from(ctx);

	}

	private void initData(DepositRedeemBean depositRedeemBean) {
		profitsStr = depositRedeemBean.getProfits();
		factorageStr = depositRedeemBean.getFactorage();

	}

	@Override
	public int getCount() {
		// Returns the list size; an empty list gives 0 rows.
		return datas.size() > 0 ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.deposit_redeem_item, null);
			holder.tv_filed = (TextView) convertView.findViewById(R.id.tv_filed);
			holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (null != datas && datas.size() > 0) {
			final DepositRedeemBean.ListBean item = datas.get(position);
			holder.tv_filed.setText(item.getFiled());
			holder.tv_value.setText(item.getValue());
			String label = item.getLabel();
			// Each of the five known labels sets both the icon visibility and the value colour,
			// resetting a recycled row. A row whose label matches none of them keeps whatever
			// state its view had before.
			if("project_money".equals(label)){
				holder.iv_icon.setVisibility(View.GONE);
				holder.tv_value.setTextColor(ctx.getResources().getColor(R.color.holding_asset_text_color));
			}else if("project_profits".equals(label)){
				// The icon appears only when explanation text exists. Clicking it shows a dialog
				// titled "利息说明" with profitsStr, using "我知道了" as one button label and null as the
				// other.
				if(!StringUtil.isEmpty(profitsStr)){
					holder.iv_icon.setVisibility(View.VISIBLE);
					// The listener is set anew on each bind, replacing any listener a recycled row
					// carried.
					holder.iv_icon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogUtils.showTwoButtonDialog((Activity)ctx,
									"利息说明",
									profitsStr,
									"我知道了", null,
									3);
						}
					});
				}else{
					holder.iv_icon.setVisibility(View.GONE);
				}
				holder.tv_value.setTextColor(ctx.getResources().getColor(R.color.holding_asset_text_color));
			}else if("project_factorage".equals(label)){
				// Same rule as the interest line, but the dialog is titled "手续费说明" and shows
				// factorageStr.
				if(!StringUtil.isEmpty(factorageStr)){
					holder.iv_icon.setVisibility(View.VISIBLE);
					holder.iv_icon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogUtils.showTwoButtonDialog((Activity)ctx,
									"手续费说明",
									factorageStr,
									"我知道了", null,
									3);
						}
					});
				}else{
					holder.iv_icon.setVisibility(View.GONE);
				}
				// Fee values are drawn in the global red colour, unlike the other labelled rows.
				holder.tv_value.setTextColor(ctx.getResources().getColor(R.color.global_red_color));
			}else if("project_bank".equals(label)){
				holder.iv_icon.setVisibility(View.GONE);
				holder.tv_value.setTextColor(ctx.getResources().getColor(R.color.holding_asset_text_color));
			}else if("project_data".equals(label)){
				holder.iv_icon.setVisibility(View.GONE);
				holder.tv_value.setTextColor(ctx.getResources().getColor(R.color.holding_asset_text_color));
			}

		}

		return convertView;
	}

	private class ViewHolder {
		private TextView tv_filed,tv_value;
		private ImageView iv_icon;
	}
}
