/*
 * Renders a list of vouchers as fixed-size card rows, one per Voucher, each drawn from the
 * AccountVouchersInfo its getVoucher_detail returns. getView inflates a row and caches its child
 * views in a holder, then restyles the card: status "0" gets colours and backgrounds chosen by the
 * detail's type, and any other status gets a grey look. The headline text is built from
 * voucher_tip and deduction, with part of it enlarged by a size span. The detail lines are filled
 * by setContentLay or, for rows whose is_newdyr is "1", by setContentLayByDy. Both finish in
 * calculateContentLay, which pads the detail block by how many lines are visible.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.AccountVouchersInfo;
import com.solvino.koudailicai.domain.Voucher;
import com.galvovo.codec.ScreenUtil;
import com.solvino.koudailicai.util.StringUtil;

import java.util.List;

/**
 * Adapter over a List of Voucher that is held both by ArrayAdapter and in its own field. getCount,
 * getItem and getView read the field, so the list must not be null and positions index it
 * directly.
 */
public class SelectVoucherAdapter extends ArrayAdapter {

    private LayoutInflater layoutInflater = null;
    private List<Voucher> item;

    private Context context;

    /**
     * Caches the child views of one inflated row so recycled rows skip findViewById; it is stored
     * as the row view's tag.
     */
    private static class AccountHolder {
        private TextView favorableTxt;
        private TextView timetipTxt;
        private TextView sourceTxt;
        private TextView scopeTxt;
        private TextView timeTxt;
        private TextView validityTxt;
        private TextView headbackTxt;
        private LinearLayout lay;
        private LinearLayout contentLay;

    }

    /**
     * The objects list must hold only Voucher elements, since getItem and getView read them as
     * Voucher. The context is kept for the screen width and dp conversions in getView.
     */
    public SelectVoucherAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        layoutInflater = LayoutInflater.from(context);

        item = objects;

        this.context = context;

    }

    @Override
    public int getCount() {
        return item.size();
    }

    @Override
    public Voucher getItem(int position) {
        return item.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, matching the 0 and 1 that getItemViewType returns; getView inflates the
        // same layout for both.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // The type comes from the Voucher's own string type, not the detail's int type used
            // for styling. "4" maps to view type 1 and any other number to 0. A null or unparsable
            // string throws, lands in the catch and also gives 0.
            int type = Integer.parseInt(getItem(position).getType());
            return type == 4 ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountHolder holder = null;
        // Read before the recycling check because both paths need it; voucher_detail must be
        // non-null for every item.
        AccountVouchersInfo account = item.get(position).getVoucher_detail();
        if (convertView == null) {
            // Inflated with a null parent, so layout params from the XML root are dropped; the
            // code below sets explicit AbsListView params instead.
            convertView = layoutInflater.inflate(R.layout.item_account_vouchers, null);
            int width = ScreenUtil.getScreenWidth(context);
            // Row width is the screen width less 30dp, and height is 0.47 of that width plus 15dp.
            // For example, with a 1080px screen and dpToPx giving 90 for 30dp and 45 for 15dp,
            // width is 990 and height is (int)(0.47*990)+45 = 465+45 = 510.
            int windexHeight = (int) (0.47f * (width - ScreenUtil.dpToPx(context, 30.0F)))
                    + ScreenUtil.dpToPx(context, 15.0F);
            AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            mParams.height = windexHeight;
            mParams.width = width - ScreenUtil.dpToPx(context, 30.0F);
            convertView.setLayoutParams(mParams);
            holder = new AccountHolder();
            holder.favorableTxt = (TextView) convertView.findViewById(R.id.favorableTxt);
            holder.timetipTxt = (TextView) convertView.findViewById(R.id.timetipTxt);
            holder.sourceTxt = (TextView) convertView.findViewById(R.id.sourceTxt);
            holder.scopeTxt = (TextView) convertView.findViewById(R.id.scopeTxt);
            holder.timeTxt = (TextView) convertView.findViewById(R.id.timeTxt);
            holder.validityTxt = (TextView) convertView.findViewById(R.id.validityTxt);
            holder.headbackTxt = (TextView) convertView.findViewById(R.id.headbackTxt);
            holder.lay = (LinearLayout) convertView.findViewById(R.id.lay);
            holder.contentLay = (LinearLayout) convertView.findViewById(R.id.contentlay);
            // The holder is attached as the tag so the else branch can recover it from a recycled
            // view.
            convertView.setTag(holder);
        } else {
            holder = (AccountHolder) convertView.getTag();
        }
        // Any status other than "0" greys all text and the card background and hides headbackTxt;
        // getStatus must not return null.
        if (!account.getStatus().equals("0")) {
            holder.favorableTxt.setTextColor(Color.parseColor("#999999"));
            holder.timetipTxt.setTextColor(Color.parseColor("#aaaaaa"));
            holder.sourceTxt.setTextColor(Color.parseColor("#cccccc"));
            holder.scopeTxt.setTextColor(Color.parseColor("#cccccc"));
            holder.timeTxt.setTextColor(Color.parseColor("#cccccc"));
            holder.validityTxt.setTextColor(Color.parseColor("#cccccc"));
            holder.headbackTxt.setVisibility(View.GONE);
            holder.lay.setBackgroundResource(R.drawable.hui);
        } else {
            // On an active card the four detail lines share one gray. The headline colours and the
            // backgrounds then follow the detail type below.
            holder.sourceTxt.setTextColor(Color.parseColor("#666666"));
            holder.scopeTxt.setTextColor(Color.parseColor("#666666"));
            holder.timeTxt.setTextColor(Color.parseColor("#666666"));
            holder.validityTxt.setTextColor(Color.parseColor("#666666"));

            // Types 1 to 4 each pick one colour for favorableTxt and timetipTxt, plus matching
            // headbackTxt and card backgrounds; no other type changes these views.
            switch (account.getType()) {
                case 1:// 抵扣券
                    holder.favorableTxt.setTextColor(Color.parseColor("#7753fd"));
                    holder.timetipTxt.setTextColor(Color.parseColor("#7753fd"));
                    holder.headbackTxt.setBackgroundResource(R.drawable.drawable_headback_zi);
                    holder.lay.setBackgroundResource(R.drawable.dikou);
                    break;
                case 2:// 增益券
                    holder.favorableTxt.setTextColor(Color.parseColor("#f03232"));
                    holder.timetipTxt.setTextColor(Color.parseColor("#f03232"));
                    holder.headbackTxt.setBackgroundResource(R.drawable.drawable_headback_hong);
                    holder.lay.setBackgroundResource(R.drawable.zengyi);
                    break;
                case 3:// 投资返现
                    holder.favorableTxt.setTextColor(Color.parseColor("#f87c3f"));
                    holder.timetipTxt.setTextColor(Color.parseColor("#f87c3f"));
                    holder.headbackTxt.setBackgroundResource(R.drawable.drawable_headback_cheng);
                    holder.lay.setBackgroundResource(R.drawable.touzifanxian);
                    break;
                case 4:// 增益返现
                    holder.favorableTxt.setTextColor(Color.parseColor("#53a3fd"));
                    holder.timetipTxt.setTextColor(Color.parseColor("#53a3fd"));
                    holder.headbackTxt.setBackgroundResource(R.drawable.drawable_headback_lan);
                    holder.lay.setBackgroundResource(R.drawable.zengyifanxian);
                    break;
            }
            // headbackTxt is shown only when is_present equals "1" and is hidden otherwise, so a
            // recycled row does not keep the previous row's state.
            if (!StringUtil.isEmpty(account.getIs_present()) && "1".equals(account.getIs_present())) {
                holder.headbackTxt.setVisibility(View.VISIBLE);
            } else {
                holder.headbackTxt.setVisibility(View.GONE);
            }
        }
        // The headline joins voucher_tip, one space and deduction, then enlarges part of it with a
        // 30 dip AbsoluteSizeSpan; the true flag makes the size dip. The rest keeps the layout's
        // text size.
        switch (account.getType()) {
            case 1:
                String s1 = account.getVoucher_tip() + " " + account.getDeduction();
                SpannableString ss1 = new SpannableString(s1);
                AbsoluteSizeSpan ass1 = new AbsoluteSizeSpan(30, true);
                // The span runs from the joining space to the end, so the whole deduction is
                // large. For example, tip "ABC" and deduction "50" give "ABC 50", with indexes 3
                // to 6 enlarged.
                ss1.setSpan(ass1, account.getVoucher_tip().length(), s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.favorableTxt.setText(ss1);
                break;
            case 2:
                String s2 = account.getVoucher_tip() + " " + account.getDeduction();
                SpannableString ss2 = new SpannableString(s2);
                AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(30, true);
                // The span ends one character short, so the deduction's last character keeps
                // normal size. For example, tip "ABCD" and deduction "5x" give "ABCD 5x", and
                // indexes 4 to 6, that is " 5", are enlarged.
                ss2.setSpan(ass2, account.getVoucher_tip().length(), s2.length() - 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.favorableTxt.setText(ss2);
                break;
            case 3:
                // Inserts a space after the first marker word and before the second, so the part
                // between them can be enlarged separately from the deduction.
                String s3 = account.getVoucher_tip().replace("投资", "投资 ").replace("返", " 返") + " "
                        + account.getDeduction();
                SpannableString ss3 = new SpannableString(s3);
                AbsoluteSizeSpan ass3 = new AbsoluteSizeSpan(30, true);
                // The first span runs from the first space to the second and the other from the
                // last space to the end. For example, "P X Q 20" enlarges " X" (1 to 3) and " 20"
                // (5 to 8). At least one replacement must match so a second space exists;
                // otherwise the second indexOf returns -1 and setSpan rejects the range.
                ss3.setSpan(ass3, s3.indexOf(" "), s3.indexOf(" ", s3.indexOf(" ") + 1),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan ass4 = new AbsoluteSizeSpan(30, true);
                ss3.setSpan(ass4, s3.lastIndexOf(" "), s3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.favorableTxt.setText(ss3);
                break;
            case 4:
                String s4 = account.getVoucher_tip() + " " + account.getDeduction();
                SpannableString ss4 = new SpannableString(s4);
                AbsoluteSizeSpan ass5 = new AbsoluteSizeSpan(30, true);
                // Same shape as type 2: the last character of deduction stays at normal size.
                ss4.setSpan(ass5, account.getVoucher_tip().length(), s4.length() - 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.favorableTxt.setText(ss4);
                break;
        }

        // Rows with is_newdyr "1" show is_newdyr_desc in sourceTxt, coloured by type or grey when
        // status is not "0". They then fill the other lines through setContentLayByDy. All other
        // rows fill the four detail lines through setContentLay.
        if (!TextUtils.isEmpty(account.getIs_newdyr()) && account.getIs_newdyr().equals("1")) {
            holder.sourceTxt.setVisibility(View.VISIBLE);
            if (!account.getStatus().equals("0")) {
                holder.sourceTxt.setTextColor(Color.parseColor("#cccccc"));
            } else {
                switch (account.getType()) {
                    case 1:// 抵扣券
                        holder.sourceTxt.setTextColor(Color.parseColor("#7753fd"));
                        break;
                    case 2:// 增益券
                        holder.sourceTxt.setTextColor(Color.parseColor("#f03232"));
                        break;
                    case 3:// 投资返现
                        holder.sourceTxt.setTextColor(Color.parseColor("#f87c3f"));
                        break;
                    case 4:// 增益返现
                        holder.sourceTxt.setTextColor(Color.parseColor("#53a3fd"));
                        break;
                }
            }
            holder.sourceTxt.setText(account.getIs_newdyr_desc());
            setContentLayByDy(account, holder);
        } else {
            setContentLay(account, holder);
        }

        // The expiry tip is shown only when non-empty; its colour was already set in the status
        // block above.
        if (!TextUtils.isEmpty(account.getExpire_time_tip())) {
            holder.timetipTxt.setVisibility(View.VISIBLE);
            holder.timetipTxt.setText(account.getExpire_time_tip());
        } else {
            holder.timetipTxt.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 计算textview为3,2时的上下间隔
     */
    private void calculateContentLay(int textCount, LinearLayout lay) {
        // Padding follows the visible line count: 2 lines get 20dp top and bottom, 3 lines get
        // 10dp. Any other count leaves the current padding as it is.
        switch (textCount) {
            case 1:
                break;
            case 2:
                lay.setPadding(0, ScreenUtil.dpToPx(context, 20.0F), 0, ScreenUtil.dpToPx(context, 20.0F));
                break;
            case 3:
                lay.setPadding(0, ScreenUtil.dpToPx(context, 10.0F), 0, ScreenUtil.dpToPx(context, 10.0F));
                break;
        }
    }

    /**
     * 设置 contentlay 中的内容
     */
    private void setContentLay(AccountVouchersInfo account, AccountHolder holder) {
        // Each non-empty field shows its own line and adds one to count, and each empty one hides
        // its line. count therefore ends between 0 and 4, and only 2 or 3 change the padding.
        int count = 0;
        if (!TextUtils.isEmpty(account.getSource_desc())) {
            holder.sourceTxt.setVisibility(View.VISIBLE);
            holder.sourceTxt.setText(account.getSource_desc());
            count++;
        } else {
            holder.sourceTxt.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(account.getDesc())) {
            holder.scopeTxt.setVisibility(View.VISIBLE);
            holder.scopeTxt.setText(account.getDesc());
            count++;
        } else {
            holder.scopeTxt.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(account.getInterest_desc())) {
            holder.timeTxt.setVisibility(View.VISIBLE);
            holder.timeTxt.setText(account.getInterest_desc());
            count++;
        } else {
            holder.timeTxt.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(account.getExpire_info())) {
            holder.validityTxt.setVisibility(View.VISIBLE);
            holder.validityTxt.setText(account.getExpire_info());
            count++;
        } else {
            holder.validityTxt.setVisibility(View.GONE);
        }

        calculateContentLay(count, holder.contentLay);
    }

    /**
     * 设置 contentlay 中的内容
     */
    private void setContentLayByDy(AccountVouchersInfo account, AccountHolder holder) {
        // sourceTxt is left alone because getView has already filled it with is_newdyr_desc. The
        // other three lines start hidden, and source_desc goes into scopeTxt instead.
        holder.scopeTxt.setVisibility(View.GONE);
        holder.timeTxt.setVisibility(View.GONE);
        holder.validityTxt.setVisibility(View.GONE);

        int count = 0;
        if (!TextUtils.isEmpty(account.getSource_desc())) {
            holder.scopeTxt.setVisibility(View.VISIBLE);
            holder.scopeTxt.setText(account.getSource_desc());
            count++;
        } else {
            holder.scopeTxt.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(account.getInterest_desc())) {
            holder.timeTxt.setVisibility(View.VISIBLE);
            holder.timeTxt.setText(account.getInterest_desc());
            count++;
        } else {
            holder.timeTxt.setVisibility(View.GONE);
        }
        // count is 2 only when both source_desc and interest_desc are non-empty. validityTxt then
        // shows interest_desc alone when there is no expiry, or interest_desc and expire_info
        // joined by two spaces when there is one.
        if (count == 2) {
            if (!TextUtils.isEmpty(account.getInterest_desc()) && TextUtils.isEmpty(account.getExpire_info())) {
                holder.validityTxt.setVisibility(View.VISIBLE);
                holder.validityTxt.setText(account.getInterest_desc());
                count++;
            } else if (TextUtils.isEmpty(account.getInterest_desc()) && !TextUtils.isEmpty(account.getExpire_info())) {
                holder.validityTxt.setVisibility(View.VISIBLE);
                holder.validityTxt.setText(account.getExpire_info());
                count++;
            } else if (!TextUtils.isEmpty(account.getInterest_desc()) && !TextUtils.isEmpty(account.getExpire_info())) {
                holder.validityTxt.setVisibility(View.VISIBLE);
                String all = "" + account.getInterest_desc() + "  " + account.getExpire_info();
                holder.validityTxt.setText(all);
                count++;
            } else {
                holder.validityTxt.setVisibility(View.GONE);
            }
        } else {
            // With fewer than two lines so far, timeTxt and validityTxt are set from interest_desc
            // and expire_info, each adding to count when shown.
            if (!TextUtils.isEmpty(account.getInterest_desc())) {
                holder.timeTxt.setVisibility(View.VISIBLE);
                holder.timeTxt.setText(account.getInterest_desc());
                count++;
            } else {
                holder.timeTxt.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(account.getExpire_info())) {
                holder.validityTxt.setVisibility(View.VISIBLE);
                holder.validityTxt.setText(account.getExpire_info());
                count++;
            } else {
                holder.validityTxt.setVisibility(View.GONE);
            }
        }
        // Padding is chosen from the final count, so a line merged into validityTxt counts as a
        // third line.
        calculateContentLay(count, holder.contentLay);
    }

}
