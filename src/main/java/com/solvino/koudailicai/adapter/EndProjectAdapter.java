/*
 * Feeds a list view of finished investment projects in which each AccountFinishedInfo is shown
 * either as a key/value summary header or as a project card, chosen by its info type. getView
 * inflates the layout for that type once per recycled view, caches child views in a holder set as
 * the view's tag, then rebinds texts and a click handler on each call. A project card switches
 * between profit labels and transfer labels based on the item's split flag. A tap opens one of two
 * detail screens depending on whether the item carries a url.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.AccountFinishedInfo;
import com.solvino.koudailicai.domain.AccountMyProjectBean;
import com.solvino.koudailicai.lib.ui.NumChangeTextView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.selfcenter.profit.NewProfitsDetailActivity;
import com.solvino.koudailicai.view.selfcenter.profit.ProfitsDetailActivity;

import java.text.DecimalFormat;
import java.util.List;

public class EndProjectAdapter extends ArrayAdapter {
    /**
     * Same list reference as the superclass; count, item lookup, row ids and binding all read it.
     */
    private List<AccountFinishedInfo> item;
    private LayoutInflater layoutInflater = null;
    final int VIEW_TYPE = 2;
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    private Context context;
    private double rollout_list_height = 0.1;

    public EndProjectAdapter(Context context, int resource, List fendian) {
        super(context, resource, fendian);

        this.context = context;
        // 布局加载器
        layoutInflater = LayoutInflater.from(context);
        this.item = fendian;
    }

    @Override
    public int getItemViewType(int position) {
        AccountFinishedInfo finish = item.get(position);
        if (null != finish) {
            // Types must lie in 0..getViewTypeCount()-1, so the info type must be 0 for the header
            // or 1 for a card; a null entry uses the header type.
            return finish.getInfoType();
        }
        return TYPE_1;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public int getCount() {
        return item.size();
    }

    @Override
    public Object getItem(int position) {
        return item.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the item's own id, so it follows the item rather than its position in the
        // list.
        return item.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AccountFinishedInfo items = item.get(position);
        if (getItemViewType(position) == TYPE_1) {
            AccountHeadHolder accountHolder;
            if (null == convertView) {
                convertView = layoutInflater.inflate(R.layout.activity_myproject_head, null);
                accountHolder = new AccountHeadHolder();
                accountHolder.transferAccumulatedCount = (NumChangeTextView) convertView.findViewById(R.id.remaindermoney);
                accountHolder.remainder = (TextView) convertView.findViewById(R.id.remainder);
                convertView.setTag(accountHolder);
            } else {
                accountHolder = (AccountHeadHolder) convertView.getTag();
            }

            accountHolder.remainder.setText(items.getKey());
            // The pattern groups thousands and keeps two decimals, e.g. 1234.5 formats as
            // "1,234.50"; it is handed to the number view together with the formatted money text.
            accountHolder.transferAccumulatedCount.setNumText(StringUtil.formatMoney(items.getValue()), new DecimalFormat("#,##0.00"));

        } else {
            FinishedHolder fendianHolder;
            if (null == convertView) {
                convertView = layoutInflater.inflate(R.layout.activity_account_finish_info, null);
                fendianHolder = new FinishedHolder();
                fendianHolder.fhListview = (RelativeLayout) convertView.findViewById(R.id.rl_fill);
                fendianHolder.title = (TextView) convertView.findViewById(R.id.title);
                fendianHolder.receivedmoney = (TextView) convertView.findViewById(R.id.receivedmoney);
                fendianHolder.data = (TextView) convertView.findViewById(R.id.data);
                fendianHolder.earnings = (TextView) convertView.findViewById(R.id.earnings);
                fendianHolder.acceptMoney = (TextView) convertView.findViewById(R.id.acceptMoney);
                fendianHolder.status = (TextView) convertView.findViewById(R.id.status);
                fendianHolder.transfer_cost_fee_label = (TextView) convertView.findViewById(R.id.transfer_cost_fee_label);
                fendianHolder.transfer_cost_fee = (TextView) convertView.findViewById(R.id.transfer_cost_fee);
                fendianHolder.outstandingReturns = (TextView) convertView.findViewById(R.id.outstandingReturns);
                fendianHolder.collectedMoney = (TextView) convertView.findViewById(R.id.collectedMoney);
                fendianHolder.updated_at = (TextView) convertView.findViewById(R.id.updated_at);
                // Both label texts are read from the freshly inflated layout once, before any item
                // can change them, so a recycled card can later restore the default labels after
                // it has shown transfer labels.
                fendianHolder.outstandingReturnsLabel = fendianHolder.outstandingReturns.getText();
                fendianHolder.collectedMoneyLabel = fendianHolder.collectedMoney.getText();
                convertView.setTag(fendianHolder);
            } else {
                fendianHolder = (FinishedHolder) convertView.getTag();
            }

            fendianHolder.title.setText(items.getProject_name());
            fendianHolder.status.setText(items.getStatus_label());

            fendianHolder.receivedmoney.setText(StringUtil.formatMoney(items.getTotal_money()) + "元");
            fendianHolder.data.setText(items.getLast_repay_date());
            // Profit and invested amounts are written first and are overwritten below when the
            // item carries transfer info.
            fendianHolder.earnings.setText(StringUtil.formatMoney(items.getFinish_profits()) + "元");
            fendianHolder.acceptMoney.setText(StringUtil.formatMoney(items.getInvest_money()) + "元");

            // 投资列表返回转让信息
            if (items.getShow_split_info() == 1) {
                fendianHolder.outstandingReturns.setText("转让总金额");
                fendianHolder.collectedMoney.setText("已转让金额");

                fendianHolder.earnings.setText(StringUtil.formatMoney(items.getAssign_money()) + "元");
                fendianHolder.acceptMoney.setText(StringUtil.formatMoney(items.getAssign_finished_money()) + "元");
            } else {
                fendianHolder.outstandingReturns.setText(fendianHolder.outstandingReturnsLabel);
                fendianHolder.collectedMoney.setText(fendianHolder.collectedMoneyLabel);
            }

            // P_type is compared as the string "2"; that type gets the redeemed label, and every
            // other value, null included, gets the repayment-completed label.
            if ("2".equals(items.getP_type())) {
                fendianHolder.updated_at.setText("已赎回");
            } else {
                fendianHolder.updated_at.setText("还款日（已完成还款）");
            }

            // A new listener is set on every bind so that a recycled card opens the item it now
            // shows, reached through the final items variable captured by the listener.
            fendianHolder.fhListview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty url, as judged by StringUtil.isEmpty, sends the ids as separate
                    // extras plus the isEndProject marker to the older detail screen. Otherwise
                    // the fields are copied into an AccountMyProjectBean and passed as a
                    // Parcelable under newprofitsBundle.
                    if (StringUtil.isEmpty(items.getUrl())) {
                        // 老版本
                        Intent intent = new Intent(context, ProfitsDetailActivity.class);
                        intent.putExtra("profitId", items.getProfits_id());
                        intent.putExtra("invest_id", items.getInvest_id());
                        intent.putExtra("isEndProject", "isEnd");
                        context.startActivity(intent);
                    } else {
                        // 跳转新的页面
                        Intent intent = new Intent(context, NewProfitsDetailActivity.class);
                        AccountMyProjectBean accountbean = new AccountMyProjectBean();
                        accountbean.setUrl(items.getUrl());
                        // Invest and profit ids become strings by concatenation with "", e.g. 42
                        // becomes "42", since these bean setters are given text.
                        accountbean.setInvest_id(items.getInvest_id() + "");
                        accountbean.setProfits_id(items.getProfits_id() + "");
                        accountbean.setProject_id(items.getProject_id());
                        accountbean.setProject_name(items.getProject_name());
                        accountbean.setProject_son_desc("");
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("newprofitsBundle", accountbean);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Holds a project card's child views plus the layout's original label texts, so binding
     * neither repeats findViewById nor loses the default labels.
     */
    private static class FinishedHolder {
        private TextView title;
        private TextView status;
        private TextView receivedmoney;
        private TextView data;
        private TextView transfer_cost_fee_label;//转让总价标志
        private TextView transfer_cost_fee; //转让总价
        private TextView earnings;// 收益
        private TextView acceptMoney;// 接受转让金额

        private RelativeLayout fhListview;
        private TextView outstandingReturns; //待还收益  已转让总金额
        private TextView collectedMoney; // 已收收益 已转让金额
        private CharSequence outstandingReturnsLabel;
        private CharSequence collectedMoneyLabel;

        private TextView updated_at;
    }

    /**
     * Holds the header's label and amount views for reuse across recycled header rows.
     */
    private static class AccountHeadHolder {
        private TextView remainder;
        private NumChangeTextView transferAccumulatedCount;
    }
}
