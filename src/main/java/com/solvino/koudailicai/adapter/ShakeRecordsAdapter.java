/*
 * Lists shake records in two row shapes: type 0 shows the total award count, and any other type
 * shows a record's content and creation time. getItemViewType takes the type from each
 * ShakeRecordsInfo. getView inflates the layout for that type, reusing a recycled view only when
 * its tag holds the holder for that shape. The chosen holder is stored in an instance field and
 * read at the end of the same getView call.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ShakeRecordsInfo;

import java.util.List;

public class ShakeRecordsAdapter extends ArrayAdapter<ShakeRecordsInfo> {

    private LayoutInflater layoutInflater = null;
    private List<ShakeRecordsInfo> items;
    /**
     * Both fields are set during each getView call and read at its end, so they describe only the
     * row being bound at that moment.
     */
    private WinningTypeViewHolder winningTypeViewHolder;
    private TotalWinningTimesViewHolder totalWinningTimesViewHolder;

    private Context mContext;

    /**
     * Holder for type 0 rows; its one text view shows the award count.
     */
    public static class TotalWinningTimesViewHolder {
        private TextView winningTimesTextView;
    }

    /**
     * Holder for record rows, with the title and time text views.
     */
    public static class WinningTypeViewHolder {
        private TextView winningTitleTextView;
        private TextView winnningTimeTextView;
    }

    public ShakeRecordsAdapter(Context context, int resource, List<ShakeRecordsInfo> objects) {
        super(context, resource, objects);
        layoutInflater = LayoutInflater.from(context);
        items = objects;
        mContext = context;

    }

    @Override
    public int getItemViewType(int position) {

        ShakeRecordsInfo info = items.get(position);
        // A null entry is treated as type 0, the total-count row.
        if (info == null) {
            return 0;
        }
        return info.getInfoType();
    }

    @Override
    public ShakeRecordsInfo getItem(int position) {

        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ShakeRecordsInfo info = items.get(position);
        // A fresh view gets the layout for this row's type and a new matching holder as its tag.
        if (null == convertView) {
            if (getItemViewType(position) == 0) {
                convertView = layoutInflater.inflate(R.layout.shake_times_info, null);
                totalWinningTimesViewHolder = new TotalWinningTimesViewHolder();
                totalWinningTimesViewHolder.winningTimesTextView = (TextView) convertView.findViewById(R.id.shake_times_info);
                convertView.setTag(totalWinningTimesViewHolder);
            } else {
                convertView = layoutInflater.inflate(R.layout.shake_records_info, null);
                winningTypeViewHolder = new WinningTypeViewHolder();
                winningTypeViewHolder.winningTitleTextView = (TextView) convertView.findViewById(R.id.records_name);
                winningTypeViewHolder.winnningTimeTextView = (TextView) convertView.findViewById(R.id.records_time);
                convertView.setTag(winningTypeViewHolder);
            }
        } else {

            // A recycled view may have been built for the other row shape. Its tag is therefore
            // checked with instanceof, and on a mismatch a newly inflated view of the right layout
            // is returned in its place.
            Object holder = convertView.getTag();
            if (getItemViewType(position) == 0) {
                if ((holder instanceof TotalWinningTimesViewHolder)) {
                    totalWinningTimesViewHolder = (TotalWinningTimesViewHolder) convertView.getTag();
                } else {
                    convertView = layoutInflater.inflate(R.layout.shake_times_info, null);
                    totalWinningTimesViewHolder = new TotalWinningTimesViewHolder();
                    totalWinningTimesViewHolder.winningTimesTextView = (TextView) convertView
                            .findViewById(R.id.shake_times_info);
                    convertView.setTag(totalWinningTimesViewHolder);

                }
            } else {

                if ((holder instanceof WinningTypeViewHolder)) {
                    winningTypeViewHolder = (WinningTypeViewHolder) convertView.getTag();
                } else {
                    convertView = layoutInflater.inflate(R.layout.shake_records_info, null);
                    winningTypeViewHolder = new WinningTypeViewHolder();
                    winningTypeViewHolder.winningTitleTextView = (TextView) convertView.findViewById(R.id.records_name);
                    winningTypeViewHolder.winnningTimeTextView = (TextView) convertView.findViewById(R.id.records_time);
                    convertView.setTag(winningTypeViewHolder);

                }
            }
        }
        if (getItemViewType(position) == 0) {
            // Concatenating with "" turns the count into a String whatever its type, so the
            // CharSequence form of setText is used.
            totalWinningTimesViewHolder.winningTimesTextView.setText("" + info.getAward_count());
        } else {
            winningTypeViewHolder.winningTitleTextView.setText(info.getContent());
            winningTypeViewHolder.winnningTimeTextView.setText(info.getCreated_at());
        }
        return convertView;
    }
}
