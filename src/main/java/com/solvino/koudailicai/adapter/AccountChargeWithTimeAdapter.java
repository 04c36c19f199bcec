/*
 * Binds a flat list of AccountChargeListWithTimeInfo entries to a list that can pin section rows.
 * Each entry is drawn as one of three layouts: a balance header, a time caption or a charge
 * record. getView picks the layout from each entry's getTypeInfo value. getItemViewType and
 * isItemViewTypePinned read getType instead, so view recycling and pinning follow getType alone.
 * Charge rows look one entry ahead to decide their divider, so what a row shows depends on the
 * order of the list.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.AccountChargeListWithTimeInfo;
import com.solvino.koudailicai.lib.ui.NumChangeTextView;
import com.solvino.koudailicai.lib.ui.PinnedSectionListView;
import com.solvino.koudailicai.util.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Serves as the adapter of a PinnedSectionListView. The list given to the constructor is also
 * handed to ArrayAdapter, and count, item and id lookups all read it directly.
 */
public class AccountChargeWithTimeAdapter extends ArrayAdapter implements
    PinnedSectionListView.PinnedSectionListAdapter{
    private LayoutInflater layoutInflater = null;//页面加载器
    private List<AccountChargeListWithTimeInfo> chargeListInfo;
    /**
     * When true the balance header shows its bottom divider; when false the divider is set to GONE
     * and takes no space.
     */
    private boolean showHeadLine;
    /**
     * TYPE_1 to TYPE_3 are matched against getTypeInfo in getView: 0 is the balance header, 1 a
     * charge record and 2 the time caption.
     */
    private final int TYPE_1 =0;
    private final int TYPE_2 =1;
    private final int TYPE_3 =2;
    public AccountChargeWithTimeAdapter(Context context,
            int textViewResourceId, List chargeListInfo,boolean showHeadLine) {
        super(context, textViewResourceId, chargeListInfo);
        layoutInflater = LayoutInflater.from(context);
        this.chargeListInfo = chargeListInfo;
        this.showHeadLine = showHeadLine;
    }

    @Override
    public int getCount() {
        return chargeListInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return chargeListInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the nested charge record's code. Every entry, header and time rows
        // included, must therefore return a non-null AccountChargeListInfo, since getCode is
        // called on it.
        return chargeListInfo.get(position).getAccountChargeListInfo().getCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AccountChargeListWithTimeInfo info = chargeListInfo.get(position);
        // The layout is chosen from getTypeInfo, not from getType. An entry with any other value
        // falls to default and returns convertView unchanged, which may be null.
        int typeInfo = chargeListInfo.get(position).getTypeInfo();
        switch (typeInfo) {
        case TYPE_1:
            final AccountHeadHolder accountHeadHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.activity_mymoney_head, null);
                accountHeadHolder = new AccountHeadHolder();
                accountHeadHolder.transferAccumulatedCount = (NumChangeTextView) convertView
                        .findViewById(R.id.remaindermoney);
                accountHeadHolder.remainder = (TextView) convertView
                        .findViewById(R.id.remainder);
                accountHeadHolder.view_line = convertView.findViewById(R.id.view_line);
                convertView.setTag(accountHeadHolder);
            } else {
                // A recycled view may have been inflated for a different row kind. The tag is
                // checked, and the header layout is inflated afresh when the tag is not an
                // AccountHeadHolder; the other two cases use the same guard.
                if (convertView.getTag() instanceof AccountHeadHolder) {
                    accountHeadHolder = (AccountHeadHolder) convertView.getTag();
                } else {
                    convertView = layoutInflater.inflate(
                            R.layout.activity_mymoney_head, null);
                    accountHeadHolder = new AccountHeadHolder();
                  accountHeadHolder.transferAccumulatedCount = (NumChangeTextView) convertView
                          .findViewById(R.id.remaindermoney);
                  accountHeadHolder.remainder = (TextView) convertView
                          .findViewById(R.id.remainder);
                  accountHeadHolder.view_line = convertView.findViewById(R.id.view_line);
                    convertView.setTag(accountHeadHolder);
                }
            }
            // The label comes from getWord and the amount from getMoney on the entry itself, not
            // from its nested charge record.
            accountHeadHolder.remainder.setText(
                    info.getWord() );
            // DecimalFormat applies this pattern as thousands grouping with two decimals, so
            // 1234.5 becomes 1,234.50.
            accountHeadHolder.transferAccumulatedCount.setNumText(StringUtil
                    .formatMoney(info.getMoney()), new DecimalFormat(
                    "#,##0.00"));
            if(showHeadLine){
              accountHeadHolder.view_line.setVisibility(View.VISIBLE);
            }else{
              accountHeadHolder.view_line.setVisibility(View.GONE);
            }
            break;
        case TYPE_3:
            final TimeHolder timeHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.time_item_view, null);
                timeHolder = new TimeHolder();
                timeHolder.timeTextView = (TextView) convertView
                        .findViewById(R.id.timeItem);
                convertView.setTag(timeHolder);
            } else {
                if (convertView.getTag() instanceof TimeHolder) {
                    timeHolder = (TimeHolder) convertView.getTag();
                } else {
                    convertView = layoutInflater.inflate(
                            R.layout.time_item_view, null);
                    timeHolder = new TimeHolder();
                    timeHolder.timeTextView = (TextView) convertView
                            .findViewById(R.id.timeItem);
                    convertView.setTag(timeHolder);
                }
            }
            // Time rows read their caption from the nested charge record's getTime, so that record
            // must be present on these entries too.
            timeHolder.timeTextView.setText(info.getAccountChargeListInfo().getTime());
            break;
        case TYPE_2:
            final ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.activity_charge_item, null);
                holder = new ViewHolder();
                holder.chargeMoney = (TextView) convertView
                        .findViewById(R.id.chargemoney);
                holder.chargeTitle = (TextView) convertView
                        .findViewById(R.id.chargetitle);
                holder.chargeTime = (TextView) convertView
                        .findViewById(R.id.chargetime);
                holder.view_line = convertView.findViewById(R.id.view_line);
                convertView.setTag(holder);
            } else {
                if (convertView.getTag() instanceof ViewHolder) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    convertView = layoutInflater.inflate(
                            R.layout.activity_charge_item, null);
                    holder = new ViewHolder();
                    holder.chargeMoney = (TextView) convertView
                            .findViewById(R.id.chargemoney);
                    holder.chargeTitle = (TextView) convertView
                            .findViewById(R.id.chargetitle);
                    holder.chargeTime = (TextView) convertView
                            .findViewById(R.id.chargetime);
                    holder.view_line = convertView.findViewById(R.id.view_line);
                    convertView.setTag(holder);
                }
            }
            

            // The amount is drawn black only when the status label is exactly "支付成功". Any other
            // label, null included, turns it red.
            if ("支付成功".equals(info.getAccountChargeListInfo().getStatusLabel())) {
                holder.chargeMoney.setTextColor(Color.parseColor("#000000"));
            } else {
                holder.chargeMoney.setTextColor(Color.parseColor("#f03232"));
            }

            // The text is parsed as HTML: the formatted amount followed by 元, then the bank
            // description in grey (#999999).
            holder.chargeMoney.setText(Html.fromHtml(StringUtil.formatMoney(info.getAccountChargeListInfo().getMoney()) + "元 <font color=\"#999999\">"
                    + info.getAccountChargeListInfo().getBank_desc() + "</font>"));
            holder.chargeTitle.setText(info.getAccountChargeListInfo().getStatusLabel());
            // created_at goes through StringUtil.formatDate with a pattern that stops at minutes.
            holder.chargeTime.setText(StringUtil.formatDate(info.getAccountChargeListInfo().getCreated_at(),
                    "yyyy-MM-dd HH:mm"));
            // The divider under a charge row is hidden when the next entry's getType is 1, the
            // pinned type, so no line sits directly above a section row. The last row has no next
            // entry and always shows its divider; at position 3 of 5, entry 4 decides.
            if(position < chargeListInfo.size() -1 && chargeListInfo.get(position+1).getType() == 1){
                holder.view_line.setVisibility(View.GONE);
            }else {
                holder.view_line.setVisibility(View.VISIBLE);
            }
            break;
        default:
            break;
        }
        
        
        return convertView;
    }

  /**
   * ListView expects every value returned by getItemViewType to lie between 0 and this count minus
   * one.
   */
  @Override
  public int getViewTypeCount() {
      return 2;
  }

  @Override
  public int getItemViewType(int position) {
      return chargeListInfo.get(position).getType();
  }

  @Override
  public boolean isItemViewTypePinned(int viewType) {
      // Only rows whose getType is 1 stay pinned at the top while the list scrolls.
      return viewType == 1;
  }

  /**
   * The holder class stored in a row's tag records which layout that row was inflated from, and
   * the instanceof checks in getView depend on this.
   */
  private static class TimeHolder{
      private TextView timeTextView;
  }
    private static class AccountHeadHolder {
        private TextView remainder;
        private NumChangeTextView transferAccumulatedCount;
        private View view_line;
    }

    // 当下层内容每次更新的时候就会产生的对象，避免每次都需要初始化
    private static class ViewHolder {
        private TextView chargeMoney;
        private TextView chargeTitle;
        private TextView chargeTime;
        private View view_line;
    }
}
