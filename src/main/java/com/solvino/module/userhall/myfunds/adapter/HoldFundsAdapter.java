/*
 * Shows held funds as one list mixing three row kinds: a summary head, one row per fund, and empty
 * or history rows. Each entry's own info type chooses its row kind, and each kind has its own
 * layout and holder kept in the view tag. Signed amounts are parsed as numbers to pick red for
 * zero and up or green for below zero. The public profitMode switches fund rows between showing
 * yesterday's profit and showing only the day rate.
 */
package com.solvino.module.userhall.myfunds.adapter;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.ui.NumChangeTextView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.module.userhall.myfunds.bean.HoldFundsInfo;

import java.util.List;

/**
 * 持有基金列表适配器
 *
 */
public class HoldFundsAdapter extends ArrayAdapter {


    private Context context;
    private List<HoldFundsInfo> holdFunds;
    private LayoutInflater inflater = null;

    //种类
    final int viewTypeCount = 3;
    /**
     * These values must match what HoldFundsInfo.getInfoType returns, since that value is used as
     * the row type directly.
     */
    final int TYPE_HEAD = 0;
    final int TYPE_ITEM = 1;
    final int TYPE_EMPTY = 2;
    @Override
    public int getItemViewType(int position) {

        // A null entry counts as a head row. Any type returned must fall in 0..2, because the list
        // only accepts values below getViewTypeCount.
        HoldFundsInfo holdFundsInfo = holdFunds.get(position);

        if(holdFundsInfo!=null){
            return holdFundsInfo.getInfoType();
        }
        return TYPE_HEAD;
    }
    private static class HoldFundsEmptyViewHolder{
        private TextView emptyText;
    }
    private static class HoldFundsHeadViewHolder{
        private NumChangeTextView totalMoney;
        private TextView underwayAmount;//待确认金额
        private TextView flowProfitAll;//收益
        private TextView flowProfitYesterday;
    }
    private static class HoldFundsItemViewHolder{
        private RelativeLayout rootLayout;
        private RelativeLayout yesterdayProfitLayout;//昨日收益
        private TextView titleView;
        private TextView money;
        private TextView profitYesterday;
        private TextView dayRate;
        private TextView flowProfit;
        private View dividerLine;
    }

    public HoldFundsAdapter(Context context, int textViewResourceId, List objs) {
        super(context, textViewResourceId, objs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.holdFunds = objs;
    }

    @Override
    public int getViewTypeCount() {
        // With three types declared, the list only passes back a reused view of the same type, so
        // the tag casts below match their kind.
        return viewTypeCount;
    }

    @Override
    public int getCount() {
        return holdFunds.size();
    }

    @Override
    public Object getItem(int position) {
        return holdFunds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the entry, so getItem and getItemId fail the same way on a null entry.
        return holdFunds.get(position).getId();
    }

    /**
     * Only 0 is tested in getView; the default 5 and any other value take the non-zero path.
     */
    private int profitMode = 5;

    public int getProfitMode() {
        return profitMode;
    }

    public void setProfitMode(int profitMode) {
        this.profitMode = profitMode;
    }

    @Override
    public View getView(int position, View view,final ViewGroup parent) {
        final HoldFundsInfo fi = holdFunds.get(position);
        int type = getItemViewType(position);
        if(type == TYPE_HEAD){
            HoldFundsHeadViewHolder headViewHolder;
            if(view==null){
                view = inflater.inflate(R.layout.activity_funds_new_head, null);
                headViewHolder = new HoldFundsHeadViewHolder();
                headViewHolder.totalMoney = (NumChangeTextView)view.findViewById(R.id.trade_total_money);
                headViewHolder.underwayAmount = (TextView)view.findViewById(R.id.underway_amount_all);
                headViewHolder.flowProfitAll = (TextView)view.findViewById(R.id.flow_profit_all);
                headViewHolder.flowProfitYesterday = (TextView)view.findViewById(R.id.flow_profit_yesterday);
                view.setTag(headViewHolder);
            }else{
                headViewHolder = (HoldFundsHeadViewHolder)view.getTag();
            }
            headViewHolder.totalMoney.setNumText(StringUtil.getFormatString(String.valueOf(fi.getTrade_total_money())));
            // Double.valueOf throws NumberFormatException on a non-numeric string and
            // NullPointerException on null, so these amount strings must hold numbers. Zero and up
            // shows red, and below zero shows green. Unlike the profit lines, no "+" is added
            // here.
            if(Double.valueOf(fi.getUnderway_amount_all())>=0){
                headViewHolder.underwayAmount.setText(Html.fromHtml("待确认金额（元）    <font color=\"#f03232\">"+StringUtil.getFormatString(fi.getUnderway_amount_all())+"</font>"));
            }else{
                headViewHolder.underwayAmount.setText(Html.fromHtml("待确认金额（元）    <font color=\"#2ccc91\">"+StringUtil.getFormatString(fi.getUnderway_amount_all())+"</font>"));
            }
            if(Double.valueOf(fi.getFlow_profit_all())>=0){
                // A "+" is added only in the red branch; a negative value brings its own minus
                // sign. For example, "12.5" shows as red "+12.5" and "-3" as green "-3", each
                // after StringUtil formatting.
                headViewHolder.flowProfitAll.setText(Html.fromHtml("累计盈亏：<font color=\"#f03232\">+"+StringUtil.getFormatString(fi.getFlow_profit_all())+"</font>"));
            }else{
                headViewHolder.flowProfitAll.setText(Html.fromHtml("累计盈亏：<font color=\"#2ccc91\">"+StringUtil.getFormatString(fi.getFlow_profit_all())+"</font>"));
            }
            if(Double.valueOf(fi.getFlow_profit_yesterday())>=0){
                headViewHolder.flowProfitYesterday.setText(Html.fromHtml("昨日盈亏：<font color=\"#f03232\">+"+StringUtil.getFormatString(fi.getFlow_profit_yesterday())+"</font>"));
            }else{
                headViewHolder.flowProfitYesterday.setText(Html.fromHtml("昨日盈亏：<font color=\"#2ccc91\">"+StringUtil.getFormatString(fi.getFlow_profit_yesterday())+"</font>"));
            }


            // A value of 0 shows yesterday's line and right-aligns the total beside it. Any other
            // value hides the line with GONE and centers the total in the freed space.
            if(fi.getIs_show_yesterday_profit()==0){
                headViewHolder.flowProfitYesterday.setVisibility(View.VISIBLE);
                headViewHolder.flowProfitAll.setGravity(Gravity.RIGHT);
            }else{
                headViewHolder.flowProfitYesterday.setVisibility(View.GONE);
                headViewHolder.flowProfitAll.setGravity(Gravity.CENTER);
            }

        }else if(type == TYPE_ITEM){
            HoldFundsItemViewHolder holdFundsViewHolder;
            if(view==null){
                view = inflater.inflate(R.layout.activity_adapter_hold_funds, null);
                holdFundsViewHolder = new HoldFundsItemViewHolder();
                holdFundsViewHolder.rootLayout = (RelativeLayout)view.findViewById(R.id.rl);
                holdFundsViewHolder.yesterdayProfitLayout = (RelativeLayout)view.findViewById(R.id.rl_profit_yesterday);
                holdFundsViewHolder.titleView = (TextView) view.findViewById(R.id.title);
                holdFundsViewHolder.money = (TextView)view.findViewById(R.id.value1);
                holdFundsViewHolder.profitYesterday = (TextView)view.findViewById(R.id.value2);
                holdFundsViewHolder.dayRate = (TextView)view.findViewById(R.id.profit_value2);
                holdFundsViewHolder.flowProfit = (TextView)view.findViewById(R.id.value3);
                holdFundsViewHolder.dividerLine = view.findViewById(R.id.view_line);
                view.setTag(holdFundsViewHolder);
            }else{
                holdFundsViewHolder = (HoldFundsItemViewHolder)view.getTag();
            }
            // Title text is built as name(id).
            holdFundsViewHolder.titleView.setText(fi.getFund_name() +"("+fi.getFund_id()+")");
            holdFundsViewHolder.money.setText(StringUtil.getFormatString(String.valueOf(fi.getMoney())));

            // The divider is hidden on the last row and when the next entry is a non-item row, and
            // shown otherwise, including when the next entry is null. For example, in [head, item,
            // item, empty], position 1 shows its divider and position 2 hides it.
            if(position+1 >= holdFunds.size() || (holdFunds.get(position+1) != null && TYPE_ITEM != holdFunds.get(position+1).getInfoType())){
                holdFundsViewHolder.dividerLine.setVisibility(View.GONE);
            }else{
                holdFundsViewHolder.dividerLine.setVisibility(View.VISIBLE);
            }
            // Mode 0 shows yesterday's profit. Funds of type "1" get no day rate, and other funds
            // also get the day rate in parentheses. In any other mode, type "1" hides the
            // yesterday block, and other funds clear the profit text and show the rate without
            // parentheses.
            if(profitMode == 0){
                //类型为1时不显示收益率
                if("1".equals(fi.getType())){
                    if(Double.valueOf(fi.getProfit_yesterday())>=0){
                        holdFundsViewHolder.profitYesterday.setText(Html.fromHtml("<font color=\"#f03232\">+"+StringUtil.getFormatString(fi.getProfit_yesterday())+"</font>"));
                    }else{
                        holdFundsViewHolder.profitYesterday.setText(Html.fromHtml("<font color=\"#2ccc91\">"+StringUtil.getFormatString(fi.getProfit_yesterday())+"</font>"));
                    }
                    holdFundsViewHolder.dayRate.setText("");
                    holdFundsViewHolder.yesterdayProfitLayout.setVisibility(View.VISIBLE);
                }else{
                    if(Double.valueOf(fi.getProfit_yesterday())>=0){
                        holdFundsViewHolder.profitYesterday.setText(Html.fromHtml("<font color=\"#f03232\">+"+StringUtil.getFormatString(fi.getProfit_yesterday())+"</font>"));
                    }else{
                        holdFundsViewHolder.profitYesterday.setText(Html.fromHtml("<font color=\"#2ccc91\">"+StringUtil.getFormatString(fi.getProfit_yesterday())+"</font>"));
                    }
                    if(Double.valueOf(fi.getDay_rate())>=0){
                        holdFundsViewHolder.dayRate.setText(Html.fromHtml("<font color=\"#f03232\">("+fi.getDay_rate()+"%)</font>"));
                    }else{
                        holdFundsViewHolder.dayRate.setText(Html.fromHtml("<font color=\"#2ccc91\">("+fi.getDay_rate()+"%)</font>"));
                    }
                    holdFundsViewHolder.yesterdayProfitLayout.setVisibility(View.VISIBLE);
                }

            }else{
                if("1".equals(fi.getType())){
                    // INVISIBLE keeps the block's space so the columns stay aligned; the texts
                    // inside are not reset.
                    holdFundsViewHolder.yesterdayProfitLayout.setVisibility(View.INVISIBLE);
                }else{
                    holdFundsViewHolder.profitYesterday.setText("");
                    if(Double.valueOf(fi.getDay_rate())>=0){
                        holdFundsViewHolder.dayRate.setText(Html.fromHtml("<font color=\"#f03232\">"+fi.getDay_rate()+"%</font>"));
                    }else{
                        holdFundsViewHolder.dayRate.setText(Html.fromHtml("<font color=\"#2ccc91\">"+fi.getDay_rate()+"%</font>"));
                    }
                    holdFundsViewHolder.yesterdayProfitLayout.setVisibility(View.VISIBLE);
                }
            }
            // Cumulative profit follows the same sign and color rule as the head's profit lines.
            if(Double.valueOf(fi.getFlow_profit())>=0){
                holdFundsViewHolder.flowProfit.setText(Html.fromHtml("<font color=\"#f03232\">+"+StringUtil.getFormatString(fi.getFlow_profit())+"</font>"));
            }else{
                holdFundsViewHolder.flowProfit.setText(Html.fromHtml("<font color=\"#2ccc91\">"+StringUtil.getFormatString(fi.getFlow_profit())+"</font>"));
            }
        }else{
            // Within the third row type, a fund name of exactly "k" selects the holding history
            // layout. That layout is inflated anew each time and gets no holder tag.
            if("k".equals(fi.getFund_name())){
                //显示持有历史
                view = inflater.inflate(R.layout.layout_userhall_myfunds_holdhistory, null);
            }else{
                HoldFundsEmptyViewHolder holdFundsViewHolder;
                // A reused third-type view may be the untagged history layout, so the tag type is
                // checked before casting, and the row is rebuilt when it does not match.
                if(view==null || !(view.getTag() instanceof HoldFundsEmptyViewHolder)){
                    view = inflater.inflate(R.layout.no_data_fund_hold, null);
                    holdFundsViewHolder = new HoldFundsEmptyViewHolder();
                    view.setTag(holdFundsViewHolder);
                }else{
                    holdFundsViewHolder = (HoldFundsEmptyViewHolder)view.getTag();
                }
            }


        }

        // Every branch leaves a non-null view here, either reused or newly inflated.
        return view;
    }

}
