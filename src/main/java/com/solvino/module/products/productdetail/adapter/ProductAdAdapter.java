/*
 * Builds promotion and activity rows from a list of AdBean entries, choosing one of three row
 * layouts from each bean's type. These are a promotion row with a title badge and content text, a
 * voucher row that lays out one ticket chip per voucher preview, and a banner row with a remote
 * image and a title. getView branches twice on that type: once for a newly inflated row and once
 * for a recycled row found through its tag holder. Row clicks go to the owner's
 * OnItemClickListener. setHeadText must be called before rows are created, because its measured
 * width sizes each title badge only at inflation.
 */
package com.solvino.module.products.productdetail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.products.productdetail.bean.AdBean;
import com.solvino.module.products.productdetail.view.FlowLinearLayout;
import com.solvino.module.view.AutoFixBlankText;
import com.solvino.koudailicai.util.StringUtil;
import com.galvovo.imageloader.ui.KDLCImageView;

import java.util.List;

public class ProductAdAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AdBean> items;
	private Context context;
	/**
	 * Receives the position of a tapped row; while it is null, the click handlers do nothing.
	 */
	private OnItemClickListener onItemClickListener;
	/**
	 * Its measured width sets the title badge's width on newly inflated promotion and voucher
	 * rows. The empty default measures 0 and leaves the layout's own width in place.
	 */
	private String headText="";
	/**
	 * Implemented by the owner to react when a tappable row is clicked; it gets the adapter
	 * position, which getAdBean maps back to the bean.
	 */
	public interface OnItemClickListener {
		public void onItemClick(int position);
	};

	@Override
	public Object getItem(int position) {
		return getAdBean(position);
	}

	public ProductAdAdapter(Context context, List<AdBean> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	public String getHeadText() {
		return headText;
	}

	public void setHeadText(String headText) {
		this.headText = headText;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public AdBean getAdBean(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// ListView keeps a separate recycle pool for each type, so every value getItemViewType
		// returns must be 0, 1 or 2.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// The bean's type picks both the layout and the holder class. Because ListView hands back
		// recycled views only for the same type, the tag casts in the reuse branch always match.
		return items.get(position).getType();
	}

	@SuppressLint("WrongViewCast")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PromotionViewHolder promotionViewHolder;
		VoucherViewHolder voucherViewHolder;
		BannerViewHolder bannerViewHolder;

		int type = getItemViewType(position);
		AdBean bean = getAdBean(position);

		// A new row is inflated, its holder filled and stored as the tag, and the bean bound in
		// the same step. The else branch only rebinds an existing row.
		if (convertView == null) {
			switch (type) {
			case AdBean.NORMAL:
				promotionViewHolder = new PromotionViewHolder();
				convertView = inflater.inflate(R.layout.adapter_product2_item_2,
						null);
				promotionViewHolder.itemLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_item);
				promotionViewHolder.titleView = (AutoFixBlankText) convertView
						.findViewById(R.id.tv_head);
				promotionViewHolder.contentView = (TextView) convertView
						.findViewById(R.id.tv_part3_banner);
				promotionViewHolder.arrowView = (ImageView) convertView
						.findViewById(R.id.iv_arrow);
				
				TextPaint paint = promotionViewHolder.titleView.getPaint();
				promotionViewHolder.titleView.setTestSize(12);
				// Badge width is the width of headText measured with the title's own paint, plus
				// 20 pixels. If headText measures 48 px, the title becomes 68 px wide.
				float width = paint.measureText(headText);
				if(width>0){
					ViewGroup.LayoutParams layoutParams = promotionViewHolder.titleView.getLayoutParams();
			         layoutParams.width = (int)width+20;
				}
				
				if (bean.getPromotion() != null) {
					// Support 1 draws the badge in red and support 0 draws it in the label colour
					// on white. Other values leave the colours unchanged.
					if(bean.getPromotion().getSupport()==1){
						promotionViewHolder.titleView.setmTextColor(R.color.global_red_color);
						promotionViewHolder.titleView.setBackgroundResource(R.drawable.editbox_red_back);
					}else if(bean.getPromotion().getSupport()==0){
						promotionViewHolder.titleView.setmTextColor(R.color.global_label_color);
						promotionViewHolder.titleView.setBackgroundResource(R.drawable.editbox_white_back);
					}
					// Only promotions with info become tappable and show the arrow; all other
					// promotions hide it.
					if (bean.getPromotion().getInfo() != null) {
						promotionViewHolder.itemLayout
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (onItemClickListener != null) {
											onItemClickListener
													.onItemClick(position);
										}
									}
								});
						promotionViewHolder.arrowView.setVisibility(View.VISIBLE);
					} else {
						promotionViewHolder.arrowView.setVisibility(View.GONE);
					}
					promotionViewHolder.titleView.setText(bean.getPromotion()
							.getTitle());
					promotionViewHolder.titleView.refresh();
					promotionViewHolder.contentView.setText(bean.getPromotion()
							.getContent());
				}
				// The tag lets the else branch fetch these views without findViewById when this
				// row is recycled.
				convertView.setTag(promotionViewHolder);
				break;
			case AdBean.NORMAL2:
				voucherViewHolder = new VoucherViewHolder();
				convertView = inflater.inflate(R.layout.adapter_product2_item,
						null);
				voucherViewHolder.itemLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_item);
				voucherViewHolder.titleView = (AutoFixBlankText) convertView
						.findViewById(R.id.tv_head);
				voucherViewHolder.arrowView = (ImageView) convertView
						.findViewById(R.id.iv_arrow);
				voucherViewHolder.ticketLayout = (FlowLinearLayout) convertView
						.findViewById(R.id.rl_ticket);
				voucherViewHolder.contentView = (TextView) convertView
						.findViewById(R.id.tv_part3_banner);
				voucherViewHolder.titleView.setTestSize(12);
				// Same width rule as the promotion row: the measured headText plus 20 px.
				float titleWidth = voucherViewHolder.titleView.getPaint().measureText(headText);
				if(titleWidth>0){
					ViewGroup.LayoutParams layoutParams = voucherViewHolder.titleView.getLayoutParams();
			         layoutParams.width = (int)titleWidth+20;
				}
				// getVoucher_preview must be non-null whenever a promotion exists, because its
				// size is read directly. With at least one preview, chips replace the content text
				// and the row becomes tappable; otherwise the content text shows and the arrow is
				// hidden.
				if (bean.getPromotion() != null
						&& bean.getPromotion().getVoucher_preview().size() > 0) {
					voucherViewHolder.ticketLayout
							.setVisibility(View.VISIBLE);
					voucherViewHolder.contentView
					.setVisibility(View.GONE);
					// One chip is inflated and added per preview, so two previews add two chips to
					// the flow layout in list order.
					for (int i = 0; i < bean.getPromotion()
							.getVoucher_preview().size(); i++) {
						View layout = inflater.inflate(
								R.layout.adapter_product2_ll_item, null);
						TextView textView = (TextView) layout
								.findViewById(R.id.tv_part3_banner);
						textView.setText(bean.getPromotion()
								.getVoucher_preview().get(i).getTitle());
						// Chip type 1, 2 or 3 picks the background drawable; any other type keeps
						// the chip layout's default.
						switch (bean.getPromotion().getVoucher_preview()
								.get(i).getType()) {
						case 1:
							textView.setBackgroundResource(R.drawable.icon_product_ticket_yellow);
							break;
						case 2:
							textView.setBackgroundResource(R.drawable.icon_product_ticket_1);
							break;
						case 3:
							textView.setBackgroundResource(R.drawable.icon_product_ticket_orange);
							break;
						}
						voucherViewHolder.ticketLayout.addView(layout);
					}
					voucherViewHolder.itemLayout
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (onItemClickListener != null) {
										onItemClickListener
												.onItemClick(position);
									}
								}
							});
					voucherViewHolder.arrowView.setVisibility(View.VISIBLE);
				} else {
					voucherViewHolder.ticketLayout.setVisibility(View.GONE);
					voucherViewHolder.contentView
					.setVisibility(View.VISIBLE);
					if(bean.getPromotion() != null && bean.getPromotion().getContent()!=null){
						voucherViewHolder.contentView.setText(bean.getPromotion().getContent());
					}
					voucherViewHolder.arrowView.setVisibility(View.GONE);
				}
				// Each check tests for a null promotion first, so a voucher bean without one keeps
				// the layout's default title and colours.
				if (bean.getPromotion() != null && bean.getPromotion().getSupport() == 1) {
					voucherViewHolder.titleView
							.setmTextColor(R.color.global_red_color);
					voucherViewHolder.titleView
							.setBackgroundResource(R.drawable.editbox_red_back);
				} else if (bean.getPromotion() != null && bean.getPromotion().getSupport() == 0) {
					voucherViewHolder.titleView
							.setmTextColor(R.color.global_label_color);
					voucherViewHolder.titleView
							.setBackgroundResource(R.drawable.editbox_white_back);
				}
				if (bean.getPromotion() != null && bean.getPromotion().getTitle() != null) {
					voucherViewHolder.titleView.setText(bean.getPromotion()
							.getTitle());
				}
				voucherViewHolder.titleView.refresh();
				convertView.setTag(voucherViewHolder);
				break;
			case AdBean.BANNER:
				bannerViewHolder = new BannerViewHolder();
				convertView = inflater.inflate(R.layout.adapter_product2_item_3,
						null);
				bannerViewHolder.bannerImage = (KDLCImageView) convertView
						.findViewById(R.id.kdiv_banner);
				bannerViewHolder.titleView = (TextView) convertView
						.findViewById(R.id.tv_part3_banner);
				bannerViewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item);

				// Without a major activity the new banner row is left as inflated, with no text,
				// no image load and no click handling.
				if (bean.getMajor_activity() != null) {
					// An empty image URL hides the image; otherwise the URL and the target view
					// are handed to the application's image loader.
					if(StringUtil.isEmpty(bean.getMajor_activity().getImg_url())){
						bannerViewHolder.bannerImage.setVisibility(View.GONE);
					}else{
						bannerViewHolder.bannerImage.setVisibility(View.VISIBLE);
						KDLCApplication.getDatabase().loadImage(this.context, new com.galvovo.framework.image.ImageOptions.Builder().setUrl(bean.getMajor_activity().getImg_url())
						.setImageView(bannerViewHolder.bannerImage).build());
					}
					bannerViewHolder.titleView.setText(bean
							.getMajor_activity().getTitle());
					bannerViewHolder.itemLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (onItemClickListener != null) {
								onItemClickListener.onItemClick(position);
							}
						}
					});
				}
				convertView.setTag(bannerViewHolder);
				break;
			}
		} else {
			// Rebinding a recycled row: whatever an earlier position set on these views has to be
			// overwritten or cleared here, since the views now show a different bean.
			switch (type) {
			case AdBean.NORMAL:
				promotionViewHolder = (PromotionViewHolder) convertView
						.getTag();
				promotionViewHolder.titleView.setTestSize(12);
				if (bean.getPromotion() != null) {
					if(bean.getPromotion().getSupport()==1){
						promotionViewHolder.titleView.setmTextColor(R.color.global_red_color);
						promotionViewHolder.titleView.setBackgroundResource(R.drawable.editbox_red_back);
					}else if(bean.getPromotion().getSupport()==0){
						promotionViewHolder.titleView.setmTextColor(R.color.global_label_color);
						promotionViewHolder.titleView.setBackgroundResource(R.drawable.editbox_white_back);
					}
					promotionViewHolder.titleView.setText(bean.getPromotion()
							.getTitle());
					promotionViewHolder.titleView.refresh();
					promotionViewHolder.contentView.setText(bean.getPromotion()
							.getContent());
				}
				// Clearing the listener when there is no info matters on reuse; otherwise the row
				// would still report clicks as the position it showed before.
				if (bean.getPromotion() != null && bean.getPromotion().getInfo() != null) {
					promotionViewHolder.itemLayout
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (onItemClickListener != null) {
										onItemClickListener.onItemClick(position);
									}
								}
							});
					promotionViewHolder.arrowView.setVisibility(View.VISIBLE);
				} else {
					promotionViewHolder.itemLayout.setOnClickListener(null);
					promotionViewHolder.arrowView.setVisibility(View.GONE);
				}
				break;
			case AdBean.NORMAL2:
				voucherViewHolder = (VoucherViewHolder) convertView.getTag();
				voucherViewHolder.titleView.setTestSize(12);
				// Removing the old chips first keeps a reused row from stacking the previous
				// bean's vouchers ahead of this bean's. For example, a row reused from three chips
				// to one would otherwise show four.
				voucherViewHolder.ticketLayout.removeAllViews();
				if (bean.getPromotion() != null
						&& bean.getPromotion().getVoucher_preview().size() > 0) {
					voucherViewHolder.ticketLayout
							.setVisibility(View.VISIBLE);
					voucherViewHolder.contentView
					.setVisibility(View.GONE);
					for (int i = 0; i < bean.getPromotion()
							.getVoucher_preview().size(); i++) {
						View layout = inflater.inflate(
								R.layout.adapter_product2_ll_item, null);
						TextView textView = (TextView) layout
								.findViewById(R.id.tv_part3_banner);
						textView.setText(bean.getPromotion()
								.getVoucher_preview().get(i).getTitle());
						switch (bean.getPromotion().getVoucher_preview()
								.get(i).getType()) {
						case 1:
							textView.setBackgroundResource(R.drawable.icon_product_ticket_yellow);
							break;
						case 2:
							textView.setBackgroundResource(R.drawable.icon_product_ticket_1);
							break;
						case 3:
							textView.setBackgroundResource(R.drawable.icon_product_ticket_orange);
							break;
						}
						voucherViewHolder.ticketLayout.addView(layout);
					}
					voucherViewHolder.itemLayout
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (onItemClickListener != null) {
										onItemClickListener
												.onItemClick(position);
									}
								}
							});
					voucherViewHolder.arrowView.setVisibility(View.VISIBLE);
				} else {
					voucherViewHolder.ticketLayout.setVisibility(View.GONE);
					voucherViewHolder.contentView
					.setVisibility(View.VISIBLE);
					// The listener is cleared so that a row recycled from a tappable voucher item
					// stops firing clicks.
					voucherViewHolder.itemLayout.setOnClickListener(null);
					if(bean.getPromotion() != null && bean.getPromotion().getContent()!=null){
						voucherViewHolder.contentView.setText(bean.getPromotion().getContent());
					}
					voucherViewHolder.arrowView.setVisibility(View.GONE);
					
				}
				if (bean.getPromotion() != null && bean.getPromotion().getSupport() == 1) {
					voucherViewHolder.titleView
							.setmTextColor(R.color.global_red_color);
					voucherViewHolder.titleView
							.setBackgroundResource(R.drawable.editbox_red_back);
				} else if (bean.getPromotion() != null && bean.getPromotion().getSupport() == 0) {
					voucherViewHolder.titleView
							.setmTextColor(R.color.global_label_color);
					voucherViewHolder.titleView
							.setBackgroundResource(R.drawable.editbox_white_back);
				}
				if (bean.getPromotion() != null && bean.getPromotion().getTitle() != null) {
					voucherViewHolder.titleView.setText(bean.getPromotion()
							.getTitle());
				}
				voucherViewHolder.titleView.refresh();
				break;
			case AdBean.BANNER:
				bannerViewHolder = (BannerViewHolder) convertView
						.getTag();

				if (bean.getMajor_activity() != null) {
					if(StringUtil.isEmpty(bean.getMajor_activity().getImg_url())){
						bannerViewHolder.bannerImage.setVisibility(View.GONE);
					}else{
						bannerViewHolder.bannerImage.setVisibility(View.VISIBLE);
						KDLCApplication.getDatabase().loadImage(this.context, new com.galvovo.framework.image.ImageOptions.Builder().setUrl(bean.getMajor_activity().getImg_url())
								.setImageView(bannerViewHolder.bannerImage).build());
					}
					bannerViewHolder.titleView.setText(bean
							.getMajor_activity().getTitle());
					bannerViewHolder.itemLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (onItemClickListener != null) {
								onItemClickListener.onItemClick(position);
							}
						}
					});
				} else {
					// A recycled banner row with no activity is blanked: the image is hidden and
					// the text and listener are cleared.
					bannerViewHolder.bannerImage.setVisibility(View.GONE);
					bannerViewHolder.titleView.setText(null);
					bannerViewHolder.itemLayout.setOnClickListener(null);
				}
				break;
			}
		}

		return convertView;
	}

	class PromotionViewHolder {
		RelativeLayout itemLayout;
		AutoFixBlankText titleView;
		TextView contentView;
		ImageView arrowView;
	}

	/**
	 * Views of a voucher row; ticketLayout receives one inflated chip per voucher preview on every
	 * bind.
	 */
	class VoucherViewHolder {
		RelativeLayout itemLayout;
		AutoFixBlankText titleView;
		ImageView arrowView;
		FlowLinearLayout ticketLayout;
		TextView contentView;
	}

	class BannerViewHolder {
		RelativeLayout itemLayout;
		KDLCImageView bannerImage;
		TextView titleView;
	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	/**
	 * Can be set or replaced at any time, because the click handlers read this field when tapped
	 * rather than when the row was bound.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

}
