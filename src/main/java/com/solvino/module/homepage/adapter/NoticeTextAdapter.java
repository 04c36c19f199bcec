/*
 * Turns notice titles into single-line, vertically centred 13-size text views built in code, one
 * per title, with the position used as the id. The titles list is kept by reference.
 */
package com.solvino.module.homepage.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 首页滚动公告: one line of text per notice title, for the notice wheel.
 */
public class NoticeTextAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> titles;

    public NoticeTextAdapter(Context context, ArrayList<String> titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Assumes any convertView is a TextView made below. A reused view keeps the styling it got
        // at creation and only its text changes.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // setTextSize with a bare number uses scaled pixels (sp), the TextView default unit.
            textView.setTextSize(13);
        }
        textView.setText(titles.get(position));
        return textView;
    }
}
