/*
 * Shows the user's chosen funds as rows with name, fund id, current value and a colored change
 * rate. The constructor reads the screen width from preferences once, and each new row sets its
 * title to half of that width. getView reuses rows through a holder kept in the view tag. setFunds
 * swaps the list and asks for a redraw.
 */
package com.solvino.module.userhall.myfunds.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.userhall.myfunds.bean.ZiXuanFundsInfo;

import java.util.List;

/**
 * 自选基金列表适配器
 *
 */
public class CustomizeFundsAdapter extends ArrayAdapter {

    private LayoutInflater inflater = null;
    private Context context;
    private List<ZiXuanFundsInfo> funds;
    /**
     * Read once in the constructor and used for every new row's title width.
     */
    private int screenWidth;//屏幕宽度

    private static class CustomizeFundsViewHolder{
        private RelativeLayout rootLayout;//根布局
        private TextView title;//基金名称
        private TextView netWorth;//基金id
        private TextView annual;//当前净值
        private TextView annualValue;//涨跌幅
    }

    public CustomizeFundsAdapter(Context context, int textViewResourceId, List objs){
        super(context, textViewResourceId, objs);
        this.context = context;
        // Integer.parseInt throws NumberFormatException when the "screenWidth" preference is null
        // or not an integer string, so that value must be stored before this adapter is built.
        screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenWidth"));
        inflater = LayoutInflater.from(context);
        // getCount, getItem and getView all read this field rather than the ArrayAdapter's own
        // list, so replacing it in setFunds changes what they show.
        funds = objs;
    }

    @Override
    public int getCount() {
        return funds.size();
    }

    @Override
    public Object getItem(int position) {
        return funds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the fund's own id, not its position.
        return funds.get(position).getId();
    }

    @Override
    public View getView(int position, View view,final ViewGroup parent){
        final ZiXuanFundsInfo fi = funds.get(position);
        CustomizeFundsViewHolder customizeFundsViewHolder;
        if(view==null){
            view = inflater.inflate(R.layout.activity_adapter_customize_funds, null);
            customizeFundsViewHolder = new CustomizeFundsViewHolder();
            customizeFundsViewHolder.rootLayout = (RelativeLayout)view.findViewById(R.id.rl);
            customizeFundsViewHolder.title = (TextView) view.findViewById(R.id.title);
            customizeFundsViewHolder.netWorth = (TextView) view.findViewById(R.id.netWorth);
            customizeFundsViewHolder.annual = (TextView) view.findViewById(R.id.annual);
            customizeFundsViewHolder.annualValue = (TextView) view.findViewById(R.id.annual_value);
            //标题宽度为屏幕宽度的一半
            customizeFundsViewHolder.title.getLayoutParams().width = screenWidth / 2;
            view.setTag(customizeFundsViewHolder);
        }else{
            customizeFundsViewHolder = (CustomizeFundsViewHolder)view.getTag();
        }

        // A null field shows as empty text, not as "null".
        customizeFundsViewHolder.title.setText(fi.getFund_name()==null?"":fi.getFund_name());
        customizeFundsViewHolder.annual.setText(fi.getNav()==null?"":fi.getNav());
        customizeFundsViewHolder.netWorth.setText(fi.getFund_id()==null?"":fi.getFund_id());

        // The sign of getDSortRate picks the display, while getSort_rate supplies the text. Zero
        // and up shows red, exactly -1000 shows grey dashes, and any other negative shows green.
        // For example, -2.5 gives green "-2.5%". Because the >= 0 test runs first, -1000 can only
        // reach the grey branch.
        if(fi.getDSortRate() >=0){
            customizeFundsViewHolder.annualValue.setText(Html.fromHtml("<font color=\"#f03232\">"+fi.getSort_rate()+"%</font>"));
        } else if (fi.getDSortRate() == -1000d) {

            customizeFundsViewHolder.annualValue.setText(Html.fromHtml("<font color=\"#dddddd\">  --  </font>"));
        } else{
            customizeFundsViewHolder.annualValue.setText(Html.fromHtml("<font color=\"#2ccc91\">"+fi.getSort_rate()+"%</font>"));
        }

        return view;
    }

    public List<ZiXuanFundsInfo> getFunds() {
        return funds;
    }

    public void setFunds(List<ZiXuanFundsInfo> funds) {
        this.funds = funds;
        // Asks the list to redraw with the new data.
        this.notifyDataSetChanged();
    }

}
