/*
 * Shows a list of bill entries as rows, each with a colored card, a description and a number. A
 * row view is inflated once with a holder of its three child views kept in the view tag, and later
 * calls only refill that holder from the bean at the position.
 */
package com.solvino.module.userhall.monthlybill.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.module.userhall.monthlybill.bean.NewBillBean;

import java.util.List;

public class BillItemAdapter extends BaseAdapter {

    private Context context;
    private List<NewBillBean.IntegArrayBean> bills;

    public BillItemAdapter(Context context, List<NewBillBean.IntegArrayBean> bills) {
        this.context = context;
        this.bills = bills;
    }
    /**
     * A null list counts as zero rows, so the list never asks for a view.
     */
    public int getCount() {
        return bills == null ? 0 : bills.size();
    }

    public Object getItem(int i) {
        return bills.get(i);
    }

    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NewBillBean.IntegArrayBean bean = bills.get(i);
        BillItemViewHolder holder;

        // A null view means nothing can be reused, so the row is inflated and its holder built;
        // otherwise the holder saved in the tag is taken back.
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.adapter_new_bill_item,null);
            holder = new BillItemViewHolder();
            holder.cardView = (CardView)view.findViewById(R.id.cd_icon);
            holder.nameText = (TextView)view.findViewById(R.id.tv_item_name);
            holder.numText = (TextView)view.findViewById(R.id.tv_item_num);
            view.setTag(holder);
        }else {
            holder = (BillItemViewHolder) view.getTag();
        }
        // Color.parseColor throws IllegalArgumentException when the bean's color string is not a
        // form it accepts, such as "#RRGGBB".
        holder.cardView.setCardBackgroundColor(Color.parseColor(bean.getColor()));
        holder.nameText.setText(bean.getDesc());
        holder.numText.setText(bean.getNum());
        return view;
    }


    private class BillItemViewHolder{
        private CardView cardView;
        private TextView nameText;
        private TextView numText;
    }
}
