/*
 * Binds home products to rows inflated from item_home_product and caches the five text views in a
 * ViewHolder set as the row's tag. Each row shows the name, the rate followed by "%", the two
 * words joined by two spaces, and the sold-out text only when it is non-empty. The corner label
 * comes from the channel entry at the same position, built by cornerText. A position past the end
 * of the channel list gets no label, so the two lists may differ in length.
 */
package com.solvino.module.homepage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ProductListChannel4;
import com.solvino.module.homepage.homebean.HomeProjectDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页产品列表: name, rate, the two description words and the sold-out text of each product; its
 * corner marks come from the channel list (one ProductListChannel4 per product, in order).
 */
public class ProductListAdapter extends BaseAdapter {

    private Context context;
    private List<HomeProjectDataBean> projectList;
    /**
     * Starts empty, so getView's size check works before setChannelList is called. setChannelList
     * replaces this field with the caller's list.
     */
    private ArrayList<ProductListChannel4> channelList = new ArrayList<>();

    public ProductListAdapter(Context context, List<HomeProjectDataBean> projectList) {
        this.context = context;
        this.projectList = projectList;
    }

    /**
     * Does not refresh the list view; visible rows change only after the caller calls
     * notifyDataSetChanged.
     */
    public void setChannelList(ArrayList<ProductListChannel4> channelList) {
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        return projectList.size();
    }

    @Override
    public Object getItem(int position) {
        return projectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_product, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.corner = (TextView) convertView.findViewById(R.id.tv_product_corner);
            holder.apr = (TextView) convertView.findViewById(R.id.tv_product_apr);
            holder.words = (TextView) convertView.findViewById(R.id.tv_product_words);
            holder.over = (TextView) convertView.findViewById(R.id.tv_product_over);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeProjectDataBean bean = projectList.get(position);
        holder.name.setText(bean.getProject_name());
        // The rate is concatenated as given, so "8.5" shows as "8.5%".
        holder.apr.setText(bean.getApr() + "%");
        holder.words.setText(bean.getWords_1() + "  " + bean.getWords_2());
        holder.over.setText(bean.getOver_desc());
        // A null or empty sold-out text hides the view, so it takes no space in the row.
        holder.over.setVisibility(TextUtils.isEmpty(bean.getOver_desc()) ? View.GONE : View.VISIBLE);
        // With three products and two channel entries, row 2 gets "" and its corner view is
        // hidden.
        String corner = position < channelList.size() ? cornerText(channelList.get(position)) : "";
        holder.corner.setText(corner);
        holder.corner.setVisibility(corner.length() == 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /** The names of the marks whose tag is set, e.g. "新手 可用红包". */
    private static String cornerText(ProductListChannel4 marks) {
        StringBuilder text = new StringBuilder();
        String[] names = {marks.getCorner_novice_tag_name(), marks.getCorner_discount_tag_name(), marks.getCorner_text_tag_name(),
                marks.getCorner_second_tag_name(), marks.getRaise_time_tag_name()};
        int[] tags = {marks.getCorner_novice_tag(), marks.getCorner_discount_tag(), marks.getCorner_text_tag(),
                marks.getCorner_second_tag(), marks.getRaise_time_tag()};
        // names and tags are parallel arrays in a fixed order: novice, discount, text, second,
        // raise time. A mark shows only when its tag is nonzero and its name is non-empty. Tags
        // 1,0,1,0,0 with names "新手", "折", "限时", … give "新手 限时".
        for (int i = 0; i < names.length; i++) {
            if (tags[i] != 0 && !TextUtils.isEmpty(names[i])) {
                // A space goes only before names after the first, so the result never starts or
                // ends with a space.
                text.append(text.length() == 0 ? "" : " ").append(names[i]);
            }
        }
        return text.toString();
    }

    static class ViewHolder {
        TextView name;
        TextView corner;
        TextView apr;
        TextView words;
        TextView over;
    }
}
