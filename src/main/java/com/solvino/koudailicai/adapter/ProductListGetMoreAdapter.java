/*
 * Renders each ProductListChannel4 as a list row built from productlist_p2p_info_all, with a
 * ViewHolder kept as the row's tag so recycled rows skip the view lookups. getView first fills the
 * fields shared by all rows. It then picks one of three layouts by product type: 1, 20, or any
 * other value. Each layout ends by calling initTag, which places up to four corner labels through
 * setTextView. Sizes and colors are fixed once in the constructor, and maxPosition is the one
 * value carried from one getView call to the next.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ProductListChannel4;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;

import java.util.List;

public class ProductListGetMoreAdapter extends ArrayAdapter{

	private LayoutInflater layoutInflater = null;
	
	/**
	 * Same list handed to the superclass; getCount, getItem, getItemId and getView all read it
	 * directly.
	 */
	private List<ProductListChannel4> channelItems;
	//最大的position
	private int maxPosition = -1;
	/**
	 * Scratch value for getLayoutApr, which resets it on each call; afterwards it holds the
	 * separator index of the last rate formatted.
	 */
	private int aprSpecialIndex = -1;
	private Context mContext;
	private int paddingSize6;
	private int marginSize1OutOf3;
	private int colorRed;
	private int colorLabel;
	
	public ProductListGetMoreAdapter(Context context,int resources,List<ProductListChannel4> items) {
		super(context, resources, items);
		this.layoutInflater = LayoutInflater.from(context);
		this.channelItems = items;
		this.mContext = context;
		
		paddingSize6 = StringUtil.dpToPx(mContext, 6.0f);
		// One third of the screen width left after 40dp: for a stored width of 1080 and a dpToPx
		// result of 120, (1080 - 120) / 3 = 320, with integer division dropping any remainder. If
		// the stored preference is not an integer string, parseInt throws and the adapter cannot
		// be built.
		marginSize1OutOf3 = ((Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenWidth"))) - StringUtil.dpToPx(mContext, 40.0f)) / 3;
		colorRed = mContext.getResources().getColor(R.color.global_red_color);
		colorLabel = mContext.getResources().getColor(R.color.global_label_color);
	}

	@Override
	public int getCount() {
		return channelItems.size();
	}

	@Override
	public Object getItem(int position) {
		return channelItems.get(position);
	}

	/**
	 * Uses the product ID as a number; any failure while reading or parsing it leaves 0, so rows
	 * with non-numeric IDs share id 0.
	 */
	@Override
	public long getItemId(int position) {
		long id = 0;
		try{
			id = Long.parseLong(channelItems.get(position).getProductID());
		}catch(Exception e){
			
		}
		return id;
	}
	/**
	 * Every field a row can show is written or cleared on each call, because a recycled row still
	 * holds the previous item's text, backgrounds and bar values.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ProductListChannel4 channel = this.channelItems.get(position);
		
		if (convertView == null) {
			convertView = this.layoutInflater.inflate(R.layout.productlist_p2p_info_all, null);
			holder = new ViewHolder();
			holder.productName = (TextView)convertView.findViewById(R.id.productName);
			holder.tvCorner1 = (TextView)convertView.findViewById(R.id.tvCorner1);
			holder.tvCorner2 = (TextView)convertView.findViewById(R.id.tvCorner2);
			holder.tvCorner3 = (TextView)convertView.findViewById(R.id.tvCorner3);	
			holder.tvCorner4 = (TextView)convertView.findViewById(R.id.tvCorner4);	
			
			// Looks up the same view id as tv_product_item_bar_desc below, so the icon background
			// set for types 1 and 20 and the bar text set for other types land on one TextView.
			holder.productStatusInfo = (TextView) convertView.findViewById(R.id.tv_product_item_bar_desc);
			holder.tvSecondApr = (TextView)convertView.findViewById(R.id.tvSecondApr);
			holder.tvRepaymentDesc = (TextView)convertView.findViewById(R.id.tvRepaymentDesc);		
			holder.tvSecondLimit = (TextView)convertView.findViewById(R.id.tvSecondLimit);	
			
			holder.tvThirdInvest2 = (TextView)convertView.findViewById(R.id.tvThirdInvest2);
			holder.tvThirdInvest3 = (TextView)convertView.findViewById(R.id.tvThirdInvest3);
			
			holder.tv_product_item_bar_desc = (TextView) convertView.findViewById(R.id.tv_product_item_bar_desc);
			holder.pb_product_item_bar = (ProgressBar) convertView.findViewById(R.id.pb_product_item_bar);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		if (!StringUtil.isEmpty(channel.getRepayment_desc())) {
			holder.tvRepaymentDesc.setVisibility(View.VISIBLE);
			holder.tvRepaymentDesc.setText(channel.getRepayment_desc());
		}else {
			// INVISIBLE rather than GONE keeps the row layout the same with or without a
			// description. Type 20 rows overwrite this text later but keep the visibility chosen
			// here.
			holder.tvRepaymentDesc.setVisibility(View.INVISIBLE);
		} 
		
		// Both cases set the text so a recycled row never keeps a stale transfer label.
		if ("1".equals(channel.getIs_transfer())) {
			holder.tvThirdInvest3.setText("可转让");
		} else {
			holder.tvThirdInvest3.setText("");
		}
		
		
		if (channel.getProductType() == 1)// 针对科代宝才会出现这样的话
		{
			// Type 1 shows the raw rate with a percent sign, an icon in place of bar text and an
			// empty bar.
			holder.productName.setText(channel.getTitle());
			holder.tvSecondApr.setText(channel.getApr() + "%");// 年化收益率
			holder.tvSecondLimit.setText(channel.getSummary());// 起售金额范围
			
			holder.tvThirdInvest2.setText(channel.getCurInvestTimes() + "人已投");
			holder.productStatusInfo.setBackgroundResource(R.drawable.icon_koudaibao);
			holder.productStatusInfo.setText("");
			holder.pb_product_item_bar.setProgress(0);
			holder.pb_product_item_bar.setSecondaryProgress(0);
			initTag(channel, holder);
			
		}else if (channel.getProductType() == 20)// 定制理财专供
		{
			holder.productName.setText(channel.getTitle());
			holder.tvSecondApr.setText(getLayoutApr(channel.getFloatingRate()));// 年化收益率
			// Shrinks only the suffix after the period: for a period of "30" the text has 5
			// characters and the span covers indices 2 to 5.
			SpannableString spString = new SpannableString((channel.getPeriod() + "天以上"));
			spString.setSpan(new RelativeSizeSpan(0.9f),channel.getPeriod().length(), spString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tvSecondLimit.setText(spString);// 周期
			// The minimum amount is shown as given with a fixed suffix, without getMinInvest's
			// conversion.
			holder.tvRepaymentDesc.setText(channel.getMinInvestMoney() + "万元起购");
			
			holder.tvThirdInvest2.setText(channel.getSuccessNumber() + "人预约");
			holder.productStatusInfo.setBackgroundResource(R.drawable.personal_customize_icon);
			holder.productStatusInfo.setText("");
			holder.pb_product_item_bar.setProgress(0);
			holder.pb_product_item_bar.setSecondaryProgress(0);
			initTag(channel, holder);
			
		}else // 其他正常情况
		{
			// Clears the icon background a recycled type 1 or type 20 row may still carry.
			holder.productStatusInfo.setBackgroundResource(0);
			//name area
			if (!StringUtil.isEmpty(channel.getProject_classification())) {
				// The span starts one past the name to skip the joining space: name "ABC" with
				// classification "XY" gives "ABC XY", and indices 4 to 6 are drawn smaller and in
				// the label color.
				SpannableString spNameString = new SpannableString(channel.getName()+" "+channel.getProject_classification());
				spNameString.setSpan(new RelativeSizeSpan(0.8f),channel.getName().length()+1, spNameString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spNameString.setSpan(new ForegroundColorSpan(colorLabel),channel.getName().length()+1, spNameString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.productName.setText(spNameString);
			} else {
				holder.productName.setText(channel.getName());
			}
			
			
			//apr area
			String specialApr = "";
			// 浮动利率
			if (!StringUtil.isEmpty(channel.getFloatingRate())) {
				// Rate text precedence is a floating rate as given, else a discount pair when
				// is_discount is non-empty and not "0", else the plain rate. For example, a
				// discount_before of 8 and a discount of 2 yield "8%+2%".
				specialApr = channel.getFloatingRate();
			}else if (!("0".equals(channel.getIs_discount())) 
					&& !StringUtil.isEmpty(channel.getIs_discount())) {
				// 加息
				specialApr = channel.getDiscount_before() + "%" + "+" + channel.getDiscount() + "%";
			} else {
				specialApr = channel.getApr() + "%";
			}
			// getLayoutApr shrinks the text from the first separator onward: "8%+2%" has no "~" or
			// "-", so the "+" at index 2 starts the smaller span.
			holder.tvSecondApr.setText(getLayoutApr(specialApr));// 年化收益率
			
			
			//period area
			if (!StringUtil.isEmpty(channel.getFloating_period())) {
				SpannableString period = new SpannableString(channel.getFloating_period());
				// Only the last character of the floating period is shrunk; in a four-character
				// value that is index 3 to 4.
				period.setSpan(new RelativeSizeSpan(0.9f),period.length()-1, period.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tvSecondLimit.setText(period);
			} else {
				// An isDay of "0" appends a month unit, and anything else, including null, appends
				// a day unit. With period "6" the smaller span runs from index 1 to the end.
				SpannableString period = new SpannableString(channel.getPeriod()+("0".equals(channel.getIsDay())?"个月" : "天"));
				period.setSpan(new RelativeSizeSpan(0.9f),channel.getPeriod().length(), period.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tvSecondLimit.setText(period);// 收益归属周期 
			}
			
			
			//bottom area
			holder.tvThirdInvest2.setText(channel.getSuccessNumber() + "人"+("3".equals(channel.getType())? "预约" : "已投"));
			//进度条上显示文字
			String barText = "";
			// Caption precedence: both start fields empty uses statusShow, and only a field that
			// is exactly null falls back to the other. So an empty but non-null start_time_show
			// with content "X" gives a newline followed by X.
			if (StringUtil.isEmpty(channel.getStart_time_show()) && StringUtil.isEmpty(channel.getStart_time_content())) {
				barText = channel.getStatusShow();
			}else if (channel.getStart_time_show() == null) {
				barText = channel.getStart_time_content();
			} else if (channel.getStart_time_content() == null) {
				barText = channel.getStart_time_show();
			} else {
				barText = channel.getStart_time_show() + "\n" + channel.getStart_time_content();
			}
			
			// 进度条默认显示置灰
			if ("8".equals(channel.getStatus())) {
				holder.tv_product_item_bar_desc.setTextColor(colorLabel);
				holder.tv_product_item_bar_desc.setText(barText);		
				holder.pb_product_item_bar.setMax(100);
				holder.pb_product_item_bar.setSecondaryProgress(100);
				holder.pb_product_item_bar.setProgress(0);
			} else if ("7".equals(channel.getStatus())) {
				holder.tv_product_item_bar_desc.setTextColor(colorLabel);
				holder.tv_product_item_bar_desc.setText(barText);		
				holder.pb_product_item_bar.setMax(100);
				holder.pb_product_item_bar.setSecondaryProgress(100);
				holder.pb_product_item_bar.setProgress(0);
			} else if ("3".equals(channel.getStatus()) && !StringUtil.isEmpty(channel.getStartDesc())){
				holder.tv_product_item_bar_desc.setTextColor(colorLabel);
				holder.tv_product_item_bar_desc.setText(barText);		
				holder.pb_product_item_bar.setMax(100);
				holder.pb_product_item_bar.setSecondaryProgress(100);
				holder.pb_product_item_bar.setProgress(0);
			}else {	
				//进度条上显示文字
				if ("3".equals(channel.getType()) && !StringUtil.isEmpty(channel.getStatusShow())) {
					// For type 3 rows with a status caption, a status other than 3 gets the grey
					// full bar, while status 3 shows the caption for category 7 and the success
					// percentage otherwise.
					if (!("3".equals(channel.getStatus()))) {
						holder.tv_product_item_bar_desc.setTextColor(colorLabel);
						holder.tv_product_item_bar_desc.setText(barText);		
						holder.pb_product_item_bar.setMax(100);
						holder.pb_product_item_bar.setSecondaryProgress(100);
						holder.pb_product_item_bar.setProgress(0);
					} else {
						if (channel.getSuccessPercent()<100 && position > maxPosition) {
						}
						if ("7".equals(channel.getCategoryId()) && !StringUtil.isEmpty(barText)) {
							holder.tv_product_item_bar_desc.setText(barText);
							
						} else {
							holder.tv_product_item_bar_desc.setText(channel.getSuccessPercent()+ "%");
							holder.pb_product_item_bar.setProgress(channel.getSuccessPercent());		
						}
					}
				}
				// Runs for every row reaching this branch and sets the bar and its caption last,
				// so these are what the row finally shows. A successPercent of 0 gives the grey
				// full bar with barText, while 45 fills 45 of 100 units and reads "45%".
				if (channel.getSuccessPercent() == 0) {
					holder.pb_product_item_bar.setMax(100);
					holder.pb_product_item_bar.setProgress(0);
					holder.pb_product_item_bar.setSecondaryProgress(100);
					holder.tv_product_item_bar_desc.setText(barText);	
				}else {
					holder.pb_product_item_bar.setMax(100);
					holder.pb_product_item_bar.setProgress(channel.getSuccessPercent());
					holder.pb_product_item_bar.setSecondaryProgress(0);
					holder.tv_product_item_bar_desc.setText(channel.getSuccessPercent() + "%");
				}
				if (!StringUtil.isEmpty(channel.getTotalMoney()) && channel.getTotalMoney().equals(channel.getSuccessMoney())) {
					
				}
			}
			
			// 初始化标签信息
			initTag(channel, holder);
			
			// Only rows of other product types move the high-water mark, and scrolling back to a
			// lower position leaves it unchanged.
			maxPosition = Math.max(position, maxPosition);
		}
		
		return convertView;
	}
	
	/**
	 * 起投金额格式化
	 */
	private String getMinInvest(String minInvestMoney) {
		String minInvest = "";
		try {
			// Amounts of 10000 and up are shown in units of ten thousand with integer division, so
			// "25000" becomes 2 with that unit. "5000" keeps the plain unit, and text that is not
			// an integer is shown as given.
			int minInvestAmount = Integer.parseInt(minInvestMoney);
			if (minInvestAmount < 10000) {
				minInvest = minInvestMoney + "元";
			} else {
				minInvest = minInvestAmount/10000 + "万元";
			}
		} catch (NumberFormatException e) {
			minInvest = minInvestMoney + "元";
		}
		return minInvest;
	}
	
	// 添加标签显示需要的数据
	private void initTag(ProductListChannel4 productList, ViewHolder viewHolder) {
		// 默认标签全部隐藏
		viewHolder.tvCorner1.setVisibility(View.GONE);
		viewHolder.tvCorner2.setVisibility(View.GONE);
		viewHolder.tvCorner3.setVisibility(View.GONE);
		viewHolder.tvCorner4.setVisibility(View.GONE);
		
		if (productList == null || viewHolder == null) {
			return;
		}
		
		// Counts the tags placed so far, so each present tag takes the next free slot in the order
		// novice, discount, text, second, raise time. With no novice tag but with discount and
		// text tags, these fill slots 1 and 2. A fifth tag gets slot 5, which setTextView ignores.
		int showTagId = 0;
		if (!StringUtil.isEmpty(productList.getCorner_novice_tag_name())) {
			showTagId += 1;
			setTextView(viewHolder, productList.getCorner_novice_tag(),productList.getCorner_novice_tag_name(), 1);
		}
		if (!StringUtil.isEmpty(productList.getCorner_discount_tag_name())) {
			showTagId += 1;
			setTextView(viewHolder, productList.getCorner_discount_tag(),productList.getCorner_discount_tag_name(), showTagId);
		} 
		if (!StringUtil.isEmpty(productList.getCorner_text_tag_name())) {
			showTagId += 1;
			setTextView(viewHolder, productList.getCorner_text_tag(),productList.getCorner_text_tag_name(), showTagId);
		}
		if (!StringUtil.isEmpty(productList.getCorner_second_tag_name())) {
			showTagId += 1;
			setTextView(viewHolder, productList.getCorner_second_tag(),productList.getCorner_second_tag_name(), showTagId);
		}
		if (!StringUtil.isEmpty(productList.getRaise_time_tag_name())) {
			showTagId += 1;
			setTextView(viewHolder, productList.getRaise_time_tag(),productList.getRaise_time_tag_name(), showTagId);
		}
	}
	
	/**设置标签的边框和颜色
	 * @param viewHolder
	 * @param cornerTagStyle
	 * @param cornerTagName
	 * @param id
	 */
	private final void setTextView(ViewHolder viewHolder, int cornerTagStyle ,String cornerTagName ,int id) {
		// A style of 3 gives every slot the grey solid background; otherwise slot 1 gets
		// product_list_round_bg and slots 2 to 4 the red solid one.
		switch (id) {
		case 1:// 边框和颜色
			if (cornerTagStyle==3) {
				viewHolder.tvCorner1.setBackgroundResource(R.drawable.product_list_round_bg_graysolid);
			}else {
				viewHolder.tvCorner1.setBackgroundResource(R.drawable.product_list_round_bg);
			}
			viewHolder.tvCorner1.setVisibility(View.VISIBLE);
			viewHolder.tvCorner1.setText(cornerTagName);
			break;
		case 2:// 边框和颜色
			if (cornerTagStyle==3) {
				viewHolder.tvCorner2.setBackgroundResource(R.drawable.product_list_round_bg_graysolid);
			}else {
				viewHolder.tvCorner2.setBackgroundResource(R.drawable.product_list_round_bg_redsolid);
			}
			viewHolder.tvCorner2.setVisibility(View.VISIBLE);
			viewHolder.tvCorner2.setText(cornerTagName);
			break;
		case 3:// 边框和颜色
			if (cornerTagStyle==3) {
				viewHolder.tvCorner3.setBackgroundResource(R.drawable.product_list_round_bg_graysolid);
			}else {
				viewHolder.tvCorner3.setBackgroundResource(R.drawable.product_list_round_bg_redsolid);
			}
			viewHolder.tvCorner3.setVisibility(View.VISIBLE);
			viewHolder.tvCorner3.setText(cornerTagName);
			break;
		case 4:// 边框和颜色
			if (cornerTagStyle==3) {
				viewHolder.tvCorner4.setBackgroundResource(R.drawable.product_list_round_bg_graysolid);
			}else {
				viewHolder.tvCorner4.setBackgroundResource(R.drawable.product_list_round_bg_redsolid);
			}
			viewHolder.tvCorner4.setVisibility(View.VISIBLE);
			viewHolder.tvCorner4.setText(cornerTagName);
			break;

		// Slot numbers outside 1 to 4 change nothing, so that tag stays hidden.
		default:
			break;
		}
	}
	
	/**缩小利率中符号及其后面的文字
	 * @param apr
	 * @return
	 */
	private CharSequence getLayoutApr(String apr) {   
		//默认不设置样式
		CharSequence retal = apr;
		aprSpecialIndex = -1;
		//符号的位置 
		aprSpecialIndex = apr.indexOf("~");
		// Looks for "~" first, then "-", then "+", using the first occurrence of the first symbol
		// found, so "6%~8%" shrinks to 70% size from index 2. With none of them, the plain string
		// is returned unstyled.
		if (aprSpecialIndex == -1) {
			aprSpecialIndex = apr.indexOf("-");
			
			if (aprSpecialIndex == -1) {
				aprSpecialIndex = apr.indexOf("+");
			}
		}
		
		if (aprSpecialIndex != -1) {
			SpannableString specialApr = new SpannableString(apr);
			specialApr.setSpan(new RelativeSizeSpan(0.7f),aprSpecialIndex,apr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			retal = specialApr;
		}
		return retal;
	}
	
	
	/**
	 * Caches a row's child views; it is stored as the row view's tag so getView finds them again
	 * for a recycled row.
	 */
	private class ViewHolder
	{
		
		private TextView productName;
		private TextView tvCorner1;
		private TextView tvCorner2;
		private TextView tvCorner3;
		private TextView tvCorner4;
		private TextView productStatusInfo;
		private TextView tvSecondApr;
		private TextView tvRepaymentDesc;
		private TextView tvSecondLimit;
		private TextView tvThirdInvest2;
		private TextView tvThirdInvest3;
		
		private TextView tv_product_item_bar_desc;
		private ProgressBar pb_product_item_bar;
	}
	
	public int getMaxPosition() {
		return maxPosition;
	}
	
	/**
	 * Lets a caller move or reset the high-water mark; -1 restores the initial state.
	 */
	public void setMaxPosition(int maxPosition) {
		this.maxPosition = maxPosition;
	}
}
