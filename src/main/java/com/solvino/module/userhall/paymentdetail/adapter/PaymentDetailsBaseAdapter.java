/*
 * Keeps the context and the list it is given, without copying it. It answers count, item and id
 * from that list, and subclasses supply the cell views.
 */
package com.solvino.module.userhall.paymentdetail.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.solvino.module.userhall.paymentdetail.bean.PaymentDetail;

import java.util.List;

/**
 * The trade-record categories of the filter grid; a subclass draws each cell.
 */
public abstract class PaymentDetailsBaseAdapter extends BaseAdapter {

    protected Context context;
    protected List<PaymentDetail> items;

    public PaymentDetailsBaseAdapter(Context context, List<PaymentDetail> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so the grid shows no cells.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions must be below getCount; no null check is made here.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item's code doubles as its row id.
        return items.get(position).getCode();
    }
}
