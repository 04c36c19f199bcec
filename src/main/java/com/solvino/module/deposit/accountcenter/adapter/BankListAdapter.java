/*
 * List adapter for deposit bank cards with one selection marker. getView inflates a row or reuses
 * one through ViewHolder. It marks the row matching selectedPosition, shows the bank name with the
 * tail number and the pay-limit tip, and picks the icon: a built-in logo by bank id, else the
 * remote icon URL through the app image loader, else the default logo.
 */
package com.solvino.module.deposit.accountcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.deposit.bean.DepositBankInfoBean;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;

import java.util.List;

public class BankListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<DepositBankInfoBean> beans;

	/**
	 * Defaults to 0, so the first row shows as selected until setSelectedPosition is called.
	 */
	private int selectedPosition;
	private Context context;

	/**
	 * 容器
	 * 
	 * @param context
	 * @param beans
	 */
	public BankListAdapter(Context context, List<DepositBankInfoBean> beans) {
		this.context = context;
		this.beans = beans;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * set select index
	 * 
	 * @param position
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// Redraws every row so that only the new position shows the selected marker.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		// An out-of-range position returns convertView unchanged.
		if (position < beans.size()) {
			DepositBankInfoBean item = beans.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.adapter_deposit_bank_list_info, null);
				holder.chooseIcon = (ImageView) view.findViewById(R.id.iv_deposit_choose_bank);
				holder.descText = (TextView) view.findViewById(R.id.tv_deposit_bank_desc);
				holder.infoText = (TextView) view.findViewById(R.id.tv_deposit_bank_info);
				holder.bankIcon = (KDLCImageView) view.findViewById(R.id.deposit_bank_icon);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			if (holder != null) {

				if (position == selectedPosition) {
					holder.chooseIcon.setSelected(true);
				} else {
					holder.chooseIcon.setSelected(false);
				}
				holder.descText.setText(item.getBank_name() + "  尾号" + item.getTail_number());
				holder.infoText.setText(item.getPay_limit_tip());
				// The numeric bank id is turned into a string for the logo lookup; only ids that
				// map to the default logo fall back to the remote icon.
				if (StringUtil.getBankLogoRes(item.getBank_id() + "") == R.drawable.logo_default_bank) {
					if (!StringUtil.isEmpty(item.getIcon())) {
						KDLCApplication.getImageLoader().displayImage(context,
								new ImageOptions.Builder().setUrl(item.getIcon())
										.setImageView(holder.bankIcon).build());
					} else {
						holder.bankIcon.setImageSrc(R.drawable.logo_default_bank);
					}

				} else {
					holder.bankIcon.setImageSrc(StringUtil.getBankLogoRes(item.getBank_id() + ""));
				}
			}
		}

		return view;
	}

	/**
	 * Caches the four row views on the row's tag so reused rows skip findViewById.
	 */
	private class ViewHolder {
		private ImageView chooseIcon;
		private TextView descText;
		private TextView infoText;
		private KDLCImageView bankIcon;
	}

}
