/*
 * Binds a list of payment records to a pinned-section list, where each entry is either a month
 * header or a single payment row. getView picks the header layout when an item's typeInfo is 2 and
 * the payment layout otherwise, reusing a recycled view only when its tag holds the matching
 * holder. Headers read the gridPosition/label pair stored by setGridPosition at bind time: mode 0
 * shows the cumulative total and a monthly-bill link, and other modes show a label-based total.
 * Pinning and divider hiding follow the separate getType value.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.PaymentDetailsWithTimeInfo;
import com.solvino.koudailicai.lib.ui.PinnedSectionListView;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.userhall.monthlybill.AccountNewBillActivity;

import java.util.Calendar;
import java.util.List;

/**
 * 收益记录的适配器
 */
public class PaymentDetailsAdapter extends ArrayAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private LayoutInflater layoutInflater = null;
    /**
     * Display mode read by every header bind: 0 takes the all-records branch, and any other value
     * takes the label branch, so label must be set whenever this is non-zero.
     */
    int gridPosition = 0;
    String label;
    /**
     * Parsed once when the adapter is built, so a missing or non-numeric "screenHeight" preference
     * makes construction throw.
     */
    private int screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenHeight")); // 屏幕的高度
    private Context context;

    private List<PaymentDetailsWithTimeInfo> paymentDetailsInfo;

    public PaymentDetailsAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        layoutInflater = LayoutInflater.from(context);
        // Same list object the caller passed in; getCount, getItem and getItemId read this field,
        // not the superclass.
        paymentDetailsInfo = objects;
        this.context = context;
    }

    @Override
    public int getCount() {
        return paymentDetailsInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return paymentDetailsInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the payment ids of the wrapped detail records.
        return paymentDetailsInfo.get(position).getDetailsInfo().getPaymentId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PaymentDetailsWithTimeInfo item = paymentDetailsInfo.get(position);

        // typeInfo 2 marks a month header; every other value is drawn as a payment row.
        if(item.getTypeInfo() == 2) {
            TimeHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.record_item_view, null);
                holder = new TimeHolder();

                holder.timeTextView = (TextView) convertView.findViewById(R.id.timeItem);
                holder.billTextView = (TextView) convertView.findViewById(R.id.month_bill);
                // Keeps the layout's original bill-link colors so they can be put back after the
                // grey "current bill not out" state has been applied to a reused header.
                holder.billColors = holder.billTextView.getTextColors();
                holder.earnTextView = (TextView) convertView.findViewById(R.id.earning);
                convertView.setTag(holder);
            } else {

                // A recycled view may carry a ViewHolder from a payment row, so the tag is checked
                // and a fresh header is inflated when it is not a TimeHolder.
                Object tag = convertView.getTag();
                if (tag instanceof TimeHolder)
                    holder = (TimeHolder) tag;
                else {
                    convertView = layoutInflater.inflate(R.layout.record_item_view, null);
                    holder = new TimeHolder();

                    holder.timeTextView = (TextView) convertView.findViewById(R.id.timeItem);
                    holder.billTextView = (TextView) convertView.findViewById(R.id.month_bill);
                    holder.billColors = holder.billTextView.getTextColors();
                    holder.earnTextView = (TextView) convertView.findViewById(R.id.earning);
                    convertView.setTag(holder);
                }
            }

            holder.timeTextView.setText(StringUtil.formatDate(item.getDetailsInfo().getCreated_at(), "yyyy年M月"));

            if (gridPosition == 0) {// 全部收益记录的月度
                holder.billTextView.setVisibility(View.VISIBLE);
                holder.earnTextView.setText("累计收益（元）: " + StringUtil.formatMoney(item.getDetailsInfo().getMonth_total()));

                // The "yyyy-MM" form is what AccountNewBillActivity receives as its "date" extra.
                final String date = StringUtil.formatDate(item.getDetailsInfo().getCreated_at(), "yyyy-MM");
                // Calendar.MONTH is zero-based, hence +1 so it compares with the 1-12 value parsed
                // from "MM".
                int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                int noticeMonth = Integer.parseInt(StringUtil.formatDate(item.getDetailsInfo().getCreated_at(), "MM"));
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                int noticeYear = Integer.parseInt(StringUtil.formatDate(item.getDetailsInfo().getCreated_at(), "yyyy"));
                // Only a header for the current month of the current year gets the disabled text.
                // Example: noticeMonth 3, currentMonth 3 and equal years take the else branch;
                // noticeMonth 2 with currentMonth 3 shows the clickable link.
                if(noticeMonth == 0 || currentMonth != noticeMonth || currentYear != noticeYear) {
                    holder.billTextView.setText("查看月账单>");
                    // Restores the saved colors, because a reused view may still show the grey set
                    // in the else branch.
                    holder.billTextView.setTextColor(holder.billColors);
                    holder.billTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("===================", "[=============");
                            Intent intent=new Intent(context, AccountNewBillActivity.class);
                            intent.putExtra("date", date);
                            // NEW_TASK lets the start succeed even when the adapter's context is
                            // not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            StringUtil.startActivity(context, intent);
                            EventTracker.onEvent(context, "trade_records_scan_monthly_bill");
                        }
                    });
                } else {
                    holder.billTextView.setText("当月账单未出");
                    // Clears any click listener left on a reused view by an earlier past-month
                    // header.
                    holder.billTextView.setOnClickListener(null);
                    holder.billTextView.setTextColor(Color.parseColor("#666666"));
                }
            } else { // 其他收益记录的月度
                // "其他收益" (other earnings) hides both the bill link and the total, so the other
                // branches must set earnTextView back to VISIBLE on reused views.
                if (label.equals("其他收益")) {
                    holder.billTextView.setVisibility(View.GONE);
                    holder.earnTextView.setVisibility(View.GONE);
                } else if (label.equals("提现总金额")) { // 提现记录
                    holder.earnTextView.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the bill link's space in the layout, unlike GONE in the
                    // branch above.
                    holder.billTextView.setVisibility(View.INVISIBLE);
                    // Withdrawal totals are shown without sign: every "-" is stripped from the
                    // formatted amount.
                    holder.earnTextView.setText(label + "（元）: " +
                            StringUtil.formatMoney(item.getDetailsInfo().getMonth_total()).replace("-", ""));
                } else {
                    holder.earnTextView.setVisibility(View.VISIBLE);
                    holder.billTextView.setVisibility(View.INVISIBLE);
                    holder.earnTextView.setText(label + "（元）: " + StringUtil.formatMoney(item.getDetailsInfo().getMonth_total()));
                }
            }
        } else {
            ViewHolder holder;
            if(convertView == null) {
                // Inflated without a parent, so the layout's root layout params are not applied
                // from a parent.
                convertView = layoutInflater.inflate(R.layout.activity_payment_details_info, null);
                RelativeLayout relatiIitem = (RelativeLayout) convertView.findViewById(R.id.payment);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.tv_payment_details_title);
                holder.time = (TextView) convertView.findViewById(R.id.tv_payment_details_time);
                holder.mark = (TextView) convertView.findViewById(R.id.tv_payment_details_mark);
                holder.number = (TextView) convertView.findViewById(R.id.tv_payment_details_number);
                holder.pay_picture = (TextView) convertView.findViewById(R.id.pay_picture);
                holder.view_line = convertView.findViewById(R.id.view_line);
                holder.tv_payment_details_desc = (TextView) convertView.findViewById(R.id.tv_payment_details_desc);

                convertView.setTag(holder);
            } else {

                Object tag = convertView.getTag();
                // A recycled view may come from a month header, so a non-ViewHolder tag forces a
                // fresh payment-row inflate.
                if (tag instanceof ViewHolder)
                    holder = (ViewHolder) tag;
                else {
                    convertView = layoutInflater.inflate(R.layout.activity_payment_details_info, null);
                    holder = new ViewHolder();
                    holder.title = (TextView) convertView.findViewById(R.id.tv_payment_details_title);
                    holder.time = (TextView) convertView.findViewById(R.id.tv_payment_details_time);
                    holder.mark = (TextView) convertView.findViewById(R.id.tv_payment_details_mark);
                    holder.number = (TextView) convertView.findViewById(R.id.tv_payment_details_number);
                    holder.pay_picture = (TextView) convertView.findViewById(R.id.pay_picture);
                    holder.view_line = convertView.findViewById(R.id.view_line);
                    holder.tv_payment_details_desc = (TextView) convertView.findViewById(R.id.tv_payment_details_desc);

                    convertView.setTag(holder);
                }
            }

            // 按记录类型选择图标
            switch (Integer.parseInt(item.getDetailsInfo().getType())) {
                // The type string must parse as an integer, or parseInt throws; codes 6 and 20 and
                // any code not listed fall to the same pay_mei icon.
                case 1:
                        holder.pay_picture.setBackgroundResource(R.drawable.pay_chong);
                    break;
                case 2:
                case 4:
                case 16:
                case 21:
                case 22:
                    holder.pay_picture.setBackgroundResource(R.drawable.pay_huo);
                    break;
                case 3:
                case 25:
                    holder.pay_picture.setBackgroundResource(R.drawable.pay_ti);
                    break;
                case 5:
                case 9:
                case 17:
                case 34:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                    holder.pay_picture.setBackgroundResource(R.drawable.pay_ding);
                    break;
                case 6:
                    holder.pay_picture.setBackgroundResource(R.drawable.pay_mei);
                    break;
                case 10:
                case 11:
                case 18:
                case 33:
                case 58:
                case 59:
                case 60:
                    holder.pay_picture.setBackgroundResource(R.drawable.pay_zhuan);
                    break;
                case 20:
                    holder.pay_picture.setBackgroundResource(R.drawable.pay_mei);
                    break;
                case 24:
                case 29:
                    holder.pay_picture.setBackgroundResource(R.drawable.pay_hong);
                    break;
                case 27:
                    holder.pay_picture.setBackgroundResource(R.drawable.pay_invite);
                    break;
                case 32:
                    holder.pay_picture.setBackgroundResource(R.drawable.fanxianquan);
                    break;
                case 36:
                    holder.pay_picture.setBackgroundResource(R.drawable.pay_detail_yydb);
                    break;
                case 37:
                case 38:
                case 39:
                    holder.pay_picture.setBackgroundResource(R.drawable.icon_gupiao);
                    break;
                case 43:
                case 44:
                    holder.pay_picture.setBackgroundResource(R.drawable.icon_fen_qi_shop);
                    break;
                case 45:
                    holder.pay_picture.setBackgroundResource(R.drawable.icon_xinyongka);
                    break;
                case 64:
                case 65:
                case 66:
                    holder.pay_picture.setBackgroundResource(R.drawable.icon_redeem);
                    break;
                default:
                    holder.pay_picture.setBackgroundResource(R.drawable.pay_mei);
                    break;
            }

            holder.title.setText(paymentDetailsInfo.get(position).getDetailsInfo().getTitle());
            // The date is formatted with seconds and cut to its first 16 characters, which is
            // exactly "yyyy-MM-dd HH:mm".
            holder.time.setText(StringUtil.formatDate(item.getDetailsInfo().getCreated_at(), "yyyy-MM-dd HH:mm:ss").substring(0, 16));
            holder.mark.setText(item.getDetailsInfo().getTag());
            // Tag must be non-null; "+" is drawn red, any other tag green.
            if (item.getDetailsInfo().getTag().equals("+"))
                holder.mark.setTextColor(Color.rgb(255, 0, 0));
            else
                holder.mark.setTextColor(Color.rgb(1, 179, 93));

            holder.number.setText(StringUtil.formatMoney(item.getDetailsInfo().getMoney()));
            // Description is hidden when empty and made visible again otherwise, since the view
            // may be recycled from a row that hid it.
            if (StringUtil.isEmpty(item.getDetailsInfo().getDesc())) {
                holder.tv_payment_details_desc.setVisibility(View.GONE);
            } else {
                holder.tv_payment_details_desc.setVisibility(View.VISIBLE);
                holder.tv_payment_details_desc.setText(paymentDetailsInfo.get(position).getDetailsInfo().getDesc());
            }

            // The divider is hidden when the next item is a pinned type-1 row; the position bound
            // keeps get(position + 1) in range, so the last row always shows its divider.
            if (position < paymentDetailsInfo.size()
                    -1 && paymentDetailsInfo.get(position + 1).getType() == 1)
                holder.view_line.setVisibility(View.GONE);
            else
                holder.view_line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Cached child views of a payment row, stored in the row's tag to skip repeated findViewById
     * calls.
     */
    private static class ViewHolder {
        private TextView title;
        private TextView time;
        private TextView mark;
        private TextView number;
        private TextView pay_picture;
        private TextView tv_payment_details_desc;
        private View view_line;
    }

    /**
     * Cached child views of a month header, plus the bill link's original color list.
     */
    private static class TimeHolder {
        private TextView timeTextView;
        private TextView billTextView;
        private TextView earnTextView;
        private ColorStateList billColors;
    }

    /**
     * Two view types means getType must return 0 or 1, as the list uses it to index its recycled
     * views.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return paymentDetailsInfo.get(position).getType();
    }

    /**
     * PinnedSectionListView keeps rows of type 1 stuck at the top while scrolling.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    /**
     * Only stored; visible headers change on their next getView, so the list must be rebound to
     * see a new mode.
     */
    public void setGridPosition(int gridPosition, String label) {
        this.gridPosition = gridPosition;
        this.label = label;
    }
}
