/*
 * Feeds a list of recommendation entries into a list view, inflating one row layout per entry and
 * filling in its score name, user text, project name, percentage value and project text. Rows are
 * recycled through a ViewHolder kept in each row's tag. A tap on a row's layout is passed by
 * position to the ItemClickListener given through setListener, which must be set before any row is
 * tapped.
 */
package com.solvino.module.userhall.SmartManager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.CommonUtil;
import com.solvino.module.userhall.SmartManager.bean.RecommendInfoBean;

import java.util.List;

/**
 * 智能理财师 -- 推荐Adapter
 */

public class RecommendAdapter extends BaseAdapter {

    private List<RecommendInfoBean> recommendList;     //Item数据集合
    private ItemClickListener listener;
    private Context context;
    private LayoutInflater inflater;


    public RecommendAdapter(Context context, List<RecommendInfoBean> recommendList) {
        this.context = context;
        this.recommendList = recommendList;
        this.inflater = inflater;
        // The field gets its inflater from the context given here, and getView depends on it to
        // build new rows.
        inflater = LayoutInflater.from(context);
    }

    public ItemClickListener getListener() {
        return listener;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The list is held by reference and not copied, so changes the caller makes to it show up
        // once notifyDataSetChanged is called.
        return recommendList.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift whenever entries are inserted or
        // removed.
        return position;
    }

    /**
     * Caches a row's child views so that recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        private TextView scoreConfigName;
        private TextView userDesc;
        private TextView projectName;
        private TextView scoreConfigValue;
        private TextView projectDesc;
        private RelativeLayout itemLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RecommendInfoBean bean = recommendList.get(position);
        ViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder is attached with setTag; otherwise the holder is read back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.smart_mymanager_item, null);
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_mysmartitem);
            viewHolder.scoreConfigName = (TextView) convertView.findViewById(R.id.tv1_scoreconfigname);
            viewHolder.userDesc = (TextView) convertView.findViewById(R.id.tv1_userdesc);
            viewHolder.projectName = (TextView) convertView.findViewById(R.id.tv_projectname);
            viewHolder.scoreConfigValue = (TextView) convertView.findViewById(R.id.tv1_scoreconfigvalue);
            viewHolder.projectDesc = (TextView) convertView.findViewById(R.id.tv1_projectdesc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.scoreConfigName.setText(bean.getScore_config_name());
        viewHolder.userDesc.setText(bean.getUser_desc());
        // The name is shown plain only when CommonUtil.isEmpty reports the project id empty and
        // the row is not the first. The first row and any entry with a project id get the
        // recommendation prefix; for example, position 0 with an empty id still shows the prefix.
        if (CommonUtil.isEmpty(bean.getProject_id()) && (position != 0)) {
            viewHolder.projectName.setText(bean.getProject_name());
        } else {
            viewHolder.projectName.setText("[推荐] " + bean.getProject_name());
        }
        // A percent sign is appended to the value, so 8.5 is shown as 8.5%.
        viewHolder.scoreConfigValue.setText(bean.getScore_config_value() + "%");
        viewHolder.projectDesc.setText(bean.getProject_desc());

        // A fresh click handler is set on every bind so that a recycled row reports its current
        // position, not the one it was first built for.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
        return convertView;
    }

    /**
     * Receives the list position of the row that was tapped.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

}
