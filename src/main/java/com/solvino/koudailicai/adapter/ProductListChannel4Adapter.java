/*
 * Binds a list of ProductListChannel4 records to the rows of a PinnedSectionListView, choosing for
 * each item between a banner row, a divider row that links to more products, and a product card
 * showing rate, term, progress and corner tags. getView dispatches first on getItemViewType and
 * then on the item's product type and IDs, filling a cached ViewHolder or BannerHolder. Items
 * whose adapter channel or category is "16" go through showAllChannelData instead. Both paths use
 * getLayoutApr to format rate text, and initTag, setTextView and isShowF to lay out corner tags.
 * Because ListView recycles rows, branches explicitly set the visibilities, texts and click
 * listeners they rely on. setChannelId must be called before any row that is neither a banner nor
 * a type-2 divider is bound.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ProductListChannel4;
import com.solvino.koudailicai.lib.ui.PinnedSectionListView;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.product.ProductGetMore;
import com.solvino.module.auxiliary.event.TitledEvent;
import com.solvino.module.view.PostRelativeLayout;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Desc      ：渠道4 频道产品列表适配器
 */
public class ProductListChannel4Adapter extends ArrayAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private LayoutInflater layoutInflater = null;
    /**
     * Backing list read by getCount, getItem, getItemId, getItemViewType and getView; setData
     * replaces this reference rather than the list held by the ArrayAdapter superclass.
     */
    private List<ProductListChannel4> channelItems;

    /**
     * Layout resource id given to the constructor; it is inflated for every non-banner row, while
     * banner rows always use their own fixed layout.
     */
    private int rootView;
    private Context mContext;
    private String channelId;
    /**
     * Largest list position bound so far through the divider, type-1829, type-1830 and general
     * product branches of getView; starts at -1 and can be reset by the owner through
     * setMaxPosition.
     */
    private int maxPosition = -1;
    /**
     * Scratch value that only getLayoutApr writes and reads, holding the index of the first range
     * or plus separator it found.
     */
    private int aprSpecialIndex = -1;
    /**
     * Derived once in the constructor from the stored screen width; it is not read again in this
     * adapter.
     */
    private int marginSize1OutOf3;
    private int paddingSize6;
    /**
     * Colours are resolved once here so that binding rows does not hit the resources on every
     * call.
     */
    private int colorRed;//红色
    private int colorLabel;//颜色色值 - 标签
    private int colorgrayText;


    /**
     * Product type that marks a divider row. getView also hides the separator line of the row just
     * above such an item.
     */
    public static final int PRODUCT_LIST_SUB = 2;

    /**
     * Returns the channel that getView compares with "16" to pick the showAllChannelData layout; a
     * null value makes that comparison throw.
     */
    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Caches the inflater, colours and sizes up front. The "screenWidth" preference must hold an
     * integer string, or Integer.parseInt throws and construction fails.
     */
    public ProductListChannel4Adapter(Context context, int resource, List<ProductListChannel4> listChannelItem) {
        super(context, resource, listChannelItem);
        layoutInflater = LayoutInflater.from(context);
        this.channelItems = listChannelItem;
        this.mContext = context;
        this.rootView = resource;
        // A third of the screen width minus 40dp. For example, a stored width of 1080 with 40dp
        // equal to 120px at density 3 gives (1080 - 120) / 3 = 320.
        marginSize1OutOf3 = (Integer.parseInt(KDLCApplication.instance.getPreferences().getString
                ("screenWidth")) -
                StringUtil.dpToPx(mContext, 40.0F)) / 3;
        paddingSize6 = mContext.getResources().getDimensionPixelOffset(R.dimen.global_item_distance_height);
        colorRed = mContext.getResources().getColor(R.color.global_red_color);
        colorLabel = mContext.getResources().getColor(R.color.global_label_color);
        colorgrayText = mContext.getResources().getColor(R.color.selfcenter_global_text_color);
    }

    /**
     * Counts channelItems rather than the superclass list, so a list swapped in by setData is
     * reflected immediately.
     */
    public int getCount() {
        return channelItems.size();
    }

    public Object getItem(int pos) {
        return channelItems.get(pos);
    }

    /**
     * Uses the numeric product ID as the row id. An ID that is null or not numeric, such as "abc",
     * is caught and yields 0, so several rows can share id 0.
     */
    public long getItemId(int pos) {
        long id = 0;
        try {
            String productId = channelItems.get(pos).getProductID();
            id = Long.parseLong(productId);

        } catch (Exception e) {
        }
        return id;
    }

    /**
     * Binds one row. Type 15 becomes a banner with an optional image link and risk text;
     * everything else uses the ViewHolder layout and is then split into divider rows, channel-16
     * cards, types 1829 and 1830 that link to more products, type-1832 cards and general product
     * cards.
     */
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        final ProductListChannel4 item = channelItems.get(pos);

        // getItemViewType returns 15 only for items whose product type is 15, so a recycled
        // convertView here always came from a banner row and carries a BannerHolder tag.
        if (15 == getItemViewType(pos)) {
            BannerHolder bannerHolder = null;
            if (convertView == null) {
                bannerHolder = new BannerHolder();
                // Inflated without a parent, so the list applies its own layout parameters when it
                // adds the row.
                convertView = layoutInflater.inflate(R.layout.productlist_p2p_info_all_banner, null);

                bannerHolder.product_item_foot = (KDLCImageView) convertView.findViewById(R.id.product_item_foot);
                bannerHolder.ll_banner = (LinearLayout) convertView.findViewById(R.id.ll_banner);

                bannerHolder.tv_risk_msg = (TextView) convertView.findViewById(R.id.tv_risk_msg);


                convertView.setTag(bannerHolder);
            } else {
                bannerHolder = (BannerHolder) convertView.getTag();
            }

            // The banner image and its click handler appear only when a redirect URL exists;
            // otherwise the whole banner container is hidden.
            if (!StringUtil.isEmpty(item.getRedirect_url())) {
                bannerHolder.ll_banner.setVisibility(View.VISIBLE);
                KDLCApplication.getDatabase().display(mContext, new ImageOptions
                        .Builder()
                        .setUrl(item.getBg_url())
                        .setImageView(bannerHolder.product_item_foot)
                        .build());

                // A new listener is attached on every bind so that it captures the current item;
                // reusing the old one would open the URL of whichever item last used this recycled
                // view.
                bannerHolder.product_item_foot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventTracker.onEvent(getContext(), "Product_List_Click_Personal_banner", "私人订制banner");
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", item.getRedirect_url());
                        mContext.startActivity(intent);
                    }
                });
            } else bannerHolder.ll_banner.setVisibility(View.GONE);


            Logger.log("====msg_risk,   ==== get");
            // Risk text is independent of the banner image, so a row can show only the risk
            // message, only the image, both or neither.
            if (!StringUtil.isEmpty(item.getRisk_msg())) {

                bannerHolder.tv_risk_msg.setVisibility(View.VISIBLE);
                bannerHolder.tv_risk_msg.setText(item.getRisk_msg());
            } else bannerHolder.tv_risk_msg.setVisibility(View.GONE);


        } else {
            // Non-banner rows share a single layout, and views of types 0 and 1 both carry a
            // ViewHolder tag, so recycling between them is consistent.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Inflates the layout id from the constructor, not a fixed layout, so the caller
                // decides the card layout.
                convertView = layoutInflater.inflate(this.rootView, null);
                viewHolder = new ViewHolder();
                viewHolder.rlAll = (RelativeLayout) convertView.findViewById(R.id.rlAll);
                viewHolder.list = (RelativeLayout) convertView.findViewById(R.id.list);
                viewHolder.productlayout = (RelativeLayout) convertView.findViewById(R.id.productlayout);
                viewHolder.productName = (TextView) convertView.findViewById(R.id.productName);
                viewHolder.tvCorner1 = (TextView) convertView.findViewById(R.id.tvCorner1);
                viewHolder.tvCorner2 = (TextView) convertView.findViewById(R.id.tvCorner2);
                viewHolder.tvCorner3 = (TextView) convertView.findViewById(R.id.tvCorner3);
                viewHolder.tvCorner4 = (TextView) convertView.findViewById(R.id.tvCorner4);
                viewHolder.tvSpecialTag = (TextView) convertView.findViewById(R.id.tvSpecialTag);
                viewHolder.typeImg = (RelativeLayout) convertView.findViewById(R.id.typeImg);
                viewHolder.productStatusInfo = (TextView) convertView.findViewById(R.id.productStatusInfo);
                viewHolder.tvSecondApr = (TextView) convertView.findViewById(R.id.tvSecondApr);
                viewHolder.tvRepaymentDesc = (TextView) convertView.findViewById(R.id.tvRepaymentDesc);
                viewHolder.tvSecondLimit = (TextView) convertView.findViewById(R.id.tvSecondLimit);
                viewHolder.tvThirdInvest2 = (TextView) convertView.findViewById(R.id.tvThirdInvest2);
                viewHolder.tvThirdInvest3 = (TextView) convertView.findViewById(R.id.tvThirdInvest3);
                viewHolder.rlDividerBar = (PostRelativeLayout) convertView.findViewById(R.id.rlDividerBar);
                viewHolder.tvPlpiHasFinished = (TextView) convertView.findViewById(R.id.tvPlpiHasFinished);
                viewHolder.pb_product_item_bar = (ProgressBar) convertView.findViewById(R.id.pb_product_item_bar);
                viewHolder.ll_product_item_bar = (LinearLayout) convertView.findViewById(R.id.ll_product_item_bar);
                viewHolder.tv_kdb_desc = (TextView) convertView.findViewById(R.id.tv_kdb_desc);
                viewHolder.tv_product_item_bar_desc = (TextView) convertView.findViewById(R.id.tv_product_item_bar_desc);
                viewHolder.iv_product_item_wawa = (ImageView) convertView.findViewById(R.id.iv_product_item_wawa);
                viewHolder.rl_product_item_limit = (RelativeLayout) convertView.findViewById(R.id
                        .rl_product_item_limit);
                viewHolder.firstViewLine1 = convertView.findViewById(R.id.firstViewLine1);
                viewHolder.iVPlpiGetMore = (ImageView) convertView.findViewById(R.id.iVPlpiGetMore);
                viewHolder.rl_firstViewLine = (RelativeLayout) convertView.findViewById(R.id.rl_firstViewLine);
                viewHolder.rl_deposit_tag = (RelativeLayout) convertView.findViewById(R.id.rl_deposit_tag);
                viewHolder.normallay = (LinearLayout) convertView.findViewById(R.id.normallay);
                viewHolder.locklay = (LinearLayout) convertView.findViewById(R.id.locklay);
                viewHolder.ltvSecondApr = (TextView) convertView.findViewById(R.id.ltvSecondApr);
                viewHolder.ltvSecondLimit = (TextView) convertView.findViewById(R.id.ltvSecondLimit);
                viewHolder.ltvRepaymentDesc = (TextView) convertView.findViewById(R.id.ltvRepaymentDesc);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // When a deposit tag is shown, the invest-count text becomes INVISIBLE rather than
            // GONE, keeping its space so the layout does not shift.
            if (item.getShow_deposit() == 1) {
                viewHolder.rl_deposit_tag.setVisibility(View.VISIBLE);
                viewHolder.tvThirdInvest2.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.rl_deposit_tag.setVisibility(View.GONE);
                viewHolder.tvThirdInvest2.setVisibility(View.VISIBLE);
            }

            // Time-limited items show the limit badge, reserve 60px of right padding on the
            // separator row and start the badge animation. Other items clear that padding, because
            // a recycled view may still have it.
            if ("1".equals(item.getIs_time_limit())) {
                viewHolder.rl_product_item_limit.setVisibility(View.VISIBLE);
                viewHolder.firstViewLine1.setVisibility(View.VISIBLE);
                viewHolder.rl_firstViewLine.setPadding(0, 0, 60, 0);
                showRotate(viewHolder);
            } else {
                viewHolder.firstViewLine1.setVisibility(View.VISIBLE);
                viewHolder.rl_product_item_limit.setVisibility(View.GONE);
                viewHolder.rl_firstViewLine.setPadding(0, 0, 0, 0);

            }
            // Hides the separator line when the next item is a type-2 divider, so the divider bar
            // is not preceded by a line. The bounds check keeps the last row from reading past the
            // list.
            if (pos < channelItems.size() - 1 && PRODUCT_LIST_SUB == channelItems.get(pos + 1).getProductType()) {
                viewHolder.firstViewLine1.setVisibility(View.GONE);
            } else {
                viewHolder.firstViewLine1.setVisibility(View.VISIBLE);
            }

            // 此处为分割条
            if (PRODUCT_LIST_SUB == (item.getProductType())) {
                // Divider rows hide the product card, show the divider bar with the item's
                // description, and never show their own separator line unless the else branch
                // below turns it back on.
                viewHolder.list.setVisibility(View.GONE);
                viewHolder.rlDividerBar.setVisibility(View.VISIBLE);
                viewHolder.tvPlpiHasFinished.setText(item.getDesc());
                Logger.log("====", item.getDesc());
                viewHolder.firstViewLine1.setVisibility(View.GONE);

                // Only dividers with a channel id get the more-arrow and become clickable.
                if (!TextUtils.isEmpty(item.getChannel_id())) {
                    viewHolder.iVPlpiGetMore.setVisibility(View.VISIBLE);
                    // Tapping posts a TitledEvent whose title is the item's channel id to the
                    // default EventBus; whatever subscribes to that event handles the navigation.
                    viewHolder.rlDividerBar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TitledEvent titledEvent = new TitledEvent();
                            titledEvent.setTitle(item.getChannel_id());
                            EventBus.getDefault().post(titledEvent);
                        }
                    });
                } else {
                    viewHolder.iVPlpiGetMore.setVisibility(View.GONE);
                    // Clears any listener left by a recycled divider, so a divider without a
                    // channel id does nothing when tapped.
                    viewHolder.rlDividerBar.setOnClickListener(null);
                    viewHolder.firstViewLine1.setVisibility(View.VISIBLE);
                }
                // Records the furthest divider position reached, which getMaxPosition exposes.
                maxPosition = Math.max(pos, maxPosition);

            } else {

                // Resets the lock-layout views to hidden on every bind, because a recycled view
                // may have shown the lock layout. showAllChannelData may switch them back on.
                viewHolder.normallay.setVisibility(View.VISIBLE);
                viewHolder.locklay.setVisibility(View.GONE);

                viewHolder.ltvSecondLimit.setVisibility(View.GONE);
                viewHolder.ltvSecondApr.setVisibility(View.GONE);
                viewHolder.ltvRepaymentDesc.setVisibility(View.GONE);

                // The adapter's channel "16", or an item category of "16", routes to
                // showAllChannelData. This path does not update maxPosition.
                if (getChannelId().equals("16") || "16".equals(item.getCategoryId())) {
                    showAllChannelData(viewHolder, item);
                    viewHolder.tvPlpiHasFinished.setTextColor(mContext.getResources().getColor(R.color
                            .global_black_color));
                } else {

                    // 查看往期产品
                    if (1829 == (item.getProductType())) {
                        // Product type 1829 turns the row into a divider labelled with a fixed
                        // text and a more-arrow; its click opens ProductGetMore with Type "1" and
                        // the item's category id.
                        viewHolder.firstViewLine1.setVisibility(View.GONE);
                        viewHolder.list.setVisibility(View.GONE);
                        viewHolder.rlDividerBar.setVisibility(View.VISIBLE);
                        viewHolder.tvPlpiHasFinished.setText("已售罄");
                        viewHolder.tvPlpiHasFinished.setTextColor(mContext.getResources().getColor(R.color
                                .selfcenter_global_text_color));
                        viewHolder.iVPlpiGetMore.setVisibility(View.VISIBLE);
                        viewHolder.rlDividerBar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Type "1" here and "2" in the type-1830 branch are the only
                                // difference between the two divider intents.
                                Intent byTimeDuration = new Intent(mContext, ProductGetMore.class);
                                byTimeDuration.putExtra("Type", "1");
                                byTimeDuration.putExtra("ChannelId", item.getCategoryId());
                                mContext.startActivity(byTimeDuration);
                            }
                        });
                        maxPosition = Math.max(pos, maxPosition);

                    } else if (1830 == (item.getProductType())) {
                        // Product type 1830 behaves like 1829, but with a different fixed label
                        // and Type "2" in the ProductGetMore intent.
                        viewHolder.firstViewLine1.setVisibility(View.GONE);
                        viewHolder.list.setVisibility(View.GONE);
                        viewHolder.rlDividerBar.setVisibility(View.VISIBLE);
                        viewHolder.tvPlpiHasFinished.setText("已完结");
                        viewHolder.tvPlpiHasFinished.setTextColor(mContext.getResources().getColor(R.color
                                .selfcenter_global_text_color));
                        viewHolder.iVPlpiGetMore.setVisibility(View.VISIBLE);
                        viewHolder.rlDividerBar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent completeIntent = new Intent(mContext, ProductGetMore.class);
                                completeIntent.putExtra("Type", "2");
                                completeIntent.putExtra("ChannelId", item.getCategoryId());
                                mContext.startActivity(completeIntent);
                            }
                        });
                        maxPosition = Math.max(pos, maxPosition);
                    } else if (1832 == (item.getProductType())) {
                        // Product type 1832 is shown as a card that uses title, summary and
                        // invest-times fields in place of the general rate and progress fields.
                        // This branch calls neither initTag nor the progress logic.
                        viewHolder.firstViewLine1.setVisibility(View.VISIBLE);
                        viewHolder.rlDividerBar.setVisibility(View.GONE);
                        viewHolder.list.setVisibility(View.VISIBLE);
                        viewHolder.tvSpecialTag.setVisibility(View.VISIBLE);
                        viewHolder.productName.setText(item.getTitle());
                        // The rate gets a percent sign before formatting, so for example "4.5"
                        // becomes "4.5%". getLayoutApr then shrinks any range or plus part.
                        viewHolder.tvSecondApr.setText(getLayoutApr(item.getApr() + "%"));
                        viewHolder.tvSecondLimit.setText(item.getSummary());
                        viewHolder.tvThirdInvest2.setText("平均历史年化收益率");
                        viewHolder.ll_product_item_bar.setVisibility(View.GONE);
                        viewHolder.tv_kdb_desc.setText(item.getCurInvestTimes() + "人已投");
                        viewHolder.tv_kdb_desc.setVisibility(View.VISIBLE);
                        viewHolder.tvThirdInvest3.setText(item.getMinInvestMoney());
                        // The special tag is shown only when a start description exists, and that
                        // description becomes its text.
                        if (StringUtil.isEmpty(item.getStartDesc())) {
                            viewHolder.tvSpecialTag.setVisibility(View.GONE);
                        } else {
                            viewHolder.tvSpecialTag.setVisibility(View.VISIBLE);
                            viewHolder.tvSpecialTag.setText(item.getStartDesc());
                        }
                        // The product ID "0" selects one status icon; any other ID, including
                        // null, selects the other.
                        String type = item.getProductID();
                        if ("0".equals(type)) {
                            viewHolder.productStatusInfo.setVisibility(View.VISIBLE);
                            viewHolder.productStatusInfo.setBackgroundResource(R.drawable.icon_koudaibao);
                            viewHolder.tvRepaymentDesc.setVisibility(View.GONE);
                        } else {
                            viewHolder.productStatusInfo.setVisibility(View.VISIBLE);
                            viewHolder.productStatusInfo.setBackgroundResource(R.drawable.koudaibao_baokuan);
                            viewHolder.tvRepaymentDesc.setVisibility(View.GONE);
                        }
                        viewHolder.ll_product_item_bar.setVisibility(View.GONE);

                        //不显示角标
                        viewHolder.tvCorner1.setVisibility(View.GONE);
                        // Corner tags are hidden directly instead of going through initTag, so
                        // none of the item's tag fields are shown on this card type.
                        viewHolder.tvCorner2.setVisibility(View.GONE);
                        viewHolder.tvCorner3.setVisibility(View.GONE);
                        viewHolder.tvCorner4.setVisibility(View.GONE);
                    } else {
                        // The general product branch. The status icon starts hidden and is turned
                        // on again for types 1 and 20.
                        viewHolder.productStatusInfo.setVisibility(View.GONE);
                        // The separator line is hidden when the next row is a type-1829 or
                        // type-1830 divider; otherwise it is shown whether or not the item is
                        // time-limited.
                        if (pos < channelItems.size() - 1 && (channelItems.get(pos + 1).getProductType() == 1830
                                || channelItems.get(pos + 1).getProductType() == 1829)) {
                            viewHolder.firstViewLine1.setVisibility(View.GONE);
                        } else {
                            if ("1".equals(item.getIs_time_limit())) {
                                viewHolder.firstViewLine1.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.firstViewLine1.setVisibility(View.VISIBLE);
                            }
                        }
                        viewHolder.rlDividerBar.setVisibility(View.GONE);
                        viewHolder.list.setVisibility(View.VISIBLE);
                        viewHolder.tvSpecialTag.setVisibility(View.GONE);

                        //还款说明，为空则不展示
                        if (!StringUtil.isEmpty(item.getRepayment_desc())) {
                            viewHolder.tvRepaymentDesc.setVisibility(View.VISIBLE);
                            viewHolder.tvRepaymentDesc.setText(item.getRepayment_desc());
                        } else {
                            // INVISIBLE keeps the repayment line's space, so cards with and
                            // without a repayment note keep the same height.
                            viewHolder.tvRepaymentDesc.setVisibility(View.INVISIBLE);
                        }

                        //可转让标志，1：可转让
                        if ("1".equals(item.getIs_transfer())) {
                            // Only the value "1" of the transfer flag shows the transferable
                            // label; any other value, including null, clears the text.
                            viewHolder.tvThirdInvest3.setText("可转让");
                        } else {
                            viewHolder.tvThirdInvest3.setText("");
                        }

                        // Type 1 shows title, plain rate with a percent sign, summary and an
                        // invest-times count, and hides the progress bar.
                        if (item.getProductType() == 1) {
                            viewHolder.productName.setText(item.getTitle());
                            viewHolder.tvSecondApr.setText(item.getApr() + "%");
                            viewHolder.tvSecondLimit.setText(item.getSummary());
                            viewHolder.tv_kdb_desc.setText(item.getCurInvestTimes() + "人已投");
                            viewHolder.productStatusInfo.setVisibility(View.VISIBLE);
                            viewHolder.productStatusInfo.setBackgroundResource(R.drawable.icon_koudaibao);
                            viewHolder.tvRepaymentDesc.setVisibility(View.GONE);
                            viewHolder.productStatusInfo.setText("");
                            viewHolder.ll_product_item_bar.setVisibility(View.GONE);
                            viewHolder.tv_kdb_desc.setVisibility(View.VISIBLE);
                        } else if (item.getProductType() == 20) {
                            viewHolder.productName.setText(item.getTitle());
                            // The floating rate is passed to getLayoutApr as it is and must not be
                            // null, because getLayoutApr calls indexOf on it.
                            viewHolder.tvSecondApr.setText(getLayoutApr(item.getFloatingRate()));
                            // Period "30" gives a six-character text; the span from index 2 to 6
                            // shrinks the suffix to 90% while the number stays full size.
                            String aprSecondTxt = item.getPeriod() + "天以上";
                            SpannableString sString = new SpannableString(aprSecondTxt);
                            sString.setSpan(new RelativeSizeSpan(0.9f), item.getPeriod().length(), sString
                                    .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            viewHolder.tvSecondLimit.setText(sString);
                            // For type 20, the third column shows the minimum investment with a
                            // fixed unit suffix, and the count of successes is labelled as
                            // reservations.
                            viewHolder.tvThirdInvest2.setText(item.getMinInvestMoney() + "万元起购");
                            viewHolder.tv_kdb_desc.setText(item.getSuccessNumber() + "人预约");
                            viewHolder.productStatusInfo.setVisibility(View.VISIBLE);
                            viewHolder.productStatusInfo.setBackgroundResource(R.drawable.personal_customize_icon);
                            viewHolder.tvRepaymentDesc.setVisibility(View.GONE);
                            viewHolder.ll_product_item_bar.setVisibility(View.GONE);
                            viewHolder.tv_kdb_desc.setVisibility(View.VISIBLE);

                        } else {

                            // Any other product type uses name, rate, term and progress. A project
                            // classification, when present, is appended after a space in a
                            // smaller, label-coloured style.
                            if (!StringUtil.isEmpty(item.getProject_classification())) {

                                String name = item.getName() + " " + item.getProject_classification();

                                SpannableString spannableString = new SpannableString(name);
                                // The span starts one past the name so that the joining space
                                // keeps the normal style. For name "AB" and classification "C" the
                                // text is "AB C", and the span covers index 3 to 4.
                                spannableString.setSpan(new RelativeSizeSpan(0.8f), item.getName().length()+1,
                                        name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                spannableString.setSpan(new ForegroundColorSpan(colorLabel), item.getName().length
                                        ()+1,
                                        name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                viewHolder.productName.setText(spannableString);
                            } else {
                                viewHolder.productName.setText(item.getName());
                            }

                            // 判断是否是浮动，显示
                            String floatRate = "0";
                            // Rate priority: a floating rate wins, then a discount pair, then the
                            // plain rate. The discount flag counts only when it is non-empty and
                            // not "0".
                            if (!StringUtil.isEmpty(item.getFloatingRate())) {
                                floatRate = item.getFloatingRate();
                            } else if (!"0".equals(item.getIs_discount()) && !StringUtil.isEmpty(item
                                    .getIs_discount())) {
                                // For example, a pre-discount rate of 6 and a discount of 2 give
                                // "6%+2%". getLayoutApr then finds the "+" at index 2 and shrinks
                                // "+2%".
                                floatRate = item.getDiscount_before() + "%+" + item.getDiscount() + "%";
                            } else {
                                floatRate = item.getApr() + "%";
                            }
                            viewHolder.tvSecondApr.setText(getLayoutApr(floatRate));

                            if (!StringUtil.isEmpty(item.getFloating_period())) {
                                SpannableString sString = new SpannableString(item.getFloating_period());
                                // Only the last character of the floating period, its unit, is
                                // shrunk. A one-character text shrinks entirely, and an empty one
                                // is excluded by the check above.
                                sString.setSpan(new RelativeSizeSpan(0.9f), sString.length() - 1, sString
                                        .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                viewHolder.tvSecondLimit.setText(sString);
                            } else if (!StringUtil.isEmpty(item.getPeriod())) {

                                String periodText;
                                // isDay "0" appends a month suffix; any other value, including
                                // null, appends a day suffix.
                                if ("0".equals(item.getIsDay())) {
                                    periodText = item.getPeriod() + "个月";

                                } else {
                                    periodText = item.getPeriod() + "天";

                                }

                                SpannableString sString = new SpannableString(periodText);
                                // The span starts at the length of the period number. "12" plus a
                                // two-character month suffix gives a four-character text, with
                                // index 2 to 4 shrunk.
                                sString.setSpan(new RelativeSizeSpan(0.9f), item.getPeriod().length(), sString
                                        .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                viewHolder.tvSecondLimit.setText(sString);
                            }
                            // Items of type "3" label the count as reservations; all others label
                            // it as investments.
                            String investPer = "3".equals(item.getType()) ? "预约" : "已投";
                            viewHolder.tvThirdInvest2.setText(item.getSuccessNumber() + "人" + investPer);
                            viewHolder.ll_product_item_bar.setVisibility(View.VISIBLE);
                            viewHolder.tv_kdb_desc.setVisibility(View.GONE);
                            String startTitle = "";
                            // When both start-time fields are empty, the status text is used.
                            // Otherwise the non-null ones are concatenated, so a field that is
                            // empty but not null adds nothing.
                            if (StringUtil.isEmpty(item.getStart_time_show()) && StringUtil.isEmpty(item.getStart_time_content())) {
                                startTitle = item.getStatusShow();
                            } else {

                                if (item.getStart_time_show() == null) {
                                    startTitle = item.getStart_time_content();
                                } else if (item.getStart_time_content() == null) {
                                    startTitle = item.getStart_time_show();
                                } else {
                                    startTitle = item.getStart_time_show() + item.getStart_time_content();
                                }
                            }

                            // 百分比在0到100之间时显示进度条
                            if (item.getSuccessPercent() > 0 && item.getSuccessPercent() < 100) {
                                // Shown here only for percentages strictly between 0 and 100; the
                                // status branches below then set the bar's visibility again in
                                // every case except status "3" with a start description, where it
                                // is hidden.
                                viewHolder.pb_product_item_bar.setVisibility(View.VISIBLE);
                            }

                            // Statuses "8" and "7" bind the same way: grey caption text, progress
                            // 0 and secondary progress at the 100 maximum, so the bar appears
                            // filled in its secondary style.
                            if ("8".equals(item.getStatus())) {
                                viewHolder.tv_product_item_bar_desc.setTextColor(colorgrayText);

                                viewHolder.tv_product_item_bar_desc.setText(startTitle);
                                viewHolder.pb_product_item_bar.setMax(100);
                                viewHolder.pb_product_item_bar.setSecondaryProgress(100);
                                viewHolder.pb_product_item_bar.setProgress(0);

                                viewHolder.tv_product_item_bar_desc.setVisibility(View.VISIBLE);
                                viewHolder.pb_product_item_bar.setVisibility(View.VISIBLE);
                                viewHolder.tv_kdb_desc.setVisibility(View.GONE);

                            } else if ("7".equals(item.getStatus())) {
                                viewHolder.tv_product_item_bar_desc.setTextColor(colorgrayText);

                                viewHolder.tv_product_item_bar_desc.setText(startTitle);
                                viewHolder.pb_product_item_bar.setMax(100);
                                viewHolder.pb_product_item_bar.setSecondaryProgress(100);
                                viewHolder.pb_product_item_bar.setProgress(0);

                                viewHolder.tv_product_item_bar_desc.setVisibility(View.VISIBLE);
                                viewHolder.pb_product_item_bar.setVisibility(View.VISIBLE);
                                viewHolder.tv_kdb_desc.setVisibility(View.GONE);

                            } else if ("3".equals(item.getStatus()) && !StringUtil.isEmpty(item.getStartDesc())) {
                                // Status "3" with a start description shows the start title in red
                                // and hides the bar. The check is on startDesc, but the text shown
                                // is startTitle.
                                viewHolder.tv_product_item_bar_desc.setText(startTitle);
                                viewHolder.tv_product_item_bar_desc.setTextColor(colorRed);

                                viewHolder.tv_product_item_bar_desc.setVisibility(View.VISIBLE);
                                viewHolder.pb_product_item_bar.setVisibility(View.GONE);
                            } else if ("3".equals(item.getType()) && !StringUtil.isEmpty(item.getStatusShow())) {
                                // Type "3" with a status text is bound like statuses 7 and 8.
                                viewHolder.tv_product_item_bar_desc.setTextColor(colorgrayText);

                                viewHolder.tv_product_item_bar_desc.setText(startTitle);
                                viewHolder.pb_product_item_bar.setMax(100);
                                viewHolder.pb_product_item_bar.setSecondaryProgress(100);
                                viewHolder.pb_product_item_bar.setProgress(0);

                                viewHolder.tv_product_item_bar_desc.setVisibility(View.VISIBLE);
                                viewHolder.pb_product_item_bar.setVisibility(View.VISIBLE);
                                viewHolder.tv_kdb_desc.setVisibility(View.GONE);

                            } else {
                                // Default case: real progress on a 0 to 100 scale, with secondary
                                // progress cleared so that a recycled bar does not keep a full
                                // secondary fill.
                                viewHolder.tv_product_item_bar_desc.setTextColor(colorgrayText);
                                viewHolder.pb_product_item_bar.setSecondaryProgress(0);
                                viewHolder.pb_product_item_bar.setMax(100);
                                viewHolder.pb_product_item_bar.setProgress(item.getSuccessPercent());

                                viewHolder.pb_product_item_bar.setVisibility(View.VISIBLE);
                                // Category "7" with a start title shows that title; otherwise the
                                // caption is the percentage, for example 45 gives "45%".
                                if ("7".equals(item.getCategoryId()) && !StringUtil.isEmpty(startTitle)) {
                                    viewHolder.tv_product_item_bar_desc.setText(startTitle);
                                } else {
                                    viewHolder.tv_product_item_bar_desc.setText(item.getSuccessPercent() + "%");
                                }
                            }

                            // 总金额等于已投金额时改变状态文字颜色
                            if (!StringUtil.isEmpty(item.getTotalMoney()) && item.getTotalMoney().equals(item
                                    .getSuccessMoney())) {
                                // The status text takes the label colour only when the total
                                // equals the invested amount; the comparison is a string
                                // comparison, so "1000" and "1000.00" do not match.
                                viewHolder.productStatusInfo.setTextColor(colorLabel);
                            }
                        }
                        // Corner tags are rebuilt for types 1, 20 and all other general types
                        // alike, after the rest of the card is bound.
                        initTag(item, viewHolder);
                        maxPosition = Math.max(pos, maxPosition);

                    }
                }

            }
        }

        return convertView;
    }


    /**
     * Binds a card on the channel-16 path. It follows the same type-1, type-20 and general split
     * as getView, but reads the channel-specific text fields and can switch general items to the
     * lock layout. It ends with initTag in every case.
     */
    private void showAllChannelData(final ViewHolder viewHolder, final ProductListChannel4 item) {
        viewHolder.normallay.setVisibility(View.VISIBLE);
        viewHolder.locklay.setVisibility(View.GONE);

        viewHolder.ltvSecondLimit.setVisibility(View.GONE);
        viewHolder.ltvSecondApr.setVisibility(View.GONE);
        viewHolder.ltvRepaymentDesc.setVisibility(View.GONE);
        // For type 1, an investable value of "0" switches to the sold-out icon and the closing
        // description; any other value shows the invest-times count.
        if (item.getProductType() == 1) {
            viewHolder.tvRepaymentDesc.setVisibility(View.GONE);
            viewHolder.productStatusInfo.setVisibility(View.VISIBLE);
            if ("0".equals(item.getInvestable())) {
                viewHolder.productStatusInfo.setBackgroundResource(R.drawable.kdb_sellout);
                viewHolder.tv_kdb_desc.setText(item.getOver_desc());
            } else {
                viewHolder.productStatusInfo.setBackgroundResource(R.drawable.icon_koudaibao);
                viewHolder.tv_kdb_desc.setText(item.getCurInvestTimes() + "人已投");
            }
            viewHolder.ll_product_item_bar.setVisibility(View.GONE);
            viewHolder.productName.setText(item.getTitle());
            viewHolder.tvSecondApr.setText(item.getApr() + "%");

            viewHolder.tv_kdb_desc.setVisibility(View.VISIBLE);
            viewHolder.ll_product_item_bar.setVisibility(View.GONE);
            viewHolder.tvSecondLimit.setText(item.getDesc_on());
            viewHolder.tvThirdInvest2.setText(item.getDesc_second());
            viewHolder.tvThirdInvest3.setText(item.getInvest_amount());
            viewHolder.productStatusInfo.setText("");
        } else if (item.getProductType() == 20) {
            viewHolder.tvRepaymentDesc.setVisibility(View.GONE);
            viewHolder.tv_product_item_bar_desc.setVisibility(View.GONE);
            viewHolder.productStatusInfo.setVisibility(View.VISIBLE);
            viewHolder.productStatusInfo.setBackgroundResource(R.drawable.personal_customize_icon);
            viewHolder.productName.setText(item.getTitle());
            // Like the getView path, this requires a non-null floating rate, because getLayoutApr
            // dereferences it.
            viewHolder.tvSecondApr.setText(getLayoutApr(item.getFloatingRate()));
            String aprSecondTxt = item.getPeriod() + "天以上";
            SpannableString sString = new SpannableString(aprSecondTxt);
            sString.setSpan(new RelativeSizeSpan(0.9f), item.getPeriod().length(), sString.length(), Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);

            viewHolder.tvSecondLimit.setText(sString);
            viewHolder.pb_product_item_bar.setVisibility(View.GONE);
            viewHolder.tvThirdInvest3.setText(item.getMinInvestMoney() + "万元起购");
            viewHolder.tvThirdInvest2.setText(item.getSuccessNumber() + "人预约");

        } else {
            // General items always show the repayment line and the progress area here, with texts
            // chosen below.
            viewHolder.tvRepaymentDesc.setVisibility(View.VISIBLE);
            viewHolder.productStatusInfo.setVisibility(View.GONE);
            viewHolder.ll_product_item_bar.setVisibility(View.VISIBLE);
            viewHolder.tv_kdb_desc.setVisibility(View.GONE);
            viewHolder.tv_product_item_bar_desc.setVisibility(View.VISIBLE);
            viewHolder.productName.setText(item.getName());

            // 判断是否是浮动，显示
            String floatRate = "0";
            // Same rate priority as in getView: floating rate, then discount pair, then plain rate
            // with a percent sign.
            if (!StringUtil.isEmpty(item.getFloatingRate())) {
                floatRate = item.getFloatingRate();
            } else if (!"0".equals(item.getIs_discount()) && !StringUtil.isEmpty(item.getIs_discount())) {
                floatRate = item.getDiscount_before() + "%+" + item.getDiscount() + "%";
            } else {
                floatRate = item.getApr() + "%";
            }

            // Stays null when the item has neither a floating period nor a period. Both the lock
            // layout and the normal layout below handle that case.
            SpannableString sString = null;

            // Shrinks only the last character of the floating period, as in getView.
            if (!StringUtil.isEmpty(item.getFloating_period())) {
                sString = new SpannableString(item.getFloating_period());
                sString.setSpan(new RelativeSizeSpan(0.9f), sString.length() - 1, sString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else if (!StringUtil.isEmpty(item.getPeriod())) {

                String periodText;
                if ("0".equals(item.getIsDay())) {
                    periodText = item.getPeriod() + "个月";

                } else {
                    periodText = item.getPeriod() + "天";

                }

                sString = new SpannableString(periodText);
                sString.setSpan(new RelativeSizeSpan(0.9f), item.getPeriod().length(), sString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            // The label is computed before the text that uses it, because the transfer flag is set
            // in between.
            String investPer = "3".equals(item.getType()) ? "预约" : "已投";
            if ("1".equals(item.getIs_transfer())) {
                viewHolder.tvThirdInvest3.setText("可转让");
            } else {
                viewHolder.tvThirdInvest3.setText("");
            }
            viewHolder.tv_product_item_bar_desc.setTextColor(colorgrayText);
            viewHolder.tvThirdInvest2.setText(item.getSuccessNumber() + "人" + investPer);
            // Status "3" either shows the start description in a fixed red colour with no bar, or
            // shows the real percentage and progress.
            if ("3".equals(item.getStatus())) {
                if (!StringUtil.isEmpty(item.getStartDesc())) {
                    // The colour is a literal ARGB value with full alpha, not the colorRed
                    // resource used by getView.
                    viewHolder.tv_product_item_bar_desc.setTextColor(0xFFF03232);
                    viewHolder.tv_product_item_bar_desc.setText(item.getStartDesc());
                    viewHolder.pb_product_item_bar.setVisibility(View.GONE);
                } else {
                    viewHolder.tv_product_item_bar_desc.setText(item.getSuccessPercent() + "%");
                    viewHolder.pb_product_item_bar.setVisibility(View.VISIBLE);
                    viewHolder.pb_product_item_bar.setMax(100);
                    viewHolder.pb_product_item_bar.setProgress(item.getSuccessPercent());
                }
            } else {
                // Statuses other than "3" show an empty primary bar with secondary progress set to
                // 100, and the status text as caption.
                viewHolder.pb_product_item_bar.setVisibility(View.VISIBLE);
                viewHolder.pb_product_item_bar.setProgress(0);
                viewHolder.pb_product_item_bar.setSecondaryProgress(100);
                viewHolder.tv_product_item_bar_desc.setText(item.getStatusShow());
            }

            // 显示锁定类型文案
            if ("18".equals(item.getChannel_id())) {
                // Items whose channel id is "18" switch from the normal layout to the lock layout
                // and fill its own rate, term and repayment views.
                viewHolder.normallay.setVisibility(View.GONE);
                viewHolder.locklay.setVisibility(View.VISIBLE);

                viewHolder.ltvSecondLimit.setVisibility(View.VISIBLE);
                viewHolder.ltvSecondApr.setVisibility(View.VISIBLE);
                viewHolder.ltvRepaymentDesc.setVisibility(View.VISIBLE);

                // Without a term text, the lock term view keeps whatever text it had before, so a
                // recycled view can show an earlier row's term.
                if (null != sString) {
                    String str = sString.toString();
                    // The period text is joined to a fixed lock-period label with two spaces; only
                    // the period part, from 0 to sString.length(), is coloured.
                    str += "  锁定期";
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#fd5353"));
                    builder.append(str);
                    // INCLUSIVE_EXCLUSIVE means text inserted at index 0 would take the colour,
                    // but text appended at the end would not.
                    builder.setSpan(redSpan, 0, sString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.ltvSecondLimit.setText(builder);
                }

                // The same formatted rate as in the normal layout, placed in the lock view.
                viewHolder.ltvSecondApr.setText(getLayoutApr(floatRate));
                viewHolder.ltvRepaymentDesc.setText(item.getRepayment_desc());

            } else {
                viewHolder.normallay.setVisibility(View.VISIBLE);
                viewHolder.locklay.setVisibility(View.GONE);

                viewHolder.ltvSecondLimit.setVisibility(View.GONE);
                viewHolder.ltvSecondApr.setVisibility(View.GONE);
                viewHolder.ltvRepaymentDesc.setVisibility(View.GONE);

                // The normal layout gets the same rate, term and repayment values that the lock
                // layout would have shown.
                viewHolder.tvSecondApr.setText(getLayoutApr(floatRate));
                // An empty string replaces a missing term so that a recycled row does not keep the
                // previous term.
                viewHolder.tvSecondLimit.setText(null == sString ? "" : sString);
                viewHolder.tvRepaymentDesc.setText(item.getRepayment_desc());
            }
        }
        // Runs for every product type on this path, so the corner tags always reflect the current
        // item.
        initTag(item, viewHolder);
    }

    /**
     * 获取最低投资
     *
     * @param minInvestStr 最低投资
     * @return 最低投资，不小于10000 - "x万元", 其余 - "xx元"
     */
    private String getMinInvest(String minInvestStr) {
        // Numbers below 10000 keep their digits and get the yuan suffix. Larger ones are divided
        // by 10000 with integer division, so "25000" becomes 2 with the ten-thousand suffix, and
        // the remainder is dropped.
        String rt;
        try {
            int minInvest = Integer.parseInt(minInvestStr);
            if (minInvest < 10000) {
                rt = minInvestStr + "元";
            } else {
                int unit = minInvest / 10000;
                rt = unit + "万元";
            }
        } catch (NumberFormatException ex) {
            // Non-numeric input, and null, which also makes Integer.parseInt throw
            // NumberFormatException, fall back to the raw text plus the yuan suffix, so null
            // becomes "null" followed by the suffix.
            rt = minInvestStr + "元";
        }
        return rt;
    }

    /**
     * 初始化角标
     */
    private void initTag(ProductListChannel4 item, ViewHolder holder) {
        // All four tag views are hidden first, so a recycled row never keeps tags from an earlier
        // item.
        holder.tvCorner1.setVisibility(View.GONE);
        holder.tvCorner2.setVisibility(View.GONE);
        holder.tvCorner3.setVisibility(View.GONE);
        holder.tvCorner4.setVisibility(View.GONE);
        // Five tag sources fill at most four slots, in a fixed order: novice, discount, text,
        // second, raise time. Each non-empty name takes the next free slot.
        if (null != item && null != holder) {
            int cornerIndex = 0;
            // cornerIndex counts how many tags are shown so far. If all five names are present,
            // the fifth gets index 5, which setTextView ignores.
            if (!StringUtil.isEmpty(item.getCorner_novice_tag_name())) {
                cornerIndex++;
                setTextView(holder, item.getCorner_novice_tag(), item.getCorner_novice_tag_name(), cornerIndex);
            }

            if (!StringUtil.isEmpty(item.getCorner_discount_tag_name())) {
                cornerIndex++;
                setTextView(holder, item.getCorner_discount_tag(), item.getCorner_discount_tag_name(), cornerIndex);
            }

            if (!StringUtil.isEmpty(item.getCorner_text_tag_name())) {
                cornerIndex++;
                setTextView(holder, item.getCorner_text_tag(), item.getCorner_text_tag_name(), cornerIndex);
            }

            if (!StringUtil.isEmpty(item.getCorner_second_tag_name())) {
                cornerIndex++;
                setTextView(holder, item.getCorner_second_tag(), item.getCorner_second_tag_name(), cornerIndex);
            }

            if (!StringUtil.isEmpty(item.getRaise_time_tag_name())) {
                cornerIndex++;
                setTextView(holder, item.getRaise_time_tag(), item.getRaise_time_tag_name(), cornerIndex);
            }

            // Checked after the tags are filled, because the fourth tag is what may push the
            // product row past the screen width.
            isShowF(holder);
        }
    }

    /**
     * Puts the text in the slot numbered cornerIndex. Type 3 gets the grey background and every
     * other type the red one; indexes outside 1 to 4 do nothing.
     */
    private final void setTextView(ViewHolder holder, int type, String cornerText, int cornerIndex) {
        switch (cornerIndex) {
            case 1: {
                // Type is read as an int; only the value 3 selects the grey style.
                if (type == 3) {
                    holder.tvCorner1.setBackgroundResource(R.drawable.product_list_round_bg_graysolid);
                } else {
                    holder.tvCorner1.setBackgroundResource(R.drawable.product_list_round_bg_redsolid);
                }
                holder.tvCorner1.setVisibility(View.VISIBLE);
                holder.tvCorner1.setText(cornerText);
            }
            break;
            case 2: {
                if (type == 3) {
                    holder.tvCorner2.setBackgroundResource(R.drawable.product_list_round_bg_graysolid);
                } else {
                    holder.tvCorner2.setBackgroundResource(R.drawable.product_list_round_bg_redsolid);
                }
                holder.tvCorner2.setVisibility(View.VISIBLE);
                holder.tvCorner2.setText(cornerText);
            }
            break;
            case 3: {
                if (type == 3) {
                    holder.tvCorner3.setBackgroundResource(R.drawable.product_list_round_bg_graysolid);
                } else {
                    holder.tvCorner3.setBackgroundResource(R.drawable.product_list_round_bg_redsolid);
                }
                holder.tvCorner3.setVisibility(View.VISIBLE);
                holder.tvCorner3.setText(cornerText);
            }
            break;
            case 4: {
                if (type == 3) {
                    holder.tvCorner4.setBackgroundResource(R.drawable.product_list_round_bg_graysolid);
                } else {
                    holder.tvCorner4.setBackgroundResource(R.drawable.product_list_round_bg_redsolid);
                }
                holder.tvCorner4.setVisibility(View.VISIBLE);
                holder.tvCorner4.setText(cornerText);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 宽度不够的时候隐藏第四个角标
     */
    private void isShowF(ViewHolder holder) {
        // Measures the product row with no constraints to get its natural width, including any
        // tags just shown.
        if (holder.productlayout != null) {
            int screenWidth = ScreenUtil.getScreenWidth(mContext);
            // UNSPECIFIED specs let the row report its full desired size instead of a size clipped
            // to a parent.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            holder.productlayout.measure(widthSpec, heightSpec);

            // Hides the fourth tag when the natural width plus a 20dp margin exceeds the screen.
            // For example, with a 1080px screen, an 1050px row and 20dp equal to 60px, 1080 - 1050
            // - 60 = -30, so the tag is hidden.
            if (screenWidth - holder.productlayout.getMeasuredWidth() - ScreenUtil.dpToPx(mContext, 20.0F) < 0) {
                holder.tvCorner4.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the rate text, shrinking everything from the first separator to the end to 70%.
     * Separators are looked for in the order "~", then "-", then "+". floatRate must not be null.
     */
    private CharSequence getLayoutApr(String floatRate) {
        CharSequence rt = floatRate;
        // The field is reset before every search, so the index never carries over from an earlier
        // call.
        aprSpecialIndex = -1;

        //获取特殊字符在字符串中的位置
        aprSpecialIndex = floatRate.indexOf("~");
        // A "~" takes priority. For "5~8%" the index is 1, and "~8%" is shrunk. "-" and "+" are
        // looked for only when there is no "~".
        if (aprSpecialIndex == -1) {
            aprSpecialIndex = floatRate.indexOf("-");

            if (aprSpecialIndex == -1) {
                aprSpecialIndex = floatRate.indexOf("+");
            }
        }

        //判断是否浮动
        if (aprSpecialIndex != -1) {
            // With no separator, the plain string is returned unchanged and no span object is
            // created.
            SpannableString sString = new SpannableString(floatRate);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
            // EXCLUSIVE_EXCLUSIVE covers exactly the separator through the last character.
            sString.setSpan(sizeSpan, aprSpecialIndex, floatRate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rt = sString;
        }
        return rt;
    }

    /**
     * Exposes the furthest position recorded by getView, or -1 if no recording branch has run
     * since construction or the last reset.
     */
    public int getMaxPosition() {
        return maxPosition;
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
    }

    /**
     * Types returned by getItemViewType must stay within 0 to 15 for ListView's recycler. Banners
     * use 15, and other rows use the item's pinned type.
     */
    @Override
    public int getViewTypeCount() {
        return 16;
    }

    @Override
    public int getItemViewType(int position) {
        // Product type 15 overrides the pinned type, so banner rows never share a recycle pool
        // with product rows.
        if (15 == channelItems.get(position).getProductType())
            return 15;
        // Any other item uses the pinned type it carries, and that value is also what
        // isItemViewTypePinned receives.
        return channelItems.get(position).getPinnedType();
    }


    /**
     * Only view type 1 is treated by PinnedSectionListView as a section header that sticks to the
     * top while scrolling.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    /**
     * Caches the views of the shared product-row layout so that recycled rows skip findViewById;
     * it is stored as the row's tag.
     */
    private class ViewHolder {
        private RelativeLayout rlAll;
        private RelativeLayout list;
        private RelativeLayout typeImg;
        private RelativeLayout productlayout;
        private TextView productName;
        private TextView tvCorner1;
        private TextView tvCorner2;
        private TextView tvCorner3;
        private TextView tvCorner4;
        private TextView tvSpecialTag;
        private TextView productStatusInfo;
        private TextView tvSecondApr;
        private TextView tvRepaymentDesc;
        private TextView tvSecondLimit;
        private TextView tvThirdInvest2;
        private TextView tvThirdInvest3;
        private TextView tvPlpiHasFinished;
        private PostRelativeLayout rlDividerBar;
        private ProgressBar pb_product_item_bar;
        private LinearLayout ll_product_item_bar;
        private TextView tv_kdb_desc;
        private TextView tv_product_item_bar_desc;
        private ImageView iv_product_item_wawa;

        private RelativeLayout rl_product_item_limit;

        private View firstViewLine1;
        // 显示更多产品小视图
        private ImageView iVPlpiGetMore;


        private RelativeLayout rl_firstViewLine;
        private RelativeLayout rl_deposit_tag;
        private TextView tv_deposit_tag;


        /**
         * Alternative containers: normallay is the default, and locklay with the l-prefixed views
         * below is shown only on the channel-16 path for items with channel id "18".
         */
        private LinearLayout normallay;
        private LinearLayout locklay;

        private TextView ltvSecondApr;
        private TextView ltvSecondLimit;
        private TextView ltvRepaymentDesc;

    }

    /**
     * Caches the banner image, banner container and risk text of the banner layout; it is stored
     * as the banner row's tag.
     */
    private class BannerHolder {

        private KDLCImageView product_item_foot;

        private LinearLayout ll_banner;


        private TextView tv_risk_msg;

    }


    // hint animation
    private void showRotate(ViewHolder holder) {

        // The animation is reloaded on every bind of a time-limited row, so each bind restarts it
        // from the beginning.
        Animation raffleRotateAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_wawa_go);
        raffleRotateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        holder.iv_product_item_wawa.startAnimation(raffleRotateAnim);
        // 动画结束后保持最终状态
        raffleRotateAnim.setFillAfter(true);
    }


    /**
     * Replaces the list reference and asks the list to rebind. The new list is used directly, so
     * later changes to it show up only after another notifyDataSetChanged.
     */
    public void setData(List<ProductListChannel4> list) {
        channelItems = list;
        notifyDataSetChanged();
    }


}
