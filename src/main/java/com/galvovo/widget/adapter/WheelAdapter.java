/*
 * Adapts a fixed array for BaseAdapter. Positions double as item ids, and each row is a TextView
 * showing the item's String.valueOf text.
 */
package com.galvovo.widget.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The rows of a WheelView: one centered text per item.
 */
public class WheelAdapter<T> extends BaseAdapter {

    private final Context context;
    private final T[] items;

    public WheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so a list built on this adapter asks for no rows.
        return items == null ? 0 : items.length;
    }

    @Override
    public T getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Only a newly made TextView gets styled; a recycled one already carries the gravity, size
        // and 8 dp padding (16 px at density 2).
        if (text != convertView) {
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            text.setPadding(0, padding, 0, padding);
        }
        // A null item shows as "null".
        text.setText(String.valueOf(getItem(position)));
        return text;
    }
}
