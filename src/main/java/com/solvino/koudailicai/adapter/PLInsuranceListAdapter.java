/*
 * Renders insurance products in a list, one row per product. Each row has a title, a coverage
 * line, a line joining investor count, term and minimum purchase, a status icon and up to four
 * corner tags. The status value picks one of five bundled icons; any other status falls back to a
 * generic icon, which an image URL held in the start description may replace. initTag then packs
 * the non-empty tags into the four tag views from left to right, and setTextView styles each one
 * by its type. Colors are resolved once in the constructor and reused for every row.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ProductListChannelInsurance;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.util.StringUtil;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class PLInsuranceListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater = null;

	private List<ProductListChannelInsurance> channelItems = null;

	/**
	 * Text colors for corner tags: colorLabel for type 3 tags and colorRed for every other type.
	 */
	private int colorLabel, colorRed;

	public PLInsuranceListAdapter(Context context, List<ProductListChannelInsurance> channelItems) {
		layoutInflater = LayoutInflater.from(context);
		this.channelItems = channelItems;

		colorRed = context.getResources().getColor(R.color.global_red_color);
		colorLabel = context.getResources().getColor(R.color.global_label_color);
	}

	@Override
	public int getCount() {
		return channelItems.size();
	}

	@Override
	public Object getItem(int position) {
		return channelItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Falls back to 0 when the product id cannot be parsed as a long, null included, because
		// Long.parseLong throws NumberFormatException and the catch swallows it; "1024" gives
		// 1024, "P-7" gives 0.
		long productId = 0;
		try {
			productId = Long.parseLong(channelItems.get(position).getProductID());
		} catch (Exception e) {
		}
		return productId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ProductListChannelInsurance item = channelItems.get(position);

		ViewHolder holder;

		if (null == convertView) {

			convertView = layoutInflater.inflate(R.layout.productlist_insurance_info, null);

			holder = new ViewHolder();
			holder.productName = (TextView) convertView.findViewById(R.id.productName);
			holder.kdbIcon = (NetworkImageView) convertView.findViewById(R.id.kdbIcon);
			holder.tvSecondApr = (TextView) convertView.findViewById(R.id.tvSecondApr);
			holder.tvThirdInvest = (TextView) convertView.findViewById(R.id.tvThirdInvest);

			holder.tvCorner1 = (TextView) convertView.findViewById(R.id.tvCorner1);
			holder.tvCorner2 = (TextView) convertView.findViewById(R.id.tvCorner2);
			holder.tvCorner3 = (TextView) convertView.findViewById(R.id.tvCorner3);
			holder.tvCorner4 = (TextView) convertView.findViewById(R.id.tvCorner4);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Text size is set to 14 sp on every bind, so it does not depend on what a recycled view
		// held.
		holder.tvSecondApr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

		holder.productName.setText(item.getTitle());
		// Gray spans wrap the labels and separators; for 12 investors, a term value T and a
		// minimum of 100, the joined line reads 12人已投 | T保期 | 100元起购 with only the numbers and
		// term in the default color.
		String nInvestorCnt = item.getSuccessNumber() + "人<font color=\"#999999\">已投&nbsp;&nbsp;|&nbsp;&nbsp;</font>";
		String nInvestTerm = item.getPeriod() + "<font color=\"#999999\">保期&nbsp;&nbsp;|&nbsp;&nbsp;</font>";
		// The floating rate is shown in red between the two label parts.
		String nInvestMini = "保额最高<font color=\"#f03232\">" + item.getFloatingRate() + "</font>元";

		holder.tvSecondApr.setText(Html.fromHtml(nInvestMini));
		holder.tvThirdInvest.setText(Html.fromHtml(nInvestorCnt + nInvestTerm + item.getMinInvestMoney()
				+ "元<font color=\"#999999\">起购</font>"));

		// For statuses "1" to "5" the default and error drawables are the same, so the icon shows
		// that drawable whether the placeholder URL is still loading or has failed.
		holder.kdbIcon.setVisibility(View.VISIBLE);
		if ("1".equals(item.getStatus())) {
			holder.kdbIcon.setDefaultImageResId(R.drawable.product_insurance_lrzj);
			holder.kdbIcon.setErrorImageResId(R.drawable.product_insurance_lrzj);
			holder.kdbIcon.setImageUrl("http://", RequestManager.getImageLoader());
		} else if ("2".equals(item.getStatus())) {
			holder.kdbIcon.setDefaultImageResId(R.drawable.product_insurance_crzj);
			holder.kdbIcon.setErrorImageResId(R.drawable.product_insurance_crzj);
			holder.kdbIcon.setImageUrl("http://", RequestManager.getImageLoader());
		} else if ("3".equals(item.getStatus())) {
			holder.kdbIcon.setDefaultImageResId(R.drawable.product_insurance_etzj);
			holder.kdbIcon.setErrorImageResId(R.drawable.product_insurance_etzj);
			holder.kdbIcon.setImageUrl("http://", RequestManager.getImageLoader());
		} else if ("4".equals(item.getStatus())) {
			holder.kdbIcon.setDefaultImageResId(R.drawable.product_insurance_cryw);
			holder.kdbIcon.setErrorImageResId(R.drawable.product_insurance_cryw);
			holder.kdbIcon.setImageUrl("http://", RequestManager.getImageLoader());
		} else if ("5".equals(item.getStatus())) {
			holder.kdbIcon.setDefaultImageResId(R.drawable.product_insurance_etyw);
			holder.kdbIcon.setErrorImageResId(R.drawable.product_insurance_etyw);
			holder.kdbIcon.setImageUrl("http://", RequestManager.getImageLoader());
		} else {
			holder.kdbIcon.setDefaultImageResId(R.drawable.product_insurance_4_0_0);
			holder.kdbIcon.setErrorImageResId(R.drawable.product_insurance_4_0_0);

			// In the fallback case the start description doubles as an image URL when it begins
			// with "http"; otherwise the generic drawable stays.
			if (item.getStartDesc().startsWith("http")) {
				holder.kdbIcon.setImageUrl(item.getStartDesc(), RequestManager.getImageLoader());
			} else {
				holder.kdbIcon.setImageUrl("http://", RequestManager.getImageLoader());
			}
		}

		initTag(item, holder);

		return convertView;

	}

	private class ViewHolder {

		private TextView productName;

		private NetworkImageView kdbIcon;

		private TextView tvSecondApr, tvThirdInvest;

		private TextView tvCorner1, tvCorner2, tvCorner3, tvCorner4;

	}

	/**
	 * Hiding all four tag views first is needed because rows are recycled, and a previous
	 * product's tags would otherwise stay visible.
	 */
	private void initTag(ProductListChannelInsurance item, ViewHolder holder) {
		holder.tvCorner1.setVisibility(View.GONE);
		holder.tvCorner2.setVisibility(View.GONE);
		holder.tvCorner3.setVisibility(View.GONE);
		holder.tvCorner4.setVisibility(View.GONE);

		if (item == null || holder == null) {
			return;
		}

		// visibleCount is the slot for the next non-empty tag, so empty tags leave no gap: with an
		// empty novice name and non-empty discount and text names, discount goes to tvCorner1 and
		// text to tvCorner2, while tvCorner3 and tvCorner4 stay hidden.
		int visibleCount = 0;
		if (!StringUtil.isEmpty(item.getCorner_novice_tag_name())) {
			visibleCount = visibleCount + 1;
			setTextView(holder, item.getCorner_novice_tag(), item.getCorner_novice_tag_name(), visibleCount);
		}
		if (!StringUtil.isEmpty(item.getCorner_discount_tag_name())) {
			visibleCount = visibleCount + 1;
			setTextView(holder, item.getCorner_discount_tag(), item.getCorner_discount_tag_name(), visibleCount);
		}
		if (!StringUtil.isEmpty(item.getCorner_text_tag_name())) {
			visibleCount = visibleCount + 1;
			setTextView(holder, item.getCorner_text_tag(), item.getCorner_text_tag_name(), visibleCount);
		}
		if (!StringUtil.isEmpty(item.getCorner_second_tag_name())) {
			visibleCount = visibleCount + 1;
			setTextView(holder, item.getCorner_second_tag(), item.getCorner_second_tag_name(), visibleCount);
		}
	}

	/**
	 * order picks the tag view from 1 to 4, and any other value changes nothing; dataType 3 gets
	 * the gray background with the label color, and any other type gets the red background with
	 * red text.
	 */
	private final void setTextView(ViewHolder holder, int dataType, String dataName, int order) {
		switch (order) {
		case 1:
			if (dataType == 3) {
				holder.tvCorner1.setBackgroundResource(R.drawable.product_list_round_bg_gray);
				holder.tvCorner1.setTextColor(colorLabel);
			} else {
				holder.tvCorner1.setBackgroundResource(R.drawable.product_list_round_bg);
				holder.tvCorner1.setTextColor(colorRed);
			}
			holder.tvCorner1.setVisibility(View.VISIBLE);
			holder.tvCorner1.setText(dataName);
			break;
		case 2:
			if (dataType == 3) {
				holder.tvCorner2.setBackgroundResource(R.drawable.product_list_round_bg_gray);
				holder.tvCorner2.setTextColor(colorLabel);
			} else {
				holder.tvCorner2.setBackgroundResource(R.drawable.product_list_round_bg);
				holder.tvCorner2.setTextColor(colorRed);
			}
			holder.tvCorner2.setVisibility(View.VISIBLE);
			holder.tvCorner2.setText(dataName);
			break;
		case 3:
			if (dataType == 3) {
				holder.tvCorner3.setBackgroundResource(R.drawable.product_list_round_bg_gray);
				holder.tvCorner3.setTextColor(colorLabel);
			} else {
				holder.tvCorner3.setBackgroundResource(R.drawable.product_list_round_bg);
				holder.tvCorner3.setTextColor(colorRed);
			}
			holder.tvCorner3.setVisibility(View.VISIBLE);
			holder.tvCorner3.setText(dataName);
			break;
		case 4:
			if (dataType == 3) {
				holder.tvCorner4.setBackgroundResource(R.drawable.product_list_round_bg_gray);
				holder.tvCorner4.setTextColor(colorLabel);
			} else {
				holder.tvCorner4.setBackgroundResource(R.drawable.product_list_round_bg);
				holder.tvCorner4.setTextColor(colorRed);
			}
			holder.tvCorner4.setVisibility(View.VISIBLE);
			holder.tvCorner4.setText(dataName);
			break;
		}

	}

}
