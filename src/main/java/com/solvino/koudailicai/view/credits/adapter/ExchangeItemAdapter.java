/*
 * Binds a list of exchangeable credit items in which each row is one wrap. NORMAL wraps show two
 * items side by side. NORMAL_SINGLE wraps show one item with a placeholder on the right.
 * CHANNEL_TYPE wraps show a section title with an optional description. getView picks the layout
 * from the wrap type and reuses a recycled view only when its tag holds the matching holder. It
 * then fills the text, stock state, image and corner badge for each side. Each item side gets an
 * ExchangeItemClickListener that logs the tap and opens the item's action URL in the web view.
 */
package com.solvino.koudailicai.view.credits.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ExechangeItem;
import com.solvino.koudailicai.domain.ExechangeItemWrap;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.lib.ui.RotateExchangeTextView;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.WebViewActivity;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class ExchangeItemAdapter extends BaseAdapter {
    /**
     * Rows to show; getCount and getWrap treat null as an empty list.
     */
    private ArrayList<ExechangeItemWrap> wraps;
    /**
     * Used to inflate rows, load images, log events and start the web view.
     */
    private Activity activity;

    public ExchangeItemAdapter(
            ArrayList<ExechangeItemWrap> wraps,
            Activity activity) {
        super();
        this.wraps = wraps;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return wraps == null ? 0 : wraps.size();
    }

    /**
     * Bounds-checked lookup: a null list, a negative index, or an index at or past the size gives
     * null. For example, position 3 in a three-row list returns null.
     */
    public ExechangeItemWrap getWrap(int position) {
        return wraps == null || position >= wraps.size() || position < 0 ? null
                : wraps.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getWrap(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads wraps directly, so position must be a valid row, as the list keeps it below
        // getCount.
        final ExechangeItemWrap wrap = wraps.get(position);
        // Normal and single wraps share one two-sided layout; single wraps only blank the right
        // side.
        if (wrap.getEiType() == ExechangeItemWrap.ExechangeItemWrapType.NORMAL
                || wrap.getEiType() == ExechangeItemWrap.ExechangeItemWrapType.NORMAL_SINGLE) {
            final ExchangeViewHolder holder;
            // The adapter keeps BaseAdapter's single view type, so the list may hand a channel
            // row's view to an item row. The instanceof check below rebuilds the layout in that
            // case.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity)
                        .inflate(R.layout.item_list_credit_exechange, null);
                holder = new ExchangeViewHolder();

                // Each half has its own container, image, texts, status icon and badge, looked up
                // once and kept in the holder.
                holder.leftLayout = (RelativeLayout) convertView
                        .findViewById(R.id.rlItemLeft);
                holder.leftImage = (NetworkImageView) convertView
                        .findViewById(R.id.image_elseLeft);
                holder.leftTitle = (TextView) convertView
                        .findViewById(R.id.exechange_titleLeft);
                holder.leftCost = (TextView) convertView
                        .findViewById(R.id.credits_costLeft);
                holder.leftRemain = (TextView) convertView
                        .findViewById(R.id.credits_remainLeft);
                holder.leftStatusIcon = (ImageView) convertView
                        .findViewById(R.id.statusIconLeft);
                holder.leftCornerText = (RotateExchangeTextView) convertView
                        .findViewById(R.id.tvExCornerTextLeft);

                holder.rightLayout = (RelativeLayout) convertView
                        .findViewById(R.id.rlItemRight);
                holder.rightInfoLayout = (RelativeLayout) convertView
                        .findViewById(R.id.rl_infoRight);
                holder.rightImage = (NetworkImageView) convertView
                        .findViewById(R.id.image_elseRight);
                holder.rightTitle = (TextView) convertView
                        .findViewById(R.id.exechange_titleRight);
                holder.rightCost = (TextView) convertView
                        .findViewById(R.id.credits_costRight);
                holder.rightRemain = (TextView) convertView
                        .findViewById(R.id.credits_remainRight);
                holder.rightStatusIcon = (ImageView) convertView
                        .findViewById(R.id.statusIconRight);
                holder.rightCornerText = (RotateExchangeTextView) convertView
                        .findViewById(R.id.tvExCornerTextRight);
                convertView.setTag(holder);
            } else {
                Object tag = convertView.getTag();
                if (tag instanceof ExchangeViewHolder) {
                    holder = (ExchangeViewHolder) tag;
                } else {
                    convertView = LayoutInflater.from(activity)
                            .inflate(R.layout.item_list_credit_exechange, null);
                    holder = new ExchangeViewHolder();

                    holder.leftLayout = (RelativeLayout) convertView
                            .findViewById(R.id.rlItemLeft);
                    holder.leftImage = (NetworkImageView) convertView
                            .findViewById(R.id.image_elseLeft);
                    holder.leftTitle = (TextView) convertView
                            .findViewById(R.id.exechange_titleLeft);
                    holder.leftCost = (TextView) convertView
                            .findViewById(R.id.credits_costLeft);
                    holder.leftRemain = (TextView) convertView
                            .findViewById(R.id.credits_remainLeft);
                    holder.leftStatusIcon = (ImageView) convertView
                            .findViewById(R.id.statusIconLeft);
                    holder.leftCornerText = (RotateExchangeTextView) convertView
                            .findViewById(R.id.tvExCornerTextLeft);

                    holder.rightLayout = (RelativeLayout) convertView
                            .findViewById(R.id.rlItemRight);
                    holder.rightInfoLayout = (RelativeLayout) convertView
                            .findViewById(R.id.rl_infoRight);
                    holder.rightImage = (NetworkImageView) convertView
                            .findViewById(R.id.image_elseRight);
                    holder.rightTitle = (TextView) convertView
                            .findViewById(R.id.exechange_titleRight);
                    holder.rightCost = (TextView) convertView
                            .findViewById(R.id.credits_costRight);
                    holder.rightRemain = (TextView) convertView
                            .findViewById(R.id.credits_remainRight);
                    holder.rightStatusIcon = (ImageView) convertView
                            .findViewById(R.id.statusIconRight);
                    holder.rightCornerText = (RotateExchangeTextView) convertView
                            .findViewById(R.id.tvExCornerTextRight);
                    convertView.setTag(holder);
                }
            }

            // The left side always comes from element 0 of the item array; the right side uses
            // element 1 only for NORMAL wraps.
            holder.leftCost.setText(wrap.getItemArrays()[0].getIntergration()
                    + "积分");
            // A scare_buy of 1 shows the sold-out label in red (0xFFF03232). Otherwise a type 6
            // item shows its limit as a participant count and other types show it as stock, both
            // in gray (0xFF999999). For example, limit 12 reads 12人参与 for type 6 and 库存12个 for
            // type 3.
            if (wrap.getItemArrays()[0].getScare_buy() == 1) {
                holder.leftRemain.setText("已抢完");
                holder.leftRemain.setTextColor(0xFFF03232);
            } else {
                // 库存信息或参与人数信息
                if (wrap.getItemArrays()[0].getType() == 6) {
                    holder.leftRemain.setText(wrap.getItemArrays()[0].getLimit()
                        + "人参与");
                } else {
                    holder.leftRemain.setText("库存"
                            + wrap.getItemArrays()[0].getLimit()
                            + "个");
                }
                holder.leftRemain.setTextColor(0xFF999999);
            }
            holder.leftTitle.setText(wrap.getItemArrays()[0].getTitle());
            holder.leftImage.setDefaultImageResId(R.drawable.exchange_image_loadding);
            holder.leftImage.setErrorImageResId(R.drawable.exchange_image_fail);
            // The loading drawable shows until the shared loader returns; a failed load shows the
            // fail drawable.
            holder.leftImage.setImageUrl(wrap.getItemArrays()[0].getNew_img(),
                    RequestManager.getImageLoader());
            // A new listener is attached on every bind, so a recycled row's tap targets the item
            // now shown rather than an earlier one.
            holder.leftLayout
                    .setOnClickListener(new ExchangeItemClickListener(wrap
                            .getItemArrays()[0]));

            // The corner badge and status icon show together only when the item's icon text is
            // non-blank. Otherwise both are hidden so a recycled row drops an old badge.
            if (!StringUtil.isBlank(wrap.getItemArrays()[0].getIcon())) {
                holder.leftCornerText.setVisibility(View.VISIBLE);
                holder.leftStatusIcon.setVisibility(View.VISIBLE);
                holder.leftCornerText.setText(wrap.getItemArrays()[0].getIcon());
            } else {
                holder.leftCornerText.setVisibility(View.GONE);
                holder.leftStatusIcon.setVisibility(View.GONE);
            }

            // NORMAL_SINGLE covers a wrap with one item, so element 1 is not read on this path.
            if (wrap.getEiType() == ExechangeItemWrap.ExechangeItemWrapType.NORMAL_SINGLE) {
                // 只有一个条目时右侧显示占位图
                holder.rightInfoLayout.setVisibility(View.INVISIBLE);
                // Clears any listener left from a recycled two-item row, so tapping the
                // placeholder does nothing.
                holder.rightLayout.setOnClickListener(null);
                holder.rightStatusIcon.setVisibility(View.GONE);
                holder.rightCornerText.setVisibility(View.GONE);
                holder.rightImage
                        .setDefaultImageResId(R.drawable.exchange_image_fowards);
                holder.rightImage
                        .setErrorImageResId(R.drawable.exchange_image_fowards);
                // The loading and error drawables are both the placeholder, so the placeholder
                // appears whatever this load does. The call also replaces any image URL left from
                // a recycled row.
                holder.rightImage.setImageUrl("http://",
                        RequestManager.getImageLoader());
            } else {

                // Restores the info block that a single row may have made invisible on this
                // recycled view.
                holder.rightInfoLayout.setVisibility(View.VISIBLE);
                // The right side mirrors the left-side rules exactly, using element 1.
                holder.rightCost.setText(wrap.getItemArrays()[1]
                        .getIntergration() + "积分");
                if (wrap.getItemArrays()[1].getScare_buy() == 1) {
                    holder.rightRemain.setText("已抢完");
                    holder.rightRemain.setTextColor(0xFFF03232);
                } else {
                    if (wrap.getItemArrays()[1].getType() == 6) {
                        holder.rightRemain.setText(wrap.getItemArrays()[1].getLimit()
                                + "人参与");
                    } else {
                        holder.rightRemain.setText("库存"
                            + wrap.getItemArrays()[1].getLimit()
                            + "个");
                    }
                    holder.rightRemain.setTextColor(0xFF999999);
                }

                holder.rightTitle.setText(wrap.getItemArrays()[1].getTitle());
                holder.rightImage
                        .setDefaultImageResId(R.drawable.exchange_image_loadding);
                holder.rightImage
                        .setErrorImageResId(R.drawable.exchange_image_fail);
                holder.rightImage.setImageUrl(wrap.getItemArrays()[1]
                        .getNew_img(), RequestManager.getImageLoader());
                // Gives the right half its own listener bound to element 1.
                holder.rightLayout
                        .setOnClickListener(new ExchangeItemClickListener(wrap
                                .getItemArrays()[1]));

                if (!StringUtil.isBlank(wrap.getItemArrays()[1].getIcon())) {
                    holder.rightCornerText.setVisibility(View.VISIBLE);
                    holder.rightStatusIcon.setVisibility(View.VISIBLE);
                    holder.rightCornerText.setText(wrap.getItemArrays()[1]
                            .getIcon());
                } else {
                    holder.rightCornerText.setVisibility(View.GONE);
                    holder.rightStatusIcon.setVisibility(View.GONE);
                }
            }
        } else if (wrap.getEiType() == ExechangeItemWrap.ExechangeItemWrapType.CHANNEL_TYPE) {
            ChannelViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.item_list_credit_exechange_channel, null);
                holder = new ChannelViewHolder();

                holder.channelTitleView = (TextView) convertView.findViewById(R.id.tvChannelTitle);
                holder.channelAlarmIcon = (ImageView) convertView.findViewById(R.id.ivChannelAlarm);
                holder.channelDescView = (TextView) convertView.findViewById(R.id.tvChannelDesc);

                convertView.setTag(holder);
            } else {
                Object tag = convertView.getTag();
                if (tag instanceof ChannelViewHolder) {
                    holder = (ChannelViewHolder) tag;
                } else {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.item_list_credit_exechange_channel, null);
                    holder = new ChannelViewHolder();

                    holder.channelTitleView = (TextView) convertView.findViewById(R.id.tvChannelTitle);
                    holder.channelAlarmIcon = (ImageView) convertView.findViewById(R.id.ivChannelAlarm);
                    holder.channelDescView = (TextView) convertView.findViewById(R.id.tvChannelDesc);
                    
                    convertView.setTag(holder);
                }
            }
            
            // The channel title and description come from the wrap itself, not from an item.
            holder.channelTitleView.setText(wrap.getTitle());
            // A blank description hides both the alarm icon and the description text; otherwise
            // both are shown and the text is set.
            if (StringUtil.isBlank(wrap.getDesc())) {
                holder.channelAlarmIcon.setVisibility(View.GONE);
                holder.channelDescView.setVisibility(View.GONE);
            } else {
                holder.channelAlarmIcon.setVisibility(View.VISIBLE);
                holder.channelDescView.setVisibility(View.VISIBLE);
                holder.channelDescView.setText(wrap.getDesc());
            }

        }
        // Wrap types other than these three return convertView as given, which is null when
        // nothing was recycled.
        return convertView;
    }

    /**
     * Holds the views of both halves so a recycled two-item row skips findViewById.
     */
    private class ExchangeViewHolder {
        private RelativeLayout leftLayout;
        private NetworkImageView leftImage;
        private TextView leftTitle;
        private TextView leftCost;
        private TextView leftRemain;
        private ImageView leftStatusIcon;
        private RotateExchangeTextView leftCornerText;

        private RelativeLayout rightLayout;
        private NetworkImageView rightImage;
        private RelativeLayout rightInfoLayout;
        private TextView rightTitle;
        private TextView rightCost;
        private TextView rightRemain;
        private ImageView rightStatusIcon;
        private RotateExchangeTextView rightCornerText;
    }

    // 频道标题ViewHolder
    private class ChannelViewHolder {
        private TextView channelTitleView;
        private ImageView channelAlarmIcon;
        private TextView channelDescView;
    }

    /**
     * Each listener holds one item, so the left and right halves of a row open different targets.
     */
    private class ExchangeItemClickListener implements View.OnClickListener {

        private ExechangeItem item;

        public ExchangeItemClickListener(ExechangeItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // The event label is id_title_Click; for example, id 8 with title Cup logs
            // "8_Cup_Click".
            EventTracker.onEvent(activity, "Integration_Item_Click", item.getId()
                    + "_" + item.getTitle() + "_Click");
            // Items with a blank action URL only log the tap and open nothing.
            if (!StringUtil.isBlank(item.getAction_url())) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                // Share extras are added only when is_share is exactly "1", using the item's share
                // title plus its share content in two text slots.
                if ("1".equals(item.getIs_share())) {
                    ShareInfo shareInfo = new ShareInfo(
                        item.getShare_title(),
                        item.getShare_content(),
                            null, item.getShare_content(), null);
                    intent.putExtra("shareInfo", shareInfo);
                    intent.putExtra("share_platform_type", 2);
                    intent.putExtra("shareFlag", 1);
                }
                intent.putExtra("url", item.getAction_url());
                intent.putExtra("title", item.getTitle());
                // The whole item travels as an extra, so ExechangeItem has to be Serializable or
                // Parcelable for this putExtra call to compile.
                intent.putExtra("exechange_item_extras", item);
                activity.startActivity(intent);
            }

        }
    }
}
