/*
 * Builds the rows of a reimbursement list that mixes header rows and project rows, with each
 * record's info type choosing the layout. A header row shows its title with a yuan suffix. When
 * the record carries a total, the header also shows it in a NumChangeTextView formatted by
 * StringUtil.formatMoney. A project row shows the title, money, investor count, term, annual rate
 * and status. Tapping a project row logs a tracking event and opens ProductDetailActivity for that
 * project. Child views are cached in each row's tag and reused when the list recycles a row of the
 * same view type.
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
import com.solvino.koudailicai.domain.ReimbursementListInfo;
import com.solvino.koudailicai.lib.ui.NumChangeTextView;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.module.products.productdetail.ProductDetailActivity;

import java.util.List;

public class ReimbursementListAdapter extends ArrayAdapter {
    private LayoutInflater layoutInflater = null;
    /**
     * Holds the list passed to the constructor; every count, item, id and view lookup reads from
     * this field.
     */
    private List<ReimbursementListInfo> item;
    /** 记录 View Type */
    final int VIEW_TYPE = 2;
    /** 标题，基本信息 */
    final int TYPE_1 = 0;
    /** 条目 */
    final int TYPE_2 = 1;

    /**
     * Kept so the click handlers can log events and start activities after getView has returned.
     */
    private Context context = null;

    public ReimbursementListAdapter(Context context, int textViewResourceId,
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
        // The info type must be 0 (header) or 1 (project row) to stay below the two view types
        // reported; a null entry is treated as a header.
        ReimbursementListInfo info = item.get(position);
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
        // Uses the record's own id rather than its position.
        return item.get(position).getId();
    }

    /**
     * 返回视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final ReimbursementListInfo rowInfo = item.get(position);

        View v = convertView;
        // The list only recycles a convertView of the same view type, so the holder read from its
        // tag always matches the layout of this branch.
        int type = getItemViewType(position);
        if (type == TYPE_1) {
        /*************************************** 类型1 ****************************************/
            AccountHolder accountHolder  = null;
            if (v == null) {
                v = layoutInflater.inflate(R.layout.activity_reimbursement_head, null);
                accountHolder = new AccountHolder();
                accountHolder.transferAccumulatedCount = (NumChangeTextView)v.findViewById(R.id.remaindermoney);
                accountHolder.remainder = (TextView)v.findViewById(R.id.remainder);
                accountHolder.tvRemainderMoneyUnit = (TextView) v.findViewById(R.id.tvRemainderMoneyUnit);
                v.setTag(accountHolder);
            } else {
                accountHolder = (AccountHolder) v.getTag();
            }
            // The yuan unit is folded into the title text, so the separate unit view stays hidden
            // in both branches below.
            accountHolder.remainder.setText(rowInfo.getTitle() + "（元）");
            accountHolder.tvRemainderMoneyUnit.setVisibility(View.GONE);
            // Every field is set in both branches, because a recycled header may still show an
            // amount from another record; an empty total hides the amount view.
            if(!StringUtil.isEmpty(rowInfo.getTotalMoney())){
                accountHolder.transferAccumulatedCount.setVisibility(View.VISIBLE);
                accountHolder.tvRemainderMoneyUnit.setVisibility(View.GONE);
                //金额
                accountHolder.transferAccumulatedCount.setNumText(StringUtil.formatMoney(rowInfo.getTotalMoney()));
            }else {
                accountHolder.transferAccumulatedCount.setVisibility(View.GONE);
                accountHolder.tvRemainderMoneyUnit.setVisibility(View.GONE);
            }
        } else {
        /*************************************** 类型2 ****************************************/
            if (v == null) {
                // Project rows use their own item layout, which adds term and status views to
                // those of the history item.
                v = layoutInflater.inflate(R.layout.activity_reimbursement_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.viewHolderTitle = (TextView)v.findViewById(R.id.title);
                viewHolder.viewHolderMoney = (TextView)v.findViewById(R.id.money);
                viewHolder.viewHolderPeopleNumber = (TextView)v.findViewById(R.id.peopleNumber);
                viewHolder.viewHolderData = (TextView)v.findViewById(R.id.data);
                viewHolder.viewHolderApr = (TextView)v.findViewById(R.id.apr);
                viewHolder.tvReimburstTip= (TextView)v.findViewById(R.id.tvReimburstTip);
                viewHolder.rlHolder = (RelativeLayout) v.findViewById(R.id.rl);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            // 信息标题
            viewHolder.viewHolderTitle.setText(rowInfo.getTitle());
            // 信息金额
            viewHolder.viewHolderMoney.setText(StringUtil.formatMoney(rowInfo.getMoney()));
            //投资人数
            viewHolder.viewHolderPeopleNumber.setText("投资人数:"+rowInfo.getPeopleNumber());
            //期限
            viewHolder.viewHolderData.setText(rowInfo.getData() + "期限");
            //年化
            viewHolder.viewHolderApr.setText("年化" + rowInfo.getApr() + "%");
            //提示
            viewHolder.tvReimburstTip.setText(rowInfo.getStatus());
            // Re-registered on each bind so a recycled row navigates to the project it currently
            // shows.
            viewHolder.rlHolder.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The event label embeds the project id, so each project is counted separately
                    // under the one event name.
                    EventTracker.onEvent(context, "UserPayment_To_Projects_Detail",
                            "Click_"+ rowInfo.getProjectId());
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    // The project id must be a decimal string that fits in a long; otherwise
                    // Long.parseLong throws when the row is tapped.
                    intent.putExtra("productId", Long.parseLong(rowInfo.getProjectId()));
                    intent.putExtra("productName", rowInfo.getTitle());
                    context.startActivity(intent);
                }
            });
        }
        return v;
    }

    /**
     * Caches a project row's child views and is stored as that row's tag.
     */
    private static class ViewHolder {
        private TextView viewHolderTitle;
        private TextView viewHolderMoney;
        private TextView viewHolderPeopleNumber;
        private TextView viewHolderData;
        private TextView viewHolderApr;
        private TextView tvReimburstTip;
        private RelativeLayout rlHolder;
    }

    private static class AccountHolder {
        private NumChangeTextView transferAccumulatedCount;
        private TextView remainder;
        private TextView tvRemainderMoneyUnit; /*单位*/
    }
}
