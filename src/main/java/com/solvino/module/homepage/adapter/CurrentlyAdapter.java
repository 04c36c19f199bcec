package com.solvino.module.homepage.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 首页实时动态: one line per recent event (time and description, already styled), for the
 * carousel wheel. Tells its listener the height of a row once the first row is laid out, so the
 * page can draw the dots beside the rows.
 */
public class CurrentlyAdapter extends BaseAdapter {

    public interface CurrentlyItemListener {
        void onItemMeasured(int itemHeight);
    }

    private Context context;
    private List<CharSequence> texts;
    private CurrentlyItemListener currentlyItemListener;
    private boolean measured;

    public CurrentlyAdapter(Context context, List<CharSequence> texts) {
        this.context = context;
        this.texts = texts;
    }

    public void setCurrentlyItemListener(CurrentlyItemListener currentlyItemListener) {
        this.currentlyItemListener = currentlyItemListener;
    }

    @Override
    public int getCount() {
        return texts.size();
    }

    @Override
    public Object getItem(int position) {
        return texts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            final TextView row = new TextView(context);
            row.setSingleLine(true);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, 8, 0, 8);
            row.post(new Runnable() {
                @Override
                public void run() {
                    if (!measured && currentlyItemListener != null && row.getHeight() > 0) {
                        measured = true;
                        currentlyItemListener.onItemMeasured(row.getHeight());
                    }
                }
            });
            textView = row;
        }
        textView.setText(texts.get(position));
        return textView;
    }
}
