/*
 * Builds the rows of a payment-method picker from a list of UserBankCardInfo entries. Two bank_id
 * values mark special rows, and every other entry is treated as a bank card. The kdb row shows a
 * balance and changes its icon and text colour by third-platform flag. The addBank row shows an
 * add icon with an arrow. Card rows show name and tail number, with a maintenance suffix unless
 * the maintain flag is "1". A single holder field is refilled from the tag of whichever row is
 * being bound.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.UserBankCardInfo;
import com.solvino.koudailicai.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectPayAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list, so the empty ArrayList only stands until then, and the
     * field may end up null.
     */
    private List<UserBankCardInfo> userBankCardInfos = new ArrayList<UserBankCardInfo>();
    private LayoutInflater layoutInflater = null;
    /**
     * Shared across all rows and only meaningful during the current getView call; each row keeps
     * its own holder in its tag.
     */
    private ViewHolder viewHolder = null;

    public SelectPayAdapter(Context context, int textViewResourceId,
            List<UserBankCardInfo> objects) {

        userBankCardInfos = objects;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list never calls getView or getItem for it.
        return userBankCardInfos == null ? 0 : userBankCardInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return userBankCardInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // No stable id is available on the card info, so the position itself serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UserBankCardInfo info = userBankCardInfos.get(position);

        View v = convertView;
        if (v == null) {
            v = layoutInflater.inflate(R.layout.selectpay_list_item, null);

            viewHolder = new ViewHolder();

            viewHolder.bank_icon = (ImageView) v.findViewById(R.id.bank_icon);
            viewHolder.bank_name = (TextView) v.findViewById(R.id.bank_name);
            viewHolder.select_icon = (ImageView) v
                    .findViewById(R.id.select_icon);

            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        
        if (userBankCardInfos == null || userBankCardInfos.size() == 0){
            return v;
        }

        // Every branch sets the icon, text colour, text and arrow visibility, since a recycled row
        // may come from another kind of row.
        if ("kdb".equals(info.getBank_id())) {
            viewHolder.select_icon.setVisibility(View.INVISIBLE);
            // A third-platform value of "0" marks the balance as insufficient: the row gets the
            // plain icon, the paler grey text and the 不足 suffix.
            if ("0".equals(info.getThird_platform())) {
                viewHolder.bank_icon
                        .setImageResource(R.drawable.koudaibao_icon);
                 // The tail-number field holds an amount for this row and is printed followed by
                 // 元.
                 viewHolder.bank_name.setTextColor(0xffd2d2d2); 
                viewHolder.bank_name.setText(info.getBank_name()
                        + userBankCardInfos.get(position).getTail_number()
                        + "元(不足)");
            } else {
                viewHolder.bank_icon
                        .setImageResource(R.drawable.koudaibao_icon_red);
                viewHolder.bank_name.setTextColor(0xff999999);
                viewHolder.bank_name.setText(info.getBank_name()
                        + userBankCardInfos.get(position).getTail_number() + "元");
            }

        } else if ("addBank".equals(info.getBank_id())) {
            // 添加银行卡选项
            viewHolder.bank_icon.setImageResource(R.drawable.add_card);
            // The addBank row is the only one that shows the arrow icon.
            viewHolder.bank_name.setTextColor(0xff999999);
            viewHolder.bank_name.setText(info.getBank_name());
            viewHolder.select_icon.setVisibility(View.VISIBLE);
            viewHolder.select_icon
                    .setImageResource(R.drawable.selfcenter_arrow);
        } else {
        	//银行卡维护状态,不为1时显示维护中
			if(!"1".equals(info.getMaintain_time())){
				// Any maintain value other than "1", including null, shows the card in the paler
				// grey with the 维护中 suffix.
				viewHolder.bank_name.setTextColor(0xffd2d2d2); 
				viewHolder.bank_name.setText(info.getBank_name() + "("
                        + info.getTail_number() + ")   维护中");
			}else{
				viewHolder.bank_name.setTextColor(0xff999999);
				viewHolder.bank_name.setText(info.getBank_name() + "("
                        + info.getTail_number() + ")");
			}
            viewHolder.select_icon.setVisibility(View.INVISIBLE);
            // The bank icon resource is looked up from bank_id, so every other card id must be one
            // StringUtil.getBankIcon maps.
            viewHolder.bank_icon.setImageResource(StringUtil
                    .getBankIcon(info.getBank_id()));
        }

        return v;
    }

    /**
     * Caches a row's icon, name and arrow views; it is stored as the row's tag.
     */
    public static class ViewHolder {
        private ImageView bank_icon;
        private TextView bank_name;
        private ImageView select_icon;
    }

}
