/*
 * Feeds a list view with a deposit-account transfer history in which each DepositTransferListBean
 * is drawn either as a summary header or as a single transfer record, chosen by the bean's own
 * type value. getItemViewType picks the layout, and getView inflates that layout once per recycled
 * view, caches its child views in a holder stored as the view's tag, and rebinds the fields on
 * each call. The bean list is the same one handed to ArrayAdapter, so count, item lookup and
 * binding all read one shared list.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.DepositTransferListBean;
import com.solvino.koudailicai.lib.ui.NumChangeTextView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;

import java.util.List;

public class DepositTransferListAdapter extends ArrayAdapter {
    /**
     * Same list reference that is passed to the superclass; getCount, getItem and getView read it
     * directly, so they all see the same contents.
     */
    private List<DepositTransferListBean> transferListBeen;
    private LayoutInflater layoutInflater = null;
    final int VIEW_TYPE = 2;
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;

    private Context ctx;
    private int screenHeight;
    private int screenWidth;

    public DepositTransferListAdapter(Context context, int resource, List transferListBeen) {
        super(context, resource, transferListBeen);
        ctx = context;
        // Integer.parseInt throws NumberFormatException when the stored preference is not a
        // decimal integer, so both screen sizes must already be saved as numbers before the
        // adapter is built.
        screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getValue("screenHeight"));
        screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getValue("screenWidth"));
        layoutInflater = LayoutInflater.from(context);
        this.transferListBeen = transferListBeen;
    }

    @Override
    public int getItemViewType(int position) {
        DepositTransferListBean bean = transferListBeen.get(position);
        // The list view needs types from 0 to getViewTypeCount() - 1, so a bean's type must be 0
        // for the header or 1 for a record; a null entry falls back to the header type.
        return null != bean ? bean.getType() : TYPE_1;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public int getCount() {
        return transferListBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return transferListBeen.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DepositTransferListBean bean = transferListBeen.get(position);
        // Type 0 binds the summary header; any other type binds a transfer record.
        if (getItemViewType(position) == TYPE_1) {
            AccountHolder accountHolder;
            if (null == convertView) {
                convertView = layoutInflater.inflate(R.layout.activity_account_packet_head, null);
                RelativeLayout headStatus = (RelativeLayout) convertView.findViewById(R.id.totalmoney);

                accountHolder = new AccountHolder();
                accountHolder.ProfitName = (TextView) convertView.findViewById(R.id.remainder);
                accountHolder.transferAccumulatedCount = (NumChangeTextView) convertView.findViewById(R.id.red_packet_remaindermoney);
                accountHolder.tv_do = (TextView) convertView.findViewById(R.id.tv_do);
                // The header's action text is hidden once at inflation; nothing rebinds it, so it
                // stays hidden when the view is reused.
                accountHolder.tv_do.setVisibility(View.GONE);

                convertView.setTag(accountHolder);
            } else {
                accountHolder = (AccountHolder) convertView.getTag();
            }

            accountHolder.ProfitName.setText("从口袋账户转入存管账户（元）");
            accountHolder.transferAccumulatedCount.setNumText(StringUtil.formatMoney(bean.getTotal_money()));
        } else {
            ViewHolder viewHolder;
            if (null == convertView) {
                convertView = layoutInflater.inflate(R.layout.activity_account_packet_info, null);
                viewHolder = new ViewHolder();
                viewHolder.money = (TextView) convertView.findViewById(R.id.receive_phone);
                viewHolder.date = (TextView) convertView.findViewById(R.id.receive_time);
                viewHolder.status = (TextView) convertView.findViewById(R.id.packetMoney);
                viewHolder.desc = (TextView) convertView.findViewById(R.id.remark);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.money.setText(StringUtil.formatMoney(bean.getMoney()) + "元");
            viewHolder.date.setText(bean.getDate());

            // Visibility is set in both branches because a recycled row may have hidden or shown
            // the remark for an earlier item.
            if (StringUtil.isEmpty(bean.getRemark())) {
                viewHolder.desc.setVisibility(View.GONE);
            } else {
                viewHolder.desc.setVisibility(View.VISIBLE);
                viewHolder.desc.setText(bean.getRemark());
            }

            // Transfer state picks the status colour: 2 or 5 red, 4 black, 0, 1 or 3 the time
            // colour; any other value leaves the colour the view already has, which on a recycled
            // row is the one set for its previous item.
            int state = bean.getTransfer_state();
            if (2 == state || 5 == state) {
                viewHolder.status.setTextColor(ctx.getResources().getColor(R.color.global_red_color));
            } else if (4 == state) {
                viewHolder.status.setTextColor(ctx.getResources().getColor(R.color.global_black_color));
            } else if (0 == state || 1 == state || 3 == state) {
                viewHolder.status.setTextColor(ctx.getResources().getColor(R.color.global_time_color));
            }
            viewHolder.status.setText(bean.getProgress());
        }

        return convertView;
    }

    /**
     * Holds the header's views so a recycled header skips findViewById.
     */
    private static class AccountHolder {
        private TextView ProfitName;
        private NumChangeTextView transferAccumulatedCount; //转让累计额
        private TextView tv_do;
    }

    /**
     * Holds a record row's views so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        private TextView money; //金额
        private TextView date;
        private TextView status;
        private TextView desc;
    }
}
