/*
 * Binds a list of VoucherFriendsBean rows to a ListView, one row per friend. getView inflates a
 * row once and caches its views and original top padding in a ViewHolder. On every call it then
 * rewrites the text, padding, tip visibility and click handler, so a recycled row never keeps the
 * previous item's state. The name cell joins username, desc and failure_text into one
 * SpannableString with two colours and two sizes, and the money cell puts a fixed caption under
 * earn_money. Taps on a row's friend layout go to the optional OnItemClickListener with that row's
 * position.
 */
package com.solvino.koudailicai.view.selfcenter.profit.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.selfcenter.profit.bean.VoucherFriendsBean;

import java.util.List;

public class VoucherFriendsAdapter extends BaseAdapter {
    private List<VoucherFriendsBean> items;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    public VoucherFriendsAdapter(Context context, List<VoucherFriendsBean> items) {
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so changes the caller makes to it
        // appear after notifyDataSetChanged.
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the item, if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle: inflate one, look up its child
        // views once and keep them in the tag for later calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_account_vouchers_friends_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_friend_name);
            holder.moneyView = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tipView = (TextView) convertView.findViewById(R.id.tv_tip);
            holder.friendLayout = (RelativeLayout) convertView.findViewById(R.id.rl_friedns);
            // Read from the freshly inflated layout before any setPadding call, so it holds the
            // layout's own top padding for restoring on the first row.
            holder.topPadding = convertView.getPaddingTop();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (items != null && items.size() > 0) {
            //设置气泡 事件
            String username = "";
            String desc = "";
            // Each field keeps its default "" unless StringUtil.isEmpty accepts the bean's value,
            // so the span offsets below count only text that is actually shown.
            if(!StringUtil.isEmpty(items.get(position).getUsername())){
                username = items.get(position).getUsername();
            }
            if(!StringUtil.isEmpty(items.get(position).getDesc())){
                desc =items.get(position).getDesc();
            }
            String failure_text ="";
            if(!StringUtil.isEmpty(items.get(position).getFailure_text())){
                failure_text = items.get(position).getFailure_text();
            }
            // Example: username "Amy", desc "joined" and failure_text "ok" give "Amyjoined\nok",
            // 12 chars long.
            String nameStr = username + desc +"\n"+ failure_text;
            // In that example, dark colour covers 0–3 (username) and grey covers 3–12 (everything
            // after it). The 12sp size covers 3–9 (desc), and the 10sp size covers 9–12 (the
            // newline and failure_text).
            SpannableString spanText = new SpannableString(nameStr);
           //设置 第一行的文字颜色
            spanText.setSpan(new ForegroundColorSpan(0xff231815), 0, username.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置 第2行的文字颜色
            spanText.setSpan(new ForegroundColorSpan(0xff727171),username.length(), nameStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //第一行 字体大小
            spanText.setSpan(new AbsoluteSizeSpan(StringUtil.spToPx(context,12.0F)), username.length(),
                    username.length() + desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //第二行 字体大小
            spanText.setSpan(new AbsoluteSizeSpan(StringUtil.spToPx(context,10.0F)), username.length()+desc.length(),
                    spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nameView.setText(spanText);
            // 设置气泡 钱 事件
            if (!StringUtil.isEmpty(items.get(position).getEarn_money())) {
                // Example: "5.00" gives "5.00\n为我赚取", with red over 0–4 and grey over 4–9.
                String money = items.get(position).getEarn_money();

                SpannableString moneySpanText = new SpannableString(money + "\n" + "为我赚取");
                moneySpanText.setSpan(new ForegroundColorSpan(0xffF03232), 0, money.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                moneySpanText.setSpan(new ForegroundColorSpan(0xff999999), money.length(), moneySpanText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.moneyView.setText(moneySpanText);
            } else {
                // Cleared explicitly so a recycled row does not keep the previous item's amount.
                holder.moneyView.setText("");
            }
            // Both branches set the top padding and tip visibility because recycled views carry
            // them over. Only the first row shows the tip and gets the layout's original top
            // padding; every other row gets 4dp.
            if(position ==0 ){
                convertView.setPadding(convertView.getPaddingLeft(), holder.topPadding, convertView.getPaddingRight(), convertView.getPaddingBottom());
                holder.tipView.setVisibility(View.VISIBLE);
            }else {
                convertView.setPadding(convertView.getPaddingLeft(), StringUtil.dpToPx(context,4.0F), convertView.getPaddingRight(), convertView.getPaddingBottom());
                holder.tipView.setVisibility(View.GONE);
            }
            // A new listener is made on each bind so it captures this call's position. The
            // listener field is read at click time, so setListener after binding still takes
            // effect.
            holder.friendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Per-row cache kept in the row's tag; topPadding is the only value in it that is not a view.
     */
    class ViewHolder {
        private TextView tipView;
        /**
         * 用户姓名
         */
        private TextView nameView;
        /**
         * 钱多少
         */
        private TextView moneyView;

        private RelativeLayout friendLayout;

        private int topPadding;
    }

    /**
     * Receives the adapter position of the row whose friend layout was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int item);
    }
}
