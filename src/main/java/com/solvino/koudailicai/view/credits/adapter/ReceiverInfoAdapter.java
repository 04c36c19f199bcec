/*
 * Shows a list of delivery receivers with name, phone and address, and marks the row whose nid
 * matches the nid chosen when the adapter was built. Rows are recycled through a small holder kept
 * in the view tag, and the checkmark is set again on every bind.
 */
package com.solvino.koudailicai.view.credits.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ReceiverInfo;

import java.util.List;

public class ReceiverInfoAdapter extends ArrayAdapter {
    private LayoutInflater inflater = null;
    private List<ReceiverInfo> receivers;
    private String selectedNid;

    public ReceiverInfoAdapter(Context context, int resource, List<ReceiverInfo> receivers, String selectedNid) {
        super(context, resource, receivers);
        inflater = LayoutInflater.from(context);
        this.receivers = receivers;
        this.selectedNid = selectedNid;
    }
    
    @Override
    public long getItemId(int position) {
    	// Ids are simply row positions.
    	return position;
    }

    @Override
    public int getCount() {
        // Counts the list held here, which is the same list passed to the ArrayAdapter
        // constructor.
        return receivers.size();
    }

    @Override
    public Object getItem(int position) {
        return receivers.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ReceiverInfoHolder holder;
        final ReceiverInfo getter = receivers.get(position);
        // A new row looks up its two views once and stores them in the tag; a recycled row takes
        // them back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_credits_receive_info_item, null);
            holder = new ReceiverInfoHolder();
            holder.check = (ImageView) convertView.findViewById(R.id.ivCheck);
            holder.info = (TextView) convertView.findViewById(R.id.tvRIIReceiveInfo);
            convertView.setTag(holder);
        } else {
            holder = (ReceiverInfoHolder) convertView.getTag();
        }
        // Name and phone go on the first line and the address on the second.
        holder.info.setText(getter.getName() + " " + getter.getPhone() + "\n" + getter.getAddress());
        // The comparison is called on the receiver's nid, so a null selectedNid never matches and
        // leaves every checkmark hidden.
        if (getter.getNid().equals(selectedNid)) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, keeps the checkmark's space so text lines up across rows.
            holder.check.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private class ReceiverInfoHolder {
        private ImageView check;
        private TextView info;
    }

}
