/*
 * Shows payment records as plain rows from the payment-details layout, with title, minute-level
 * time, tag and the formatted amount followed by "元". No holder is cached: the four text views are
 * looked up on each bind.
 */
package com.solvino.koudailicai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.PaymentDetailsInfo;
import com.solvino.koudailicai.util.StringUtil;

import java.util.ArrayList;

/**
 * 收益 -- 收益记录适配器
 */
public class PaymentInfoSAdapter extends BaseAdapter{
    /**
     * Null when the no-argument constructor is used; getCount, getItem and getItemId read it
     * without a check, so a list must be supplied before the adapter is attached.
     */
    private ArrayList<PaymentDetailsInfo> items;

    public PaymentInfoSAdapter() {

    }
    public PaymentInfoSAdapter(ArrayList<PaymentDetailsInfo> items) {
        this.items = items;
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
    public long getItemId(int position) {
        // The row id is the record's payment id.
        return items.get(position).getPaymentId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no convertView is given. Text is bound every time, so a
        // recycled convertView is rebound.
        if(convertView == null || items != null){
            // With no list, a blank row is inflated and nothing is bound.
            if (items != null) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_payment_details_info, null);
                }
                TextView title = (TextView) convertView.findViewById(R.id.tv_payment_details_title);
                TextView time = (TextView) convertView.findViewById(R.id.tv_payment_details_time);
                TextView mark = (TextView) convertView.findViewById(R.id.tv_payment_details_mark);
                TextView number = (TextView) convertView.findViewById(R.id.tv_payment_details_number);

                PaymentDetailsInfo item = items.get(position);
                title.setText(item.getTitle());
                // Time is shown to the minute, with no seconds.
                time.setText(StringUtil.formatDate(item.getCreated_at(), "yyyy-MM-dd HH:mm"));
                mark.setText(item.getTag());
                // "元" is the yuan unit appended after the formatted amount.
                number.setText(StringUtil.formatMoney(item.getMoney()) + "元");
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_payment_details_info, null);
            }

        }
        return convertView;
    }
}
