/*
 * Adapts a list of home-page blocks to grid cells, each inflated from item_home_block and showing
 * only the block's name, with the position used as the item id. The list is kept by reference, so
 * changes the caller makes appear after notifyDataSetChanged.
 */
package com.solvino.module.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.module.homepage.homebean.HomeBlockDataBean;

import java.util.List;

/**
 * 首页金刚块: one cell per block of the home page, showing its name. The page opens the block's
 * target itself (item click).
 */
public class BlockGridAdapter extends BaseAdapter {

    private Context context;
    private List<HomeBlockDataBean> blockList;

    public BlockGridAdapter(Context context, List<HomeBlockDataBean> blockList) {
        this.context = context;
        this.blockList = blockList;
    }

    @Override
    public int getCount() {
        return blockList.size();
    }

    @Override
    public Object getItem(int position) {
        return blockList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell is reused as it is and only its text is reset. No holder is kept, so
            // the name view is looked up on every call.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_block, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_block_name)).setText(blockList.get(position).getName());
        return convertView;
    }
}
