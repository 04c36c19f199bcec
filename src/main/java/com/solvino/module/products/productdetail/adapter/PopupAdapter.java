/*
 * Adapts a plain list of strings for a popup list. Rows are numbered when there is more than one
 * string, and a lone string is shown bare. Each row's two TextViews are cached in a holder set as
 * the view's tag and reused when the list recycles the row.
 */
package com.solvino.module.products.productdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;

import java.util.List;

public class PopupAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> items;
    private Context context;

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public PopupAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopupViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new PopupViewHolder();
            convertView = inflater.inflate(R.layout.adapter_product2_item_popup,
                    null);
            viewHolder.msgView = (TextView) convertView
                    .findViewById(R.id.tv_msg);
            viewHolder.orderView = (TextView) convertView
                    .findViewById(R.id.tv_order);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PopupViewHolder) convertView.getTag();
        }
        // With several items the text carries its own 1-based number, so position 0 of ["a","b"]
        // reads "1.  a", and the separate order view is hidden. A single item is shown without any
        // number.
        if(items.size()>1){
            viewHolder.orderView.setVisibility(View.GONE);
            viewHolder.msgView.setText((position+1)+".  "+items.get(position));
        }else{
            viewHolder.msgView.setText(items.get(position));
        }
        return convertView;
    }

    class PopupViewHolder {
        TextView orderView;
        TextView msgView;
    }
}
