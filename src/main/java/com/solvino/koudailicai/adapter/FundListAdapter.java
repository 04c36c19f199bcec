/*
 * Fills a ListView with one fund row per ProductListChannelFund. getView inflates or reuses a row
 * through a ViewHolder kept in the view's tag, builds styled text for the name line and the value
 * line, and sets the optional discount label and the gray detail line. It then hands the item to
 * initTag, which hides all four corner labels and calls setTextView once for each non-empty tag
 * name, so the labels fill slots in order. The two resource colors read in the constructor are
 * reused by setTextView.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ProductListChannelFund;
import com.solvino.koudailicai.util.StringUtil;

import java.util.List;

/**
 * 基金列表
 */
public class FundListAdapter extends BaseAdapter {

	private Context context;
	private List<ProductListChannelFund> listChannel4s;
	/**
	 * color holds the color picked for the last value text in getView; colorRed and colorLabel
	 * drive the corner labels.
	 */
	private int colorRed,color,colorLabel;
	public FundListAdapter(Context context, List<ProductListChannelFund> listChannel4s) {
		this.context = context;
		this.listChannel4s =listChannel4s;
		colorRed =  context.getResources().getColor(R.color.global_red_color);
		colorLabel =  context.getResources().getColor(R.color.global_label_color);
	}

	@Override
	public int getCount() {
		return listChannel4s.size();
	}

	@Override
	public Object getItem(int position) {
		return listChannel4s.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductListChannelFund productListChannelInfo = listChannel4s.get(position);

		ViewHolder holder;

		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views are cached in a ViewHolder. Otherwise the old holder is reused, so every view
		// below must be set on each call to overwrite the previous item.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fund_list_view, null);

			holder.productName = (TextView) convertView.findViewById(R.id.productName);
			holder.tvSecondApr = (TextView) convertView.findViewById(R.id.tvSecondApr);
			holder.tvThirdInvest = (TextView) convertView.findViewById(R.id.tvThirdInvest);
			holder.tvCorner1 = (TextView) convertView.findViewById(R.id.tvCorner1);
			holder.tvCorner2 = (TextView) convertView.findViewById(R.id.tvCorner2);
			holder.tvCorner3 = (TextView) convertView.findViewById(R.id.tvCorner3);
			holder.tvCorner4 = (TextView) convertView.findViewById(R.id.tvCorner4);
			holder.fund_discount = (TextView) convertView.findViewById(R.id.fund_discount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name line reads name + " (" + productID + ")". Both spans cover everything after the
		// name, which is productID plus three added characters. Example: name "ABC" and ID
		// "000001" give "ABC (000001)" with spans from 3 to 12.
		SpannableString spanProductName = new SpannableString(productListChannelInfo.getName() + " (" + productListChannelInfo.getProductID() + ")");
		spanProductName.setSpan(new ForegroundColorSpan(0xFF999999), productListChannelInfo.getName().length(), productListChannelInfo.getName().length() + productListChannelInfo.getProductID().length() + 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanProductName.setSpan(new RelativeSizeSpan(0.8f), productListChannelInfo.getName().length(), productListChannelInfo.getName().length() + productListChannelInfo.getProductID().length() + 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.productName.setText(spanProductName);
		// When is_jmjsx is exactly "1", the prefix is "万份收益 " and the value comes from getSummary.
		// Any other value, including null, uses "单位净值 " and getApr. Both prefixes are five
		// characters long, and the offset 5 below depends on that.
		final String summary ="1".equals(productListChannelInfo.getIs_jmjsx()) ?"万份收益 ":"单位净值 ";
		// "0.00%" stays as the value if the getter throws, because the catch is empty.
		String apr = "0.00%";
		try {
			if("1".equals(productListChannelInfo.getIs_jmjsx())){
				apr = productListChannelInfo.getSummary();
			}else{
				apr = productListChannelInfo.getApr();
			}
		} catch (Exception e) {
		}
		SpannableString spanApr = new SpannableString(summary + productListChannelInfo.getDiscount_before() + "  "+ productListChannelInfo.getStartDesc() + "  " + apr);
		// Spans are applied only when startDesc is non-empty; otherwise the line stays plain.
		if (!StringUtil.isEmpty(productListChannelInfo.getStartDesc())) {
			// The text is prefix (5) + discount_before + two spaces + startDesc + two spaces +
			// apr, so discount_before runs from 5 to 5 plus its length and is drawn red at 1.2
			// size.
			spanApr.setSpan(new ForegroundColorSpan(0xFFF03232), 5, productListChannelInfo.getDiscount_before().length() +5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanApr.setSpan(new RelativeSizeSpan(1.2f), 5, productListChannelInfo.getDiscount_before().length()+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// apr starts after 5 + discount_before + 2 + startDesc + 2 characters, hence 9 plus
			// both lengths. Example: discount_before "1.0234" (6) and startDesc "ab" (2) put apr
			// at 17.
			spanApr.setSpan(new RelativeSizeSpan(1.2f), 9 + productListChannelInfo.getStartDesc().length() + productListChannelInfo.getDiscount_before().length(), 9 + productListChannelInfo.getStartDesc().length() + productListChannelInfo.getDiscount_before().length() + apr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// A value with both "-" and "." gets 0xFF2CCC91, a value with "-" but no "." gets
			// 0xFF999999, and a value with no "-" gets 0xFFF03232. Example: "-1.20%" takes the
			// first rule and "--" takes the second.
			if(apr.contains("-")){
				if(apr.contains(".")){
					color =0xFF2CCC91;
				}else{
					color = 0xFF999999;
				}
			}else{
				color = 0xFFF03232;
			}
			spanApr.setSpan(new ForegroundColorSpan(color), 9 + productListChannelInfo.getStartDesc().length() + productListChannelInfo.getDiscount_before().length() , 9 + productListChannelInfo.getStartDesc().length() + productListChannelInfo.getDiscount_before().length() + apr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder.tvSecondApr.setText(spanApr);
		// Setting the label to GONE for an empty discount also clears it on recycled rows.
		if(!StringUtil.isEmpty(productListChannelInfo.getDiscount())){
			holder.fund_discount.setVisibility(View.VISIBLE);
			holder.fund_discount.setText(productListChannelInfo.getDiscount());
		}else {
			holder.fund_discount.setVisibility(View.GONE);
		}
		holder.tvThirdInvest.setText(Html.fromHtml(					
				"<font color=\"#999999\">" 
				+ productListChannelInfo.getSuccessNumber()
				+ "&nbsp;&nbsp;|&nbsp;&nbsp;"
				+ productListChannelInfo.getMinInvestMoney()
				+ "&nbsp;&nbsp;|&nbsp;&nbsp;"
				+ productListChannelInfo.getPeriod()
				+ "</font>"));

		// 角标
		initTag(productListChannelInfo, holder);

		return convertView;
	}

	/**
	 * visibleCount counts the non-empty tag names seen so far, so the first one found lands in
	 * tvCorner1 whichever getter it came from. Example: if the novice name is empty and the
	 * discount and text names are set, discount goes to tvCorner1, text goes to tvCorner2, and
	 * slots 3 and 4 stay hidden.
	 */
	private void initTag(ProductListChannelFund productListChannelInfo, ViewHolder holder) {
		// Hiding all four labels first clears any left over from a recycled row.
		holder.tvCorner1.setVisibility(View.GONE);
		holder.tvCorner2.setVisibility(View.GONE);
		holder.tvCorner3.setVisibility(View.GONE);
		holder.tvCorner4.setVisibility(View.GONE);
		if (productListChannelInfo == null || holder == null) {
			return;
		}

		int visibleCount = 0;
		if (!StringUtil.isEmpty(productListChannelInfo.getCorner_novice_tag_name())) {
			visibleCount++;
			setTextView(holder, productListChannelInfo.getCorner_novice_tag(), productListChannelInfo.getCorner_novice_tag_name(), visibleCount);
		}
		if (!StringUtil.isEmpty(productListChannelInfo.getCorner_discount_tag_name())) {
			visibleCount++;
			setTextView(holder, productListChannelInfo.getCorner_discount_tag(), productListChannelInfo.getCorner_discount_tag_name(), visibleCount);
		}
		if (!StringUtil.isEmpty(productListChannelInfo.getCorner_text_tag_name())) {
			visibleCount++;
			setTextView(holder, productListChannelInfo.getCorner_text_tag(), productListChannelInfo.getCorner_text_tag_name(), visibleCount);
		}
		if (!StringUtil.isEmpty(productListChannelInfo.getCorner_second_tag_name())) {
			visibleCount++;
			setTextView(holder, productListChannelInfo.getCorner_second_tag(), productListChannelInfo.getCorner_second_tag_name(), visibleCount);
		}
	
	}

	/**
	 * seq picks slot 1 to 4, and any other value does nothing. A corner_tag of 3 gets the gray
	 * background with colorLabel text; every other tag gets the red background with colorRed.
	 */
	private final void setTextView(ViewHolder holder, int corner_tag, String corner_tag_name, int seq) {
		switch (seq) {
		case 1:
			if (corner_tag == 3) {
				holder.tvCorner1.setBackgroundResource(R.drawable.product_list_round_bg_gray);
				holder.tvCorner1.setTextColor(colorLabel);
			} else {
				holder.tvCorner1.setBackgroundResource(R.drawable.product_list_round_bg);
				holder.tvCorner1.setTextColor(colorRed);
			}
			holder.tvCorner1.setVisibility(View.VISIBLE);
			holder.tvCorner1.setText(corner_tag_name);
			break;
		case 2:
			if (corner_tag == 3) {
				holder.tvCorner2.setBackgroundResource(R.drawable.product_list_round_bg_gray);
				holder.tvCorner2.setTextColor(colorLabel);
			} else {
				holder.tvCorner2.setBackgroundResource(R.drawable.product_list_round_bg);
				holder.tvCorner2.setTextColor(colorRed);
			}
			holder.tvCorner2.setVisibility(View.VISIBLE);
			holder.tvCorner2.setText(corner_tag_name);
			break;
		case 3:
			if (corner_tag == 3) {
				holder.tvCorner3.setBackgroundResource(R.drawable.product_list_round_bg_gray);
				holder.tvCorner3.setTextColor(colorLabel);
			} else {
				holder.tvCorner3.setBackgroundResource(R.drawable.product_list_round_bg);
				holder.tvCorner3.setTextColor(colorRed);
			}
			holder.tvCorner3.setVisibility(View.VISIBLE);
			holder.tvCorner3.setText(corner_tag_name);
			break;
		case 4:
			if (corner_tag == 3) {
				holder.tvCorner4.setBackgroundResource(R.drawable.product_list_round_bg_gray);
				holder.tvCorner4.setTextColor(colorLabel);
			} else {
				holder.tvCorner4.setBackgroundResource(R.drawable.product_list_round_bg);
				holder.tvCorner4.setTextColor(colorRed);
			}
			holder.tvCorner4.setVisibility(View.VISIBLE);
			holder.tvCorner4.setText(corner_tag_name);
			break;
		default:
			break;
		}
	}

	class ViewHolder {
		private TextView productName;
		private TextView tvCorner1;
		private TextView tvCorner2;
		private TextView tvCorner3;
		private TextView tvCorner4;
		private TextView tvSecondApr;
		private TextView tvThirdInvest;
		private TextView fund_discount;
	}
}
