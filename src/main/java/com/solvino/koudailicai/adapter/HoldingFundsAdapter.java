/*
 * Shows held funds in a list with two row layouts, chosen by each record's info type. Type 0, or a
 * null record, gets a header row with the total held amount. Every other type gets a fund row with
 * profit or loss, market value, cost, net value, share count and a label. Tapping a fund row opens
 * WebViewActivity at a page URL with the fund's hid appended as an id parameter. That URL lives in
 * one adapter field that parseUrl refreshes on each fund-row bind, before the click listener is
 * attached.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.HoldingFundsInfo;
import com.solvino.koudailicai.lib.ui.NumChangeTextView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;

import java.text.DecimalFormat;
import java.util.List;

public class HoldingFundsAdapter extends ArrayAdapter
{
    private List<HoldingFundsInfo> item;
    private LayoutInflater layoutInflater = null;
    /**
     * Number of row layouts. getInfoType must return only 0 or 1, since ListView recycling
     * requires types below getViewTypeCount.
     */
    final int VIEW_TYPE = 2;
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    private Context context;
    /**
     * Shared by all rows and read when a row is clicked, so a click uses whatever parseUrl last
     * stored.
     */
    private String url ;

    public HoldingFundsAdapter(Context context, int textViewResourceId, List<HoldingFundsInfo> item)
    {
        super(context, textViewResourceId, item);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.item = item;

    }

    @Override
    public int getItemViewType(int position)
    {
        HoldingFundsInfo info = item.get(position);
        // A null record is treated as the header type, which is why the fund branch below can read
        // info without a null check.
        return (info != null ? info.getInfoType() : TYPE_1);
    }

    @Override
    public int getViewTypeCount()
    {
        return VIEW_TYPE;
    }

    @Override
    public int getCount()
    {
        return item.size();
    }

    @Override
    public Object getItem(int position)
    {
        return item.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Uses the record's own id rather than its position.
        return item.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final HoldingFundsInfo info = item.get(position);
        int type = getItemViewType(position);
        // Any type other than TYPE_1 falls through to the fund layout, so a recycled view always
        // matches the layout of its type.
        if (type == TYPE_1) {
            final HoldingHeadHolder holder ;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.activity_myproject_head, null);
                holder = new HoldingHeadHolder();
                holder.remaindermoney = (NumChangeTextView) convertView.findViewById(R.id.remaindermoney);
                holder.remainder = (TextView) convertView.findViewById(R.id.remainder);
                convertView.setTag(holder);
            } else {
                holder = (HoldingHeadHolder) convertView.getTag();
            }

            holder.remainder.setText("持有总金额");
            // The label is always set, but the amount is only refreshed for a non-null record, so
            // a recycled header with a null record keeps its old amount.
            if (info != null) {
                holder.remaindermoney.setNumText(StringUtil.formatAmount(info.getTradeTotalMoney()));
            }

        } else {

            final HoldingFundsHolder holder ;
            if (convertView == null) {
                //实例化布局文件...
                convertView = layoutInflater.inflate(R.layout.activity_adapter_holding_funds, null);
                holder = new HoldingFundsHolder();
                holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.profitAndLoss = (TextView) convertView.findViewById(R.id.profitAndLoss);
                holder.marketValue = (TextView) convertView.findViewById(R.id.marketValue);
                holder.cost = (TextView) convertView.findViewById(R.id.cost);
                holder.netWorth = (TextView) convertView.findViewById(R.id.netWorth);
                holder.holdShare = (TextView) convertView.findViewById(R.id.holdShare);
                holder.project_status = (TextView) convertView.findViewById(R.id.project_status);
                convertView.setTag(holder);
            } else {
                holder = (HoldingFundsHolder) convertView.getTag();
            }

            holder.title.setText(info.getFund_name());
            // An empty profit is written back to the record as "0.00" and shown as "+0.00元".
            // Otherwise the raw value is divided by 100 and shown to two decimals: "-1234" shows
            // "-12.34" in the loss color, and "500" shows "+5.00" in the gain color. Zero takes
            // the gain branch, and negatives get their minus sign from the formatter.
            if (StringUtil.isEmpty(info.getFlow_profit())) {
                info.setFlow_profit("0.00");
                holder.profitAndLoss.setText(Html.fromHtml("<font color=\"#f03232\">+0.00元</font>"));
            } else if (Double.parseDouble(info.getFlow_profit()) < 0) {
                holder.profitAndLoss.setText(Html.fromHtml("<font color=\"#2ccc91\">" + new DecimalFormat("0.00").format(Double.parseDouble(info.getFlow_profit()) / 100) + "元</font>"));
            } else {
                holder.profitAndLoss.setText(Html.fromHtml("<font color=\"#f03232\">+" + new DecimalFormat("0.00").format(Double.parseDouble(info.getFlow_profit()) / 100) + "元</font>"));
            }
            holder.marketValue.setText(StringUtil.formatAmount(info.getMarket_value()) + "元");
            holder.cost.setText(StringUtil.formatAmount(info.getHolding_cost()) + "元");
            // This keeps at most three decimals. For example, "1.23456" has its dot at index 1 and
            // becomes "1.234". A value with fewer than three digits after the dot is shown
            // whole.
            holder.netWorth.setText(info.getFund_nav().substring(0, Math.min(info.getFund_nav().length(), info.getFund_nav().indexOf(".") + 4)));
            holder.holdShare.setText(info.getBalance() + "份");
            // Type "1" is labelled as income per ten thousand shares; any other type, including
            // null, as fund net value.
            if ("1".equals(info.getType())) {
                holder.project_status.setText("万份收益");
            } else {
                holder.project_status.setText("基金净值");
            }
            // Runs before the listener is created so the shared url field is set before any click
            // can read it.
            parseUrl();

            holder.rl.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("title", info.getFund_name());
                    // The fund's hid is appended as an id query parameter to the shared page URL.
                    intent.putExtra("url",url+"?id=" + info.getHid());
                    context.startActivity(intent);
                }
            });


        }

        return convertView;
    }

    private static class HoldingHeadHolder
    {
        private NumChangeTextView remaindermoney;
        private TextView remainder;
    }

    private static class HoldingFundsHolder
    {
        private RelativeLayout rl;
        private TextView title;
        private TextView profitAndLoss;
        private TextView marketValue;
        private TextView cost;
        private TextView netWorth;
        private TextView holdShare;
        private TextView project_status;
    }

    /**
     * Takes global config value 116 only once the config is ready. If the result is empty, a
     * built-in address is used instead. When the config is not ready, a previously stored
     * non-empty url is kept unchanged.
     */
    private void parseUrl()
    {
        if(KDLCApplication.instance.isConfigReady())
            url = KDLCApplication.instance.getGlobalConfigValue(116);
        if(StringUtil.isEmpty(url))
            url = "https://deposit.wealthapp.example/fund/fund-redeem";
    }
}
