/*
 * Turns the card list of one PopupWindowBean into ListView rows. The constructor keeps the card
 * list and the bean. For each row, getView builds a new row or reuses a recycled one, marks the
 * selected card and prints the bank name with the tail number. It then chooses the second line of
 * text from the bean's selection tag, and shows a colour or a grey bank icon depending on whether
 * the card can be used.
 */
package com.solvino.module.userhall.withdraw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.userhall.withdraw.bean.DepositCardsBean;
import com.solvino.module.userhall.withdraw.bean.PopupWindowBean;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;

import java.util.List;

public class DepositCardAdapter extends BaseAdapter {
    /**
     * Read again on every getCount, getItem and getView call, so it must not be null; each
     * position indexes into it directly.
     */
    List<DepositCardsBean> cards;

    private Context context;
    private LayoutInflater inflater;
    private PopupWindowBean popupBean;

    /**
     * Keeps the whole bean as well as its list, because getView reads the bean's selection tag
     * again for every row.
     */
    public DepositCardAdapter(Context context, PopupWindowBean bean) {
        this.context = context;
        cards = bean.getList();
        popupBean = bean;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not stay with a card when the list changes order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        final DepositCardsBean card = cards.get(position);
        // With no recycled row, inflate one, find its child views once and store them as the
        // view's tag, so later reuses skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_re_charge_otherway_popup_item, null);
            holder.bankIcon = (KDLCImageView) convertView.findViewById(R.id.kd_bank_icon);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.iv_more);
            holder.titleText = (TextView) convertView.findViewById(R.id.msg_tv1);
            holder.amountText = (TextView) convertView.findViewById(R.id.msg_tv2);
            holder.divider = convertView.findViewById(R.id.v_divide1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the marker's visibility, so a recycled row never keeps the previous
        // card's marker; INVISIBLE keeps its space and the text does not shift.
        if (card.isSelectflag()) {
            holder.moreIcon.setImageResource(R.drawable.icon_deposit_pop);
            holder.moreIcon.setVisibility(View.VISIBLE);
        } else {
            holder.moreIcon.setVisibility(View.INVISIBLE);
        }

        // A null bank name or tail number prints as the text null.
        holder.titleText.setText(card.getBank_name() + "  尾号" + card.getTail_number());

        // Tag 1 shows the card's scl value through StringUtil.formatScl, and tags 2 and 3 both
        // show the withdrawable quota from withdraw_money. Whatever the tag, a card whose
        // can_withdraw is not 1 shows the unavailable text instead. Any other tag sets nothing, so
        // the row keeps its layout text or the recycled row's text.
        switch (popupBean.getSelecttag()) {
            case 1:
                if (card.getCan_withdraw() == 1) {
                    holder.amountText.setText(StringUtil.formatScl(card.getScl()));
                } else {
                    holder.amountText.setText("此卡暂不可用");
                }
                break;
            case 2:
                if (card.getCan_withdraw() == 1) {
                    // withdraw_money is an int and is turned into text before formatting; for
                    // example, 500 becomes "500".
                    holder.amountText.setText("可提现额度：" + StringUtil.formatMoney(card.getWithdraw_money() + "") + "元");
                } else {
                    holder.amountText.setText("此卡暂不可用");
                }
                break;
            case 3:
                if (card.getCan_withdraw() == 1) {
                    holder.amountText.setText("可提现额度：" + StringUtil.formatMoney(card.getWithdraw_money() + "") + "元");
                } else {
                    holder.amountText.setText("此卡暂不可用");
                }
                break;

        }

        /**
         * 如果能用为彩色的图标，否则是灰色的图标
         */
        if (card.getCan_withdraw() == 1) {
            // A lookup result of logo_default_bank counts as no bundled icon for this bank_id, so
            // the icon is loaded from the card's icon URL instead.
            if (StringUtil.getBankIconRes(card.getBank_id()) == R.drawable.logo_default_bank) {
                KDLCApplication.getDatabase().loadImage(context,//
                        new ImageOptions.Builder().setUrl(card.getIcon())//
                                .setImageView(holder.bankIcon).build());
            } else {
                holder.bankIcon.setImageSrc(StringUtil.getBankIconRes(card.getBank_id()));
            }
        } else {
            // Any can_withdraw other than 1 lands here, including the default 0, and the grey
            // lookup and the icon_grey URL are used.
            if (StringUtil.getGreyBankIconRes(card.getBank_id()) == R.drawable.logo_default_bank) {
                KDLCApplication.getDatabase().loadImage(context,//
                        new ImageOptions.Builder().setUrl(card.getIcon_grey())//
                                .setImageView(holder.bankIcon).build());
            } else {
                holder.bankIcon.setImageSrc(StringUtil.getGreyBankIconRes(card.getBank_id()));
            }
        }

        return convertView;
    }


    class ViewHolder {
        TextView titleText, amountText;
        ImageView moreIcon;
        KDLCImageView bankIcon;
        View divider;

    }

}
