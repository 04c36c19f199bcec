/*
 * Binds a credits history list with three row kinds: a head row with the remaining credits, a
 * month row, and a detail row with amount, title and time. getView picks the layout from each
 * entry's getTypeInfo(), while getItemViewType, pinning and the divider rule use getType(). Each
 * kind stores its own holder class as the view tag. A recycled view is reused only when its tag is
 * that kind's holder; otherwise a fresh layout is inflated.
 */
package com.solvino.koudailicai.view.credits.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.CreditsTotalItemInfo;
import com.solvino.koudailicai.lib.ui.PinnedSectionListView;
import com.solvino.koudailicai.util.StringUtil;

import java.util.List;

public class CreditsHistoryAdapter extends ArrayAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter {

    /** 积分历史记录，头部类型 */
    private final int headType = 0;

    /** 积分明细，item 类型 */
    private final int itemType = 1;

    /** 积分明细时间 item 类型 */
    private final int timeType = 2;

    private LayoutInflater inflater = null;

    /**
     * This is the same list passed to ArrayAdapter, and getCount, getItem and getView read this
     * field directly.
     */
    private List<CreditsTotalItemInfo> items;

    public CreditsHistoryAdapter(Context context, int textViewResourceId,
            List objects) {
        super(context, textViewResourceId, objects);
        inflater = LayoutInflater.from(context);
        this.items = objects;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // If getTypeInfo() matches none of the three kinds, convertView is returned unchanged,
        // which is null when nothing was recycled.
        final CreditsTotalItemInfo item = items.get(position);
        int type = item.getTypeInfo();
        if (type == headType) {
            // 头部
            final HeadViewHolder holder;
            // The list may pass in a view built for another row kind, so the tag check below
            // decides whether it can be reused or a head layout must be inflated.
            if (convertView == null) {
                view = inflater.inflate(R.layout.activity_credits_history_head,
                        null);
                holder = new HeadViewHolder();
                holder.remainCreditsView = (TextView) view
                        .findViewById(R.id.remaindercredits);
                view.setTag(holder);
            } else {
                Object tag = convertView.getTag();
                if (tag instanceof HeadViewHolder) {
                    holder = (HeadViewHolder) tag;
                } else {
                    view = inflater.inflate(
                            R.layout.activity_credits_history_head, null);
                    holder = new HeadViewHolder();
                    holder.remainCreditsView = (TextView) view
                            .findViewById(R.id.remaindercredits);
                    view.setTag(holder);
                }
            }

            // 赋值
            holder.remainCreditsView.setText(item.getIntergration());
        } else if (type == timeType) {
            // 时间
            final TimeViewHolder holder;
            // Same reuse rule as the head row, keyed on TimeViewHolder.
            if (convertView == null) {
                view = inflater.inflate(R.layout.time_item_view, null);
                holder = new TimeViewHolder();
                holder.timeView = (TextView) view.findViewById(R.id.timeItem);
                view.setTag(holder);
            } else {
                Object tag = convertView.getTag();
                if (tag instanceof TimeViewHolder) {
                    holder = (TimeViewHolder) tag;
                } else {
                    view = inflater.inflate(R.layout.time_item_view, null);
                    holder = new TimeViewHolder();
                    holder.timeView = (TextView) view.findViewById(R.id.timeItem);
                    view.setTag(holder);
                }
            }

            // The month label comes from the nested history item, not from the wrapper entry.
            holder.timeView.setText(item.getCreditsHistoryItem().getMonth());
        } else if (type == itemType){
            final ItemViewHolder holder;
            
            // 条目
            if (convertView == null) {
                view = inflater.inflate(R.layout.activity_credits_history_item,
                        null);
                holder = new ItemViewHolder();
                holder.creditsNumView = (TextView) view
                        .findViewById(R.id.creditsnum);
                holder.creditsTitleView = (TextView) view
                        .findViewById(R.id.creditstitle);
                holder.creditsTimeView = (TextView) view
                        .findViewById(R.id.creditstime);
                holder.dividerView = view.findViewById(R.id.view_line);
                view.setTag(holder);
            } else {
                Object tag = convertView.getTag();
                if (tag instanceof ItemViewHolder) {
                    holder = (ItemViewHolder) tag;
                } else {
                    view = inflater.inflate(
                            R.layout.activity_credits_history_item, null);
                    holder = new ItemViewHolder();
                    holder.creditsNumView = (TextView) view
                            .findViewById(R.id.creditsnum);
                    holder.creditsTitleView = (TextView) view
                            .findViewById(R.id.creditstitle);
                    holder.creditsTimeView = (TextView) view
                            .findViewById(R.id.creditstime);
                    holder.dividerView = view.findViewById(R.id.view_line);
                    view.setTag(holder);
                }
            }
            
            // 赋值
            if ("1".equals(item.getCreditsHistoryItem().getMark())) {
                // A mark of "1" shows the amount in green (#279501); any other mark, null
                // included, shows red (#f03232).
                holder.creditsNumView.setTextColor(Color.parseColor("#279501"));
            } else {
                holder.creditsNumView.setTextColor(Color.parseColor("#f03232"));
            }

            holder.creditsNumView.setText(item.getCreditsHistoryItem()
                    .getIntergration());
            holder.creditsTitleView.setText(item.getCreditsHistoryItem()
                    .getTitle());
            // 格式化时间
            holder.creditsTimeView.setText(StringUtil.formatTime(item
                    .getCreditsHistoryItem().getCreated_at(), "yyyy-MM-dd HH:mm"));

            // 下一条为类型1时隐藏分割线
            if (position < items.size() - 1
                    && items.get(position + 1).getType() == 1) {
                // The divider is hidden when the next entry's getType() is 1, the kind reported as
                // pinned. The last row always keeps its divider because the index check fails
                // there.
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Holders keep findViewById results on the view tag so recycled rows skip the lookups.
     */
    private static class HeadViewHolder {
        private TextView remainCreditsView;
    }

    private static class TimeViewHolder {
        private TextView timeView;
    }

    private static class ItemViewHolder {
        private TextView creditsNumView, creditsTitleView, creditsTimeView;
        private View dividerView;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses getType(), not the getTypeInfo() that getView uses, to tell the list which recycled
        // views fit a row.
        return items.get(position).getType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only view type 1 is reported to PinnedSectionListView as a pinned type.
        return viewType == 1;
    }

    @Override
    public int getViewTypeCount() {
        // The list keeps this many separate pools of recycled views, keyed by getItemViewType.
        return 2;
    }

}
