/*
 * Binds a list of WithdrawListWithTimeBillInfo rows to a list widget, and each row gets one of two
 * layouts chosen by the item's type value. A header row shows a word and a formatted money amount.
 * A withdrawal row shows the amount, bank name, status label, creation time, fee, and a three-step
 * progress track. getView asks getItemViewType for the row's type and reuses convertView only when
 * its tag holds the matching holder class; otherwise it inflates a fresh view, then fills it. The
 * list reference passed to the constructor is given to the superclass and also kept in a field,
 * which getCount, getItem and getItemId read directly. The progress track's texts, colours and
 * icons are picked from the record's status string, and the detail area is collapsed on every
 * bind.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.WithdrawListWithTimeBillInfo;
import com.solvino.koudailicai.lib.ui.NumChangeTextView;
import com.solvino.koudailicai.util.StringUtil;

import java.util.List;

/**
 * Raw ArrayAdapter whose count, items and ids all come from chargeListInfo. Row views are built
 * from this class's own layouts rather than the superclass's text view resource.
 */
public class WithdrawListWithTimeBillAdapter extends ArrayAdapter {

    /**
     * Same list object handed to super, so adding or removing items in it changes what getCount
     * reports on its next call.
     */
    private List<WithdrawListWithTimeBillInfo> chargeListInfo;
    private LayoutInflater layoutInflater = null;
    /**
     * These are instance fields, but because they are final and initialised with literals they are
     * constant expressions, which is what lets getView use them as switch case labels.
     */
    private final int TYPE_1 = 0; // 标题，余额 也就是最上面的
    private final int TYPE_2 = 1; // 提现流水，也就是中间的列表流水
    private final int TYPE_3 = 2;

    /**
     * textViewResourceId is only forwarded to super; getView inflates activity_mymoney_head or
     * activity_withdraw_item_bill itself and never uses that resource.
     */
    public WithdrawListWithTimeBillAdapter(Context context, int textViewResourceId, @SuppressWarnings("rawtypes") List chargeListInfo) {

        super(context, textViewResourceId, chargeListInfo);

        layoutInflater = LayoutInflater.from(context);
        this.chargeListInfo = chargeListInfo;
    }

    @Override
    public int getItemViewType(int position) {

        // A null entry falls back to TYPE_1. Otherwise the item's getTypeInfo() value is returned
        // as is, so it must be 0, 1 or 2 to match a case in getView.
        WithdrawListWithTimeBillInfo info = chargeListInfo.get(position);
        int result = TYPE_1;
        if (info != null) {
            result = info.getTypeInfo();
        }
        return result;
    }

    @Override
    public int getCount() {
        return chargeListInfo.size();
    }

    @Override
    public Object getItem(int pos) {
        return chargeListInfo.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Reads the id through getWithdrawListInfo(), so every row asked for an id must carry
        // withdraw info.
        return chargeListInfo.get(pos).getWithdrawListInfo().getId();
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        WithdrawListWithTimeBillInfo info = chargeListInfo.get(pos);
        // The type is read from getItemViewType so that recycling and binding use the same
        // decision.
        int type = getItemViewType(pos);
        ViewHolder holder;
        AccountHeadHolder accHolder;
        switch (type) {
            case TYPE_1:
                // No recycled view: inflate the header layout, look up its two views once, and
                // store them in the tag so later binds skip findViewById.
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.activity_mymoney_head, null);
                    accHolder = new AccountHeadHolder();
                    accHolder.transferAccumulatedCount = (NumChangeTextView) convertView.findViewById(R.id.remaindermoney);
                    accHolder.remainder = (TextView) convertView.findViewById(R.id.remainder);
                    convertView.setTag(accHolder);
                } else {
                    // A recycled view can carry the withdrawal row's ViewHolder. The instanceof
                    // check stops it being cast to AccountHeadHolder and inflates a new header
                    // view instead.
                    if (convertView.getTag() instanceof AccountHeadHolder) {
                        accHolder = (AccountHeadHolder) convertView.getTag();
                    } else {
                        convertView = layoutInflater.inflate(R.layout.activity_mymoney_head, null);
                        accHolder = new AccountHeadHolder();
                        accHolder.transferAccumulatedCount = (NumChangeTextView) convertView.findViewById(R.id.remaindermoney);
                        accHolder.remainder = (TextView) convertView.findViewById(R.id.remainder);
                        convertView.setTag(accHolder);
                    }
                }
                accHolder.remainder.setText(info.getWord());// “余额”两个字
                // The money value is formatted by StringUtil.formatMoney and then shown through
                // NumChangeTextView.setNumText, not plain setText.
                accHolder.transferAccumulatedCount.setNumText(StringUtil.formatMoney(info.getMoney()));
                break;
            case TYPE_2:
                // Same pattern as the header case: inflate, cache every view of the withdrawal row
                // in a ViewHolder, and store it as the tag.
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.activity_withdraw_item_bill, null);
                    holder = new ViewHolder();
                    holder.tvWithdrawMoney = (TextView) convertView.findViewById(R.id.tv_withdraw_money);
                    holder.bankName = (TextView) convertView.findViewById(R.id.bank_name);
                    holder.tvWithdrawTitle = (TextView) convertView.findViewById(R.id.tv_withdraw_title);
                    holder.tvWithdrawTime = (TextView) convertView.findViewById(R.id.tv_withdraw_time);
                    holder.poundageMoney = (TextView) convertView.findViewById(R.id.poundagemoney);
                    holder.down = (RelativeLayout)convertView.findViewById(R.id.down);
                    holder.sqStatus=(TextView)convertView.findViewById(R.id.sqStatus);
                    holder.sqTime=(TextView) convertView.findViewById(R.id.sqTime);
                    holder.shStatus=(TextView)convertView.findViewById(R.id.shStatus);
                    holder.shTime=(TextView)convertView.findViewById(R.id.shTime);
                    holder.txStatus=(TextView)convertView.findViewById(R.id.txStatus);
                    holder.txTime=(TextView)convertView.findViewById(R.id.txTime);
                    holder.view_second=convertView.findViewById(R.id.view_second);
                    holder.view_third=convertView.findViewById(R.id.view_third);
                    holder.view_four=convertView.findViewById(R.id.view_four);
                    holder.img_second=(ImageView)convertView.findViewById(R.id.img_second);
                    holder.img_third=(ImageView)convertView.findViewById(R.id.img_third);
                    holder.greyarrow=(ImageView)convertView.findViewById(R.id.greyarrow);
                    convertView.setTag(holder);
                } else {

                    // A recycled header view fails this check and is replaced with a freshly
                    // inflated withdrawal row.
                    if (convertView.getTag() instanceof ViewHolder) {
                        holder = (ViewHolder) convertView.getTag();
                    } else {
                        convertView = layoutInflater.inflate(R.layout.activity_withdraw_item_bill, null);
                        holder = new ViewHolder();
                        holder.tvWithdrawMoney = (TextView) convertView.findViewById(R.id.tv_withdraw_money);
                        holder.bankName = (TextView) convertView.findViewById(R.id.bank_name);
                        holder.tvWithdrawTitle = (TextView) convertView.findViewById(R.id.tv_withdraw_title);
                        holder.tvWithdrawTime = (TextView) convertView.findViewById(R.id.tv_withdraw_time);
                        holder.poundageMoney = (TextView) convertView.findViewById(R.id.poundagemoney);
                        holder.down = (RelativeLayout)convertView.findViewById(R.id.down);
                        holder.sqStatus=(TextView)convertView.findViewById(R.id.sqStatus);
                        holder.sqTime=(TextView) convertView.findViewById(R.id.sqTime);
                        holder.shStatus=(TextView)convertView.findViewById(R.id.shStatus);
                        holder.shTime=(TextView)convertView.findViewById(R.id.shTime);
                        holder.txStatus=(TextView)convertView.findViewById(R.id.txStatus);
                        holder.txTime=(TextView)convertView.findViewById(R.id.txTime);
                        holder.view_second=convertView.findViewById(R.id.view_second);
                        holder.view_third=convertView.findViewById(R.id.view_third);
                        holder.view_four=convertView.findViewById(R.id.view_four);
                        holder.img_second=(ImageView)convertView.findViewById(R.id.img_second);
                        holder.img_third=(ImageView)convertView.findViewById(R.id.img_third);
                        holder.greyarrow=(ImageView)convertView.findViewById(R.id.greyarrow);
                        convertView.setTag(holder);
                    }
                }

                // The literal goes first in the comparison, so a null status simply falls to the
                // else branch. Status "4" gets #000000 and every other status gets #f03232.
                if("4".equals(info.getWithdrawListInfo().getStatus())) {
                    holder.tvWithdrawTitle.setTextColor(android.graphics.Color.parseColor("#000000"));
                }else {
                    holder.tvWithdrawTitle.setTextColor(android.graphics.Color.parseColor("#f03232"));
                }

                // An empty bank name is explicitly blanked, so a recycled row never keeps the
                // previous record's bank. A name such as X is shown as "（X）".
                if (StringUtil.isEmpty(info.getWithdrawListInfo().getBank_name())) {
                    holder.bankName.setText("");
                } else {
                    holder.bankName.setText("（" + info.getWithdrawListInfo().getBank_name() + "）");
                }
                holder.tvWithdrawMoney.setText(StringUtil.formatMoney(info.getWithdrawListInfo().getMoney()) + "元");
                holder.tvWithdrawTitle.setText(info.getWithdrawListInfo().getStatusLabel());
                // created_at is formatted with the pattern yyyy-MM-dd HH:mm by
                // StringUtil.formatDate.
                holder.tvWithdrawTime.setText(StringUtil.formatDate(info.getWithdrawListInfo().getCreated_at(), "yyyy-MM-dd HH:mm"));
                // The fee is formatted the same way as the amount and shown after a fixed label,
                // with the same currency suffix.
                holder.poundageMoney.setText("含手续费：" + StringUtil.formatMoney(info.getWithdrawListInfo().getUser_fee()) + "元");

                 // The track has three steps: sq*, sh* and tx* texts, bars view_second to
                 // view_four, and icons img_second and img_third. Every branch sets all of these,
                 // because a recycled ViewHolder would otherwise show the previous record's
                 // values. For status "4" every text comes from the record, all three bars use
                 // rgb(64,220,145), and both icons use choose_green.
                 if ("4".equals(info.getWithdrawListInfo().getStatus())){
                         holder.sqStatus.setText(info.getWithdrawListInfo().getSq_status());
                         holder.sqTime.setText(info.getWithdrawListInfo().getSq_time());
                        holder.shStatus.setText(info.getWithdrawListInfo().getSh_status());
                        holder.shTime.setText(info.getWithdrawListInfo().getSh_time());
                        holder.txStatus.setText(info.getWithdrawListInfo().getTx_status());
                        holder.txTime.setText(info.getWithdrawListInfo().getTx_time());
                        holder.shStatus.setTextColor(Color.rgb(51,51,51));
                        holder.txStatus.setTextColor(Color.rgb(51,51,51));
                     holder.view_second.setBackgroundColor(Color.rgb(64,220,145));
                     holder.view_third.setBackgroundColor(Color.rgb(64,220,145));
                     holder.view_four.setBackgroundColor(Color.rgb(64,220,145));
                     holder.img_second.setImageResource(R.drawable.choose_green);
                     holder.img_third.setImageResource(R.drawable.choose_green);
                 }else if("3".equals(info.getWithdrawListInfo().getStatus())){//审核成功，提现失败
                     holder.sqStatus.setText(info.getWithdrawListInfo().getSq_status());
                     holder.sqTime.setText(info.getWithdrawListInfo().getSq_time());
                     holder.shStatus.setText(info.getWithdrawListInfo().getSh_status());
                     holder.shTime.setText(info.getWithdrawListInfo().getSh_time());
                     holder.txStatus.setText(info.getWithdrawListInfo().getTx_status());
                     holder.txTime.setText(info.getWithdrawListInfo().getWithdraw_false_desc());
                     holder.shStatus.setTextColor(Color.rgb(51,51,51));
                     holder.txStatus.setTextColor(Color.rgb(51,51,51));
                     holder.view_second.setBackgroundColor(Color.rgb(64,220,145));
                     holder.view_third.setBackgroundColor(Color.rgb(64,220,145));
                     holder.view_four.setBackgroundColor(Color.rgb(253,83,83));
                     holder.img_second.setImageResource(R.drawable.choose_green);
                     holder.img_third.setImageResource(R.drawable.choose_red);
                 }else if("0".equals(info.getWithdrawListInfo().getStatus())){//审核中的
                     holder.sqStatus.setText(info.getWithdrawListInfo().getSq_status());
                     holder.sqTime.setText(info.getWithdrawListInfo().getSq_time());
                     holder.shStatus.setText("第三方打款中");
                     holder.shTime.setText("");
                     holder.txStatus.setText("提现成功");
                     holder.txTime.setText(info.getWithdrawListInfo().getWithdraw_false_desc());
                     holder.shStatus.setTextColor(Color.rgb(153,153,153));
                     holder.txStatus.setTextColor(Color.rgb(153,153,153));
                     holder.view_second.setBackgroundColor(Color.rgb(221,221,221));
                     holder.view_third.setBackgroundColor(Color.rgb(221,221,221));
                     holder.view_four.setBackgroundColor(Color.rgb(221,221,221));
                     holder.img_second.setImageResource(R.drawable.choose_grey);
                     holder.img_third.setImageResource(R.drawable.choose_grey);
                 }else if("2".equals(info.getWithdrawListInfo().getStatus())){//失败的
                     holder.sqStatus.setText("申请成功");
                     holder.sqTime.setText(info.getWithdrawListInfo().getSq_time());
                     holder.shStatus.setText(info.getWithdrawListInfo().getSh_status());
                     holder.shTime.setText(info.getWithdrawListInfo().getReview_remark());
                     holder.txStatus.setText("提现失败");
                     holder.txTime.setText(info.getWithdrawListInfo().getTx_time());
                     holder.shStatus.setTextColor(Color.rgb(51,51,51));
                     holder.txStatus.setTextColor(Color.rgb(51,51,51));
                     holder.view_second.setBackgroundColor(Color.rgb(253,83,83));
                     holder.view_third.setBackgroundColor(Color.rgb(253,83,83));
                     holder.view_four.setBackgroundColor(Color.rgb(253,83,83));
                     holder.img_second.setImageResource(R.drawable.choose_red);
                     holder.img_third.setImageResource(R.drawable.choose_red);
                 }else{
                     holder.sqStatus.setText("申请成功");
                     holder.sqTime.setText(info.getWithdrawListInfo().getSq_time());
                     holder.shStatus.setText(info.getWithdrawListInfo().getSh_status());
                     holder.shTime.setText(info.getWithdrawListInfo().getSh_time());
                     holder.txStatus.setText("提现成功");
                     holder.txTime.setText(info.getWithdrawListInfo().getWithdraw_false_desc());
                     holder.shStatus.setTextColor(Color.rgb(51,51,51));
                     holder.txStatus.setTextColor(Color.rgb(153,153,153));
                     holder.view_second.setBackgroundColor(Color.rgb(64,220,145));
                     holder.view_third.setBackgroundColor(Color.rgb(64,220,145));
                     holder.view_four.setBackgroundColor(Color.rgb(221,221,221));
                     holder.img_second.setImageResource(R.drawable.choose_green);
                     holder.img_third.setImageResource(R.drawable.choose_grey);
                 }


               // 默认折叠详情区域
                RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)holder.down.getLayoutParams();
                // The height is zeroed on every bind, not only on inflate, so a recycled row whose
                // detail area was open for another record comes back closed, with the arrow icon
                // reset to match. The cast requires down's layout params to be
                // RelativeLayout.LayoutParams.
                params.height=0;
                holder.down.setLayoutParams(params);
                holder.greyarrow.setImageResource(R.drawable.selfcenter_arrow);
                break;

            // A TYPE_3 row does no inflating or binding, and gets back whatever convertView was
            // passed in.
            case TYPE_3:

                break;

        }
        // The returned view carries a tag of the holder class that matches its type, which is what
        // the instanceof checks above rely on when it is recycled.
        return convertView;
    }

    private static class TimeHolder {
        private TextView timeTextView;
    }

    /**
     * Caches the header layout's two views: the money display (remaindermoney) and the label text
     * (remainder).
     */
    private static class AccountHeadHolder {
        private NumChangeTextView transferAccumulatedCount;
        private TextView remainder;// "余额"

    }

    /**
     * Caches every view of the withdrawal row. sq, sh and tx prefixes pair a status text with a
     * time text for each of the three progress steps, and down is the detail area collapsed on
     * each bind.
     */
    private static class ViewHolder {
        private TextView tvWithdrawMoney;
        private TextView tvWithdrawTitle;
        private TextView tvWithdrawTime;
        private TextView poundageMoney;
        private TextView bankName;
        private ImageView img_second;
        private ImageView img_third;
        private View view_second;
        private View view_third;
        private View view_four;
        private RelativeLayout down;
        private ImageView greyarrow;
        private TextView sqStatus;
        private TextView sqTime;
        private TextView shStatus;
        private TextView shTime;
        private TextView txStatus;
        private TextView txTime;
    }
}
