/*
 * Binds a list of DepositAccountRemainBean.ItemViewBean rows into recycled item views through a
 * view holder, choosing text colour and the tips icon by each item's flag. The description text
 * and the tips icon both report clicks to this adapter's onClick, which passes the view to a
 * single ItemClickListener. The description view carries its row position as a tag, so the
 * listener can tell which row was clicked.
 */
package com.solvino.koudailicai.view.selfcenter.accountremain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.module.deposit.bean.DepositAccountRemainBean;

import java.util.List;

public class AccountRemainAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;

    private List<DepositAccountRemainBean.ItemViewBean> items;

    private ItemClickListener listener;

    private LayoutInflater inflater;

    /**
     * Takes a raw List. Its elements must be ItemViewBean, or getView fails with a
     * ClassCastException when it reads them.
     */
    public AccountRemainAdapter(Context context, List items, ItemClickListener listener) {
        this.context = context;
        this.items = items;

        this.listener = listener;
        inflater = LayoutInflater.from(this.context);
    }

    public class ViewHolder {
        private TextView moneyText;
        private TextView moneyDescText;
        private TextView descText;
        private ImageView tipsIcon;
    }

    @Override
    public int getCount() {
        // size() is never negative, so this returns the list size; an empty list shows no rows.
        return items.size() > 0 ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, so callers must read rows from their own list, not through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Always 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DepositAccountRemainBean.ItemViewBean itemViewBean;

        // Skips binding for positions beyond the list and returns convertView as it was given.
        if (position < items.size()) {

            itemViewBean = items.get(position);

            ViewHolder holder;

            if (convertView == null) {

                holder = new ViewHolder();
                // Inflated with a null parent. The holder is stored as a tag so recycled views
                // skip the findViewById lookups.
                convertView = inflater.inflate(R.layout.adapter_deposit_account_remain_item, null);

                holder.moneyText = (TextView) convertView.findViewById(R.id.tv_account_money);
                holder.moneyDescText = (TextView) convertView.findViewById(R.id.tv_account_money_desc);
                holder.descText = (TextView) convertView.findViewById(R.id.tv_account_desc);
                holder.tipsIcon = (ImageView) convertView.findViewById(R.id.iv_tips);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //添加不同的样式
            if ("into_deposit".equals(itemViewBean.getFlag())) {
                holder.descText.setTextColor(context.getResources().getColor(R.color.global_label_color));
            } else {
                holder.descText.setTextColor(context.getResources().getColor(R.color.color_account_orange));
            }

            //判断是否是带有tips的description
            if ("deposit_acc".equals(itemViewBean.getFlag())) {
                // Only deposit_acc rows show the tips icon. Other rows clear its listener, so a
                // recycled view does not keep an earlier row's handler.
                holder.tipsIcon.setVisibility(View.VISIBLE);
                holder.tipsIcon.setOnClickListener(this);
            } else {
                holder.tipsIcon.setVisibility(View.GONE);
                holder.tipsIcon.setOnClickListener(null);
            }

            // An empty money value falls back to showing the detail text as-is; otherwise the
            // amount is formatted by StringUtil.formatMoney.
            if (StringUtil.isEmpty(itemViewBean.getMoney())) {
                holder.moneyText.setText(itemViewBean.getDetail());
            } else {
                holder.moneyText.setText(StringUtil.formatMoney(itemViewBean.getMoney()));
            }

            holder.moneyDescText.setText(itemViewBean.getDesc());

            holder.descText.setText(itemViewBean.getAction_desc());

            bindPosition(holder, position);
        }

        return convertView;
    }

    /**
     * Re-tags the description view on every bind, because recycled views would otherwise report
     * the position of the row they last showed.
     */
    private void bindPosition(ViewHolder holder, int position) {
        holder.descText.setTag(position);
        holder.descText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the tips icon and the description text arrive here. Only the description view
        // carries a position tag, so the listener can tell the two apart by view or tag.
        listener.onItemClick(v);
    }

    //item点击事件监听
    public interface ItemClickListener {
        void onItemClick(View v);
    }
}
