/*
 * Turns a list of AccountVouchersInfo into rows of two kinds: a heading row showing a voucher
 * source, and a voucher card styled by coupon type. getItemViewType and getViewTypeCount tell the
 * list which kind each position is. getView then builds or recycles the matching layout, sizing
 * its parts from screen dimensions read once from application preferences. Each card's background,
 * colours, amount text, gift badge and limit label come from the voucher's coupon type and flags,
 * and narrow screens get smaller text.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.AccountVouchersInfo;
import com.solvino.koudailicai.view.KDLCApplication;
import com.galvovo.codec.Logger;
import com.solvino.koudailicai.util.StringUtil;

import java.util.List;

public class TicketsDialogAdapter extends ArrayAdapter {
	private LayoutInflater layoutInflater = null;
	private List<AccountVouchersInfo> accountVouchersInfo;
	/**
	 * grey_bg and ticket_title are overwritten each time a card is inflated, so they point only at
	 * the most recently built card and are used only while sizing it.
	 */
	private RelativeLayout grey_bg;
	/**
	 * Both sizes are read from stored preferences when the adapter is constructed.
	 * Integer.parseInt throws NumberFormatException if a stored value is missing or not a whole
	 * number, so both keys must be saved before any adapter is created.
	 */
	private int screenHeight = Integer.parseInt(KDLCApplication.instance
			.getPreferences().getPreference("screenHeight"));
	private int screenWidth = Integer.parseInt(KDLCApplication.instance
			.getPreferences().getPreference("screenWidth"));
	private RelativeLayout tickets_source;
	private LinearLayout ticket_title;

	/**
	 * Every override below reads accountVouchersInfo, the list passed in here. The raw List is
	 * assigned without a check, so its elements must be AccountVouchersInfo.
	 */
	public TicketsDialogAdapter(Context context, int resource, List item) {
		super(context, resource, item);
		layoutInflater = LayoutInflater.from(context);
		accountVouchersInfo = item;
	}

	@Override
	public int getCount() {
		return accountVouchersInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return accountVouchersInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return accountVouchersInfo.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccountVouchersInfo voucher = accountVouchersInfo.get(position);
		Object rowView;
		if (voucher.getTag() == 0) {// 0=导航项标识
			TypeHolder typeHolder;
			rowView = convertView;
			// For a tag-0 row with no view to recycle, a heading layout is inflated and its text
			// height set to 5% of screen height; for example, 1920 px gives 96 px.
			if (rowView == null) {
				rowView = layoutInflater.inflate(R.layout.tickets_type, null);
				typeHolder = new TypeHolder();
				typeHolder.ticket_source_txt = (TextView) ((View) rowView)
						.findViewById(R.id.ticket_source_txt);
				ViewGroup.LayoutParams layoutParams = typeHolder.ticket_source_txt
						.getLayoutParams();
				layoutParams.height = (int) (screenHeight * 0.05);
				typeHolder.ticket_source_txt.setLayoutParams(layoutParams);
				((View) rowView).setTag(typeHolder);
			} else if (((View) rowView).getTag() instanceof TypeHolder) {
				typeHolder = (TypeHolder) ((View) rowView).getTag();
			} else {
				// Reached when the recycled view carries a ViewHolder, meaning it was a ticket
				// card. That view is discarded and a heading row is built as in the null case.
				rowView = layoutInflater.inflate(R.layout.tickets_type, null);
				typeHolder = new TypeHolder();
				typeHolder.ticket_source_txt = (TextView) ((View) rowView)
						.findViewById(R.id.ticket_source_txt);
				ViewGroup.LayoutParams layoutParams = typeHolder.ticket_source_txt
						.getLayoutParams();
				layoutParams.height = (int) (screenHeight * 0.05);
				typeHolder.ticket_source_txt.setLayoutParams(layoutParams);
				((View) rowView).setTag(typeHolder);
			}
			typeHolder.ticket_source_txt.setText(accountVouchersInfo.get(
					position).getSource());
		} else {
			ViewHolder viewHolder;
			rowView = convertView;
			// On a fresh card, grey_bg becomes 13.2% of screen height by 80% of screen width, and
			// ticket_title becomes 14.6% of width. On a 1080×1920 screen that gives 253 px high,
			// 864 px wide and 157 px, each cast truncating the fraction.
			if (rowView == null) {
				rowView = layoutInflater.inflate(R.layout.ticket, null);

				grey_bg = (RelativeLayout) ((View) rowView)
						.findViewById(R.id.grey_bg);
				LayoutParams layoutParams = grey_bg.getLayoutParams();
				layoutParams.height = (int) (screenHeight * 0.132);
				layoutParams.width = (int) (screenWidth * 0.8);
				grey_bg.setLayoutParams(layoutParams);

				ticket_title = (LinearLayout) ((View) rowView)
						.findViewById(R.id.ticket_title);
				LayoutParams titleParams = ticket_title.getLayoutParams();
				titleParams.width = (int) (screenWidth * 0.146);
				ticket_title.setLayoutParams(titleParams);

				viewHolder = new ViewHolder();
				viewHolder.ticket_bg = (RelativeLayout) ((View) rowView)
						.findViewById(R.id.ticket_bg);
				LayoutParams rl_layoutParams = viewHolder.ticket_bg
						.getLayoutParams();
				// The card's height follows its own width, not the screen height, so it keeps a
				// fixed shape: a 1080 px screen gives 756 px wide and (int)219.24 = 219 px high.
				rl_layoutParams.width = (int) (screenWidth * 0.7);
				rl_layoutParams.height = (int) (rl_layoutParams.width * 0.29);
				viewHolder.ticket_bg.setLayoutParams(rl_layoutParams);
				viewHolder.discount_num = (TextView) ((View) rowView)
						.findViewById(R.id.discount_num);
				viewHolder.ticket_desc = (TextView) ((View) rowView)
						.findViewById(R.id.ticket_desc);
				viewHolder.ticket_scope = (TextView) ((View) rowView)
						.findViewById(R.id.ticket_scope);
				viewHolder.limit_time = (TextView) ((View) rowView)
						.findViewById(R.id.limit_time);
				viewHolder.ticket_gift = (ImageView) ((View) rowView)
						.findViewById(R.id.ticket_gift);
				((View) rowView).setTag(viewHolder);
			} else if (((View) rowView).getTag() instanceof ViewHolder) {
				viewHolder = (ViewHolder) ((View) rowView).getTag();
			} else {
				// A recycled view holding a TypeHolder came from a heading row, so a new card is
				// inflated and its holder rebuilt.
				rowView = layoutInflater.inflate(R.layout.ticket, null);

				grey_bg = (RelativeLayout) ((View) rowView)
						.findViewById(R.id.grey_bg);
				ViewGroup.LayoutParams layoutParams = grey_bg
						.getLayoutParams();
				layoutParams.height = (int) (screenHeight * 0.132);
				grey_bg.setLayoutParams(layoutParams);

				ticket_title = (LinearLayout) ((View) rowView)
						.findViewById(R.id.ticket_title);
				ViewGroup.LayoutParams titleParams = ticket_title
						.getLayoutParams();
				titleParams.width = (int) (screenWidth * 0.146);
				ticket_title.setLayoutParams(titleParams);

				viewHolder = new ViewHolder();
				viewHolder.ticket_bg = (RelativeLayout) ((View) rowView)
						.findViewById(R.id.ticket_bg);
				LayoutParams rl_layoutParams = viewHolder.ticket_bg
						.getLayoutParams();
				rl_layoutParams.width = (int) (screenWidth * 0.7);
				rl_layoutParams.height = (int) (rl_layoutParams.width * 0.29);
				viewHolder.ticket_bg.setLayoutParams(rl_layoutParams);
				viewHolder.discount_num = (TextView) ((View) rowView)
						.findViewById(R.id.discount_num);
				viewHolder.ticket_desc = (TextView) ((View) rowView)
						.findViewById(R.id.ticket_desc);
				viewHolder.ticket_scope = (TextView) ((View) rowView)
						.findViewById(R.id.ticket_scope);
				viewHolder.limit_time = (TextView) ((View) rowView)
						.findViewById(R.id.limit_time);
				viewHolder.ticket_gift = (ImageView) ((View) rowView)
						.findViewById(R.id.ticket_gift);
				((View) rowView).setTag(viewHolder);
			}
			// Coupon types 1 to 4 each pick a background, a colour shared by the amount and limit
			// text, and a gift image. Any other type sets none of these, so a recycled card keeps
			// whatever the previous voucher left.
			if (voucher.getCounponType() == 1) {
				viewHolder.ticket_bg
						.setBackgroundResource(R.drawable.ticket_purple_bg);
				// Types 1 and 3 prefix the deduction with ￥ and shrink only that first character
				// to 10 dp; for example, a deduction of 50 shows as ￥50 with a small ￥.
				SpannableString discount = new SpannableString("￥"
						+ voucher.getDeduction());
				discount.setSpan(new AbsoluteSizeSpan(10, true), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.discount_num.setText(discount);
				viewHolder.discount_num.setTextColor(Color
						.parseColor("#7753fd"));
				viewHolder.limit_time.setTextColor(Color.parseColor("#7753fd"));
				// The gift badge shows only when is_present is exactly "1". Any other value, empty
				// or null, hides it with GONE so it takes no space.
				if (!StringUtil.isEmpty(voucher.getIs_present())
						&& "1".equals(voucher.getIs_present())) {
					viewHolder.ticket_gift.setVisibility(View.VISIBLE);
					viewHolder.ticket_gift
						.setImageResource(R.drawable.ticket_purple_img);
				} else {
					viewHolder.ticket_gift.setVisibility(View.GONE);
				}
			} else if (voucher.getCounponType() == 2) {
				// Types 2 and 4 show the deduction as given and shrink its last character to 10 dp
				// instead. An empty deduction makes the span start at -1, which setSpan rejects by
				// throwing.
				SpannableString discount = new SpannableString(
						voucher.getDeduction());
				discount.setSpan(new AbsoluteSizeSpan(10, true),
						discount.length() - 1, discount.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.discount_num.setText(discount);
				viewHolder.ticket_bg
						.setBackgroundResource(R.drawable.ticket_red_bg);
				viewHolder.discount_num.setTextColor(Color
						.parseColor("#f03232"));
				viewHolder.limit_time.setTextColor(Color.parseColor("#f03232"));
				if (!StringUtil.isEmpty(voucher.getIs_present())
						&& "1".equals(voucher.getIs_present())) {
					viewHolder.ticket_gift.setVisibility(View.VISIBLE);
					viewHolder.ticket_gift
							.setImageResource(R.drawable.ticket_red_img);
				} else {
					viewHolder.ticket_gift.setVisibility(View.GONE);
				}
			} else if (voucher.getCounponType() == 3) {
				viewHolder.ticket_bg
						.setBackgroundResource(R.drawable.ticket_orange_bg);
				SpannableString discount = new SpannableString("￥"
						+ voucher.getDeduction());
				discount.setSpan(new AbsoluteSizeSpan(10, true), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.discount_num.setText(discount);
				viewHolder.discount_num.setTextColor(Color
						.parseColor("#f87c3f"));
				viewHolder.limit_time.setTextColor(Color.parseColor("#f87c3f"));
				if (!StringUtil.isEmpty(voucher.getIs_present())
						&& "1".equals(voucher.getIs_present())) {
					viewHolder.ticket_gift.setVisibility(View.VISIBLE);
					viewHolder.ticket_gift
							.setImageResource(R.drawable.ticket_orange_img);
				} else {
					viewHolder.ticket_gift.setVisibility(View.GONE);
				}
			} else if (voucher.getCounponType() == 4) {
				SpannableString discount = new SpannableString(
						voucher.getDeduction());
				discount.setSpan(new AbsoluteSizeSpan(10, true),
						discount.length() - 1, discount.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.discount_num.setText(discount);
				viewHolder.ticket_bg
						.setBackgroundResource(R.drawable.ticket_yellow_bg);
				viewHolder.discount_num.setTextColor(Color
						.parseColor("#53a3fd"));
				viewHolder.limit_time.setTextColor(Color.parseColor("#53a3fd"));
				if (!StringUtil.isEmpty(voucher.getIs_present())
						&& "1".equals(voucher.getIs_present())) {
					viewHolder.ticket_gift.setVisibility(View.VISIBLE);
					viewHolder.ticket_gift
							.setImageResource(R.drawable.ticket_yellow_img);
				} else {
					viewHolder.ticket_gift.setVisibility(View.GONE);
				}
			}
			// Title and description are set on every card, whatever its coupon type.
			viewHolder.ticket_desc.setText(voucher.getTitle());
			viewHolder.ticket_scope.setText(voucher.getDesc());

			// The label is shown again whenever dyr_desc has text, because a recycled card may
			// have been hidden by an earlier voucher.
			if (TextUtils.isEmpty(voucher.getDyr_desc())) {
				viewHolder.limit_time.setVisibility(View.GONE);
			} else {
				viewHolder.limit_time.setVisibility(View.VISIBLE);
				viewHolder.limit_time.setText(voucher.getDyr_desc());
			}
			// This check runs after the dyr_desc block and overrides it for new-user vouchers.
			// When is_newdyr is "1" the label reads "本人不可用" in the coupon type's colour; otherwise
			// it is hidden only when dyr_desc is empty.
			if (!TextUtils.isEmpty(voucher.getIs_newdyr())
					&& voucher.getIs_newdyr().equals("1")) {
				viewHolder.limit_time.setVisibility(View.VISIBLE);
				viewHolder.limit_time.setText("本人不可用");
				switch (voucher.getCounponType()) {
				case 1:
					viewHolder.limit_time.setTextColor(Color
							.parseColor("#7753fd"));
					break;
				case 2:
					viewHolder.limit_time.setTextColor(Color
							.parseColor("#f03232"));
					break;
				case 3:
					viewHolder.limit_time.setTextColor(Color
							.parseColor("#f87c3f"));
					break;
				case 4:
					viewHolder.limit_time.setTextColor(Color
							.parseColor("#53a3fd"));
					break;
				}
			} else if (TextUtils.isEmpty(voucher.getDyr_desc())) {
				viewHolder.limit_time.setVisibility(View.GONE);
			}
			Logger.log("screenWidth", String.valueOf(screenWidth));
			// 先判断屏幕分辨率
			if (screenWidth <= 600) {
				// Widths of 600 px or less get smaller text, set in sp by setTextSize. Since
				// screenWidth is fixed for the adapter, every card on a device gets the same
				// sizes.
				viewHolder.discount_num.setTextSize(18);
				viewHolder.ticket_desc.setTextSize(8);
				viewHolder.ticket_scope.setTextSize(8);
				viewHolder.limit_time.setTextSize(8);
			}
		}
		// rowView is declared as Object, so it is cast back to View once either branch has filled
		// it.
		return (View) rowView;
	}

	@Override
	public int getViewTypeCount() {
		// getItemViewType returns the tag directly, and the list requires that value to be 0 or 1.
		// Tags must therefore be 0 for a heading or 1 for a card; getView treats any non-zero tag
		// as a card.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return accountVouchersInfo.get(position).getTag();
	}

	/**
	 * Caches a card's child views in the row's tag so a recycled row skips findViewById lookups.
	 * Its type also tells getView whether a recycled row was a card.
	 */
	private static class ViewHolder {
		private RelativeLayout ticket_bg;
		private TextView discount_num;
		private TextView ticket_desc;
		private TextView ticket_scope;
		private TextView limit_time;
		private ImageView ticket_gift;
	}

	/**
	 * Heading-row counterpart of ViewHolder, holding only the source text view.
	 */
	private static class TypeHolder {
		private TextView ticket_source_txt;
	}
}
