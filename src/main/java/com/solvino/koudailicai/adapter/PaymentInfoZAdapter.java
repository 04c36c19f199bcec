/*
 * Renders payment records in the payment-details layout, filling title, time to the minute, tag
 * and formatted amount followed by "元". Each bind looks up the four text views again instead of
 * caching them, and the counting and id methods read the record list directly.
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

public class PaymentInfoZAdapter extends BaseAdapter {
    /**
     * Stays null after the no-argument constructor, yet getCount, getItem and getItemId use it
     * unguarded, so the list constructor must be used before the adapter is attached.
     */
    private ArrayList<PaymentDetailsInfo> paymentDetailsItems;

    public PaymentInfoZAdapter() {

    }
    public PaymentInfoZAdapter(ArrayList<PaymentDetailsInfo> paymentDetailsItems) {
        this.paymentDetailsItems = paymentDetailsItems;
    }

    @Override
    public int getCount() {
        return paymentDetailsItems.size();
    }

    @Override
    public Object getItem(int position) {
        return paymentDetailsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each record's payment id.
        return paymentDetailsItems.get(position).getPaymentId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fields are rebound on every call, including when ListView passes a recycled
        // convertView.
        if(convertView == null || paymentDetailsItems != null){
            // A null list yields a freshly inflated, unbound row.
            if (paymentDetailsItems != null) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_payment_details_info, null);
                }
                TextView title = (TextView) convertView.findViewById(R.id.tv_payment_details_title);
                TextView time = (TextView) convertView.findViewById(R.id.tv_payment_details_time);
                TextView mark = (TextView) convertView.findViewById(R.id.tv_payment_details_mark);
                TextView number = (TextView) convertView.findViewById(R.id.tv_payment_details_number);

                PaymentDetailsInfo item = paymentDetailsItems.get(position);
                title.setText(item.getTitle());
                // The pattern drops seconds, so rows show minutes only.
                time.setText(StringUtil.formatDate(item.getCreated_at(), "yyyy-MM-dd HH:mm"));
                mark.setText(item.getTag());
                // Amounts get the yuan suffix "元" after formatting.
                number.setText(StringUtil.formatMoney(item.getMoney()) + "元");
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_payment_details_info, null);
            }

        }

        return convertView;
    }
}
