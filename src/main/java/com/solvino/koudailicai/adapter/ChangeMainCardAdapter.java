/*
 * Lists bound bank cards as rows of changecarditem, each with a bank logo, a bank name and a
 * tail-number line. The card list is held by reference, and the position itself serves as the item
 * id. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.BankCardBindInfo;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;

import java.util.List;

public class ChangeMainCardAdapter extends BaseAdapter {
	private List<BankCardBindInfo> cardList;
	private Context context;

	public ChangeMainCardAdapter(List<BankCardBindInfo> cardList, Context context) {
		super();
		this.cardList = cardList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return cardList.size();
	}

	@Override
	public Object getItem(int position) {
		return cardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.changecarditem, null);
			holder.iv_logo = (KDLCImageView) convertView.findViewById(R.id.iv_bank_logo);
			holder.tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
			holder.tv_last_number = (TextView) convertView.findViewById(R.id.tv_last_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A bundled logo for bank_id is used when one exists. Otherwise the remote icon URL is
		// loaded, and an empty URL falls back to the default logo.
		if (StringUtil.getBankIconRes(cardList.get(position).getBank_id()) == R.drawable.logo_default_bank) {
			if (!StringUtil.isEmpty(cardList.get(position).getIcon())) {
				KDLCApplication.getImageLoader().loadImage(context, new ImageOptions.Builder()
						.setUrl(cardList.get(position).getIcon())
						.setImageView(holder.iv_logo).build());
			} else {
				holder.iv_logo.setImageSrc(R.drawable.logo_default_bank);
			}
		} else {
			holder.iv_logo.setImageSrc(StringUtil.getBankIconRes(cardList
					.get(position).getBank_id()));
		}
		holder.tv_bank_name.setText(cardList.get(position).getBank_name());
		// Prefixes the tail number with "尾号", e.g. tail 1234 shows "尾号1234".
		holder.tv_last_number.setText("尾号" + cardList.get(position).getTail_number());
		return convertView;
	}

	/**
	 * Holds the cached views of one row. As a non-static inner class, each holder also refers to
	 * its adapter.
	 */
	class ViewHolder {
		KDLCImageView iv_logo;
		TextView tv_bank_name, tv_last_number;
	}

}
