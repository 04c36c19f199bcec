/*
 * Builds the rows of a reimbursement history list, where each record picks one of two layouts
 * through its info type: header rows and entry rows. A header row shows only a title, with the
 * amount and unit views of the shared header layout hidden. An entry row shows the date, total
 * repayment, investor count and principal, and opens the record's page in WebViewActivity when
 * tapped. Child views are cached in each row's tag, so a recycled row skips findViewById. This
 * works because the list only recycles a row into another row of the same view type.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ReimbursementHistoryListInfo;
import com.solvino.koudailicai.lib.ui.NumChangeTextView;
import com.solvino.koudailicai.view.WebViewActivity;

import java.util.List;

public class ReimbursementHistoryListAdapter extends ArrayAdapter {
    private LayoutInflater layoutInflater = null;
    /**
     * Holds the list passed to the constructor; count, item, id and view lookups all read from
     * this field rather than from ArrayAdapter's own storage.
     */
    private List<ReimbursementHistoryListInfo> item;
    /**
     * 记录 View Type
     */
    final int VIEW_TYPE = 2;
    /**
     * 标题，基本信息
     */
    final int TYPE_1 = 0;
    /**
     * 条目
     */
    final int TYPE_2 = 1;

    private Context context = null;

    public ReimbursementHistoryListAdapter(Context context, int textViewResourceId,
            List objects) {
        super(context, textViewResourceId, objects);
        layoutInflater = LayoutInflater.from(context);
        this.item = objects;
        this.context = context;
    }

    /**
     * 获取条目行类型
     */
    @Override
    public int getItemViewType(int position) {
        // The record's info type must be 0 (header) or 1 (entry), because the list uses it as an
        // index below getViewTypeCount; a null entry is treated as a header.
        ReimbursementHistoryListInfo info = item.get(position);
        if (info != null) {
            return info.getInfoType();
        } else {
            return TYPE_1;
        }
    }

    /**
     * 返回类型总数
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    /**
     * 返回列表总数
     */
    @Override
    public int getCount() {
        return item.size();
    }

    /**
     * 通过索引获取条目值
     */
    @Override
    public Object getItem(int position) {
        return item.get(position);
    }

    /**
     * 通过索引获取条目ID
     */
    @Override
    public long getItemId(int position) {
        // The row id is the record's own id, not its position in the list.
        return item.get(position).getId();
    }

    /**
     * 返回视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final ReimbursementHistoryListInfo rowInfo = item.get(position);

        View v = convertView;
        // The list only hands back a convertView built for the same view type, so the tag read
        // below is always the holder class created for this layout.
        int type = getItemViewType(position);
        if (type == TYPE_1) {
        /*************************************** 类型1 ****************************************/
            AccountHolder accountHolder  = null;
            if (v == null) {
                // Inflating with a null parent means the root layout_* attributes of the header
                // layout are not applied.
                v = layoutInflater.inflate(R.layout.activity_reimbursement_head, null);
                accountHolder = new AccountHolder();
                accountHolder.transferAccumulatedCount = (NumChangeTextView)v.findViewById(R.id.remaindermoney);
                accountHolder.remainder = (TextView)v.findViewById(R.id.remainder);
                accountHolder.tvRemainderMoneyUnit = (TextView) v.findViewById(R.id.tvRemainderMoneyUnit);
                v.setTag(accountHolder);
            } else {
                accountHolder = (AccountHolder) v.getTag();
            }
            accountHolder.remainder.setText(rowInfo.getTitle());
            // History headers show only the title text, so the amount and unit views of the shared
            // header layout are hidden on every bind.
            accountHolder.transferAccumulatedCount.setVisibility(View.GONE);
            accountHolder.tvRemainderMoneyUnit.setVisibility(View.GONE);
        } else {
        /*************************************** 类型2 ****************************************/
            if (v == null) {
                v = layoutInflater.inflate(R.layout.activity_reimbursement_history_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.viewHolderTitle = (TextView)v.findViewById(R.id.title);
                viewHolder.viewHolderMoney = (TextView)v.findViewById(R.id.money);
                viewHolder.viewHolderPeopleNumber = (TextView)v.findViewById(R.id.peopleNumber);
                viewHolder.viewHolderApr = (TextView)v.findViewById(R.id.apr);
                viewHolder.rlHolder = (RelativeLayout) v.findViewById(R.id.rl);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            // 信息标题
            viewHolder.viewHolderTitle.setText(rowInfo.getDate());
            // 信息金额
            viewHolder.viewHolderMoney.setText(rowInfo.getRepaymentTotalMoney());
            //投资人数
            viewHolder.viewHolderPeopleNumber.setText("投资人数:"+rowInfo.getPersonSum());
            //还款本金
            viewHolder.viewHolderApr.setText("还款本金"+rowInfo.getProjectTotalMoney()+"元");
            // The listener is replaced on every bind, so a recycled row opens the record it now
            // shows rather than the one it last displayed; rowInfo is final so the anonymous class
            // can capture it.
            viewHolder.rlHolder.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,WebViewActivity.class);
                    intent.putExtra("url", rowInfo.getUrl());
                    intent.putExtra("title", "还款明细");
                    // The extras url, title and is_sign carry the record's link, a fixed page
                    // title and its web-scale flag.
                    intent.putExtra("is_sign",rowInfo.getIsWebScale());
                    context.startActivity(intent);
                }
            });
        }
        return v;
    }

    /**
     * Caches an entry row's child views and is stored as that row's tag.
     */
    private static class ViewHolder {
        private TextView viewHolderTitle;
        private TextView viewHolderMoney;
        private TextView viewHolderPeopleNumber;
        private TextView viewHolderApr;
        private RelativeLayout rlHolder;
    }

    /**
     * Caches a header row's child views; header rows here and in ReimbursementListAdapter inflate
     * the same activity_reimbursement_head layout.
     */
    private static class AccountHolder {
        private NumChangeTextView transferAccumulatedCount;
        private TextView remainder;
        private TextView tvRemainderMoneyUnit; /*单位*/
    }
}
