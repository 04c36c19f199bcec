/*
 * Lists transfer entries in one row layout that switches between two looks. Items with infoType 1
 * are date headers, reported as view type 1 and pinned by PinnedSectionListView. Every other item
 * is a normal entry row. An entry whose noCession is "1" hides both the header text and the detail
 * block.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ProductListCessionInfo;
import com.solvino.koudailicai.lib.ui.PinnedSectionListView;
import com.solvino.koudailicai.util.StringUtil;

import java.util.List;

/**
 * 债权转让列表: 日期分组条目(固定在顶部)和债权条目(名称、年化、剩余天数、转让价格、转让人)
 */
public class ProductListCessionInfoAdapter extends ArrayAdapter<ProductListCessionInfo>
		implements PinnedSectionListView.PinnedSectionListAdapter {
	private int resource;

	public ProductListCessionInfoAdapter(Context context, int resource, List<ProductListCessionInfo> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep headers and entries in separate recycle pools, even though both use
		// the same layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getInfoType() == 1 ? 1 : 0;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both types share one layout, and the visibility toggles below turn it into a header or
		// an entry, so every bind must set them.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, null);
		}
		ProductListCessionInfo info = getItem(position);
		boolean header = info.getInfoType() == 1;
		// 没有债权时只有一个空条目
		boolean empty = "1".equals(info.getNoCession());
		TextView headerText = (TextView) convertView.findViewById(R.id.tv_cession_header);
		headerText.setVisibility(header ? View.VISIBLE : View.GONE);
		headerText.setText(info.getData_time());
		// A header item shows the header text with its details gone. An entry with noCession "1"
		// has both parts gone, since its header text was already hidden above.
		convertView.findViewById(R.id.ll_cession_item).setVisibility(header || empty ? View.GONE : View.VISIBLE);
		if (!header && !empty) {
			((TextView) convertView.findViewById(R.id.tv_cession_name)).setText(info.getName());
			((TextView) convertView.findViewById(R.id.tv_cession_apr)).setText(info.getApr() + "%");
			((TextView) convertView.findViewById(R.id.tv_cession_days)).setText("剩余" + info.getRestDays() + "天");
			((TextView) convertView.findViewById(R.id.tv_cession_fee)).setText(StringUtil.formatMoney(info.getAssginFee()) + "元");
			((TextView) convertView.findViewById(R.id.tv_cession_user)).setText(info.getUserName());
		}
		return convertView;
	}
}
