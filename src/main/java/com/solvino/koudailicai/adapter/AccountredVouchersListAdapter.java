/*
 * Binds a list of AccountVouchersInfo coupons to fixed-size card rows for a ListView, and caches
 * each row's views in an AccountHolder kept in the row's tag. getView works in four passes over
 * that holder. The status picks grey or per-type colours and decides whether the row is clickable.
 * The coupon type builds the mixed-size amount text. The is_newdyr flag chooses setContentLay or
 * setContentLayByDy to fill the detail lines, and the expiry tip is set last. Both fill methods
 * count the lines they show and pass that count to calculateContentLay for vertical padding.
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
import com.galvovo.codec.ScreenUtil;
import com.solvino.koudailicai.util.StringUtil;

import java.util.List;

/**
 * 我的账户- 红包列表
 */
public class AccountredVouchersListAdapter extends ArrayAdapter {

    private LayoutInflater layoutInflater = null;
    /**
     * The same list instance is handed to the superclass, and count, items and ids are all read
     * from it, so changes to it show up on the next redraw.
     */
    private List<AccountVouchersInfo> item;
    private Context context;
    /**
     * Receives row taps for coupons whose is_present is "1". It may stay null, in which case those
     * taps do nothing.
     */
    private OnClickGiving onClickGiving;

    public AccountredVouchersListAdapter(Context context,
                                         int textViewResourceId, List objects) {
        super(context,textViewResourceId, objects);
        layoutInflater = LayoutInflater.from(context);
        this.item = objects;
        this.context = context;
    }

    public OnClickGiving getOnClickGiving() {
        return onClickGiving;
    }

    public void setOnClickGiving(OnClickGiving onClickGiving) {
        this.onClickGiving = onClickGiving;
    }

    @Override
    public int getCount() {
        return item.size();
    }

    @Override
    public AccountVouchersInfo getItem(int position) {
        return item.get(position);
    }

    /**
     * Returns the coupon's own id rather than its position.
     */
    @Override
    public long getItemId(int position) {
        return item.get(position).getId();
    }

    /**
     * Coupon type 4 maps to view type 1 and every other type to 0. Each value must stay below
     * getViewTypeCount, which returns 2.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if(getItem(position).getCounponType() == 4){
            type = 1;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AccountHolder viewholder;
        AccountVouchersInfo vouchersInfo =item.get(position);
        // Size and holder are set up only when a row is inflated. A recycled row keeps both, so
        // everything below must reset any state that differs between coupons.
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.item_account_vouchers, null);
            int screenwidth = ScreenUtil.getScreenWidth(context);
            // The card is the screen width less 30 dp wide, and 47% of that plus 15 dp tall. For
            // example, with a 1080 px screen and dip2px giving 90 for 30 and 45 for 15, the width
            // is 990 and the height is (int)(990 × 0.47) + 45 = 465 + 45 = 510.
            int itemH = (int) ((screenwidth - ScreenUtil.dip2px(context, 30)) * 0.47f) + ScreenUtil.dip2px(context, 15);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
            params.height = itemH;
            params.width = screenwidth - ScreenUtil.dip2px(context, 30);
            convertView.setLayoutParams(params);
            viewholder = new AccountHolder();
            viewholder.favorableTxt = (TextView) convertView
                    .findViewById(R.id.favorableTxt);
            viewholder.timetipTxt = (TextView) convertView
                    .findViewById(R.id.timetipTxt);
            viewholder.sourceTxt = (TextView) convertView
                    .findViewById(R.id.sourceTxt);
            viewholder.scopeTxt = (TextView) convertView
                    .findViewById(R.id.scopeTxt);
            viewholder.timeTxt = (TextView) convertView
                    .findViewById(R.id.timeTxt);
            viewholder.validityTxt = (TextView) convertView
                    .findViewById(R.id.validityTxt);
            viewholder.headbackTxt = (TextView) convertView
                    .findViewById(R.id.headbackTxt);
            viewholder.lay = (LinearLayout) convertView
                    .findViewById(R.id.lay);
            viewholder.contentLay = (LinearLayout) convertView.findViewById(R.id.contentlay);
            // The tag holds the holder so that later getView calls on this row skip findViewById.
            convertView.setTag(viewholder);
        } else {
            viewholder = (AccountHolder) convertView.getTag();
        }
        //判断状态
        if (!vouchersInfo.getStatus().equals("0")) {
            // Any status other than "0" draws the card greyed out, with no badge and no tap
            // handling.
            viewholder.favorableTxt.setTextColor(Color
                    .parseColor("#999999"));
            viewholder.timetipTxt.setTextColor(Color
                    .parseColor("#aaaaaa"));
            viewholder.sourceTxt.setTextColor(Color
                    .parseColor("#cccccc"));
            viewholder.scopeTxt.setTextColor(Color
                    .parseColor("#cccccc"));
            viewholder.timeTxt.setTextColor(Color
                    .parseColor("#cccccc"));
            viewholder.validityTxt.setTextColor(Color
                    .parseColor("#cccccc"));
            viewholder.headbackTxt.setVisibility(View.GONE);
            // Clearing the listener matters because a recycled row may still carry the click
            // handler set for a giftable row.
            convertView.setOnClickListener(null);
            viewholder.lay
                    .setBackgroundResource(R.drawable.hui);

        } else {
            // Usable rows reset the detail lines to #666666, because a recycled greyed row may
            // still have #cccccc.
            viewholder.sourceTxt.setTextColor(Color
                    .parseColor("#666666"));
            viewholder.scopeTxt.setTextColor(Color
                    .parseColor("#666666"));
            viewholder.timeTxt.setTextColor(Color
                    .parseColor("#666666"));
            viewholder.validityTxt.setTextColor(Color
                    .parseColor("#666666"));
            //1-抵扣券 2-增益券 3-投资返现券 4-增益返现券
            switch (vouchersInfo.getCounponType()) {
                case 1:
                    viewholder.favorableTxt.setTextColor(Color
                            .parseColor("#7753fd"));
                    viewholder.timetipTxt.setTextColor(Color
                            .parseColor("#7753fd"));
                    viewholder.headbackTxt.setBackgroundResource(R.drawable.drawable_headback_zi);
                    viewholder.headbackTxt.setTextColor(Color.parseColor("#7753fd"));
                    viewholder.lay
                            .setBackgroundResource(R.drawable.dikou);
                    break;
                case 2:
                    viewholder.favorableTxt.setTextColor(Color
                            .parseColor("#f03232"));
                    viewholder.timetipTxt.setTextColor(Color
                            .parseColor("#f03232"));
                    viewholder.headbackTxt.setBackgroundResource(R.drawable.drawable_headback_hong);
                    viewholder.headbackTxt.setTextColor(Color.parseColor("#f03232"));
                    viewholder.lay
                            .setBackgroundResource(R.drawable.zengyi);
                    break;
                case 4:
                    viewholder.favorableTxt.setTextColor(Color
                            .parseColor("#53a3fd"));
                    viewholder.timetipTxt.setTextColor(Color
                            .parseColor("#53a3fd"));
                    viewholder.headbackTxt.setBackgroundResource(R.drawable.drawable_headback_lan);
                    viewholder.headbackTxt.setTextColor(Color.parseColor("#53a3fd"));
                    viewholder.lay
                            .setBackgroundResource(R.drawable.zengyifanxian);
                    break;
                case 3:
                    viewholder.favorableTxt.setTextColor(Color
                            .parseColor("#f87c3f"));
                    viewholder.timetipTxt.setTextColor(Color
                            .parseColor("#f87c3f"));
                    viewholder.headbackTxt.setBackgroundResource(R.drawable.drawable_headback_cheng);
                    viewholder.headbackTxt.setTextColor(Color.parseColor("#f87c3f"));

                    viewholder.lay
                            .setBackgroundResource(R.drawable.touzifanxian);
                    break;
                // A coupon type outside 1–4 keeps whatever colours and backgrounds the recycled
                // row already had.
                default:
                    break;
            }
            // The badge and the whole-row tap are enabled only when is_present is exactly "1". The
            // tap reports the position captured for this bind.
            if(!StringUtil.isEmpty(vouchersInfo.getIs_present())&&"1".equals(vouchersInfo.getIs_present())){
                viewholder.headbackTxt.setVisibility(View.VISIBLE);
                convertView.setOnClickListener(  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onClickGiving!=null){
                            onClickGiving.clickgiving(position);
                        }
                    }
                });
            }else {
                viewholder.headbackTxt.setVisibility(View.GONE);
                convertView.setOnClickListener(null);
            }
        }
        //优惠
        switch (vouchersInfo.getCounponType()) {
            // For a type 1 coupon, the span runs from the end of voucher_tip to the end of the
            // string, so the space and the deduction are drawn at 30 dp.
            case 1:
                String val1 = vouchersInfo.getVoucher_tip() + " "
                        + vouchersInfo.getDeduction();
                SpannableString s1 = new SpannableString(val1);
                AbsoluteSizeSpan size1 = new AbsoluteSizeSpan(30, true);
                s1.setSpan(size1, vouchersInfo.getVoucher_tip().length(),
                        val1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewholder.favorableTxt.setText(s1);
                break;
            // For a type 2 coupon, the span stops one character short of the end, so the final
            // character keeps the normal size. For example, tip "增益" plus deduction "1.5%" gives
            // "增益 1.5%", and the span [2, 6) enlarges " 1.5" but not "%".
            case 2:
                String val2 = vouchersInfo.getVoucher_tip() + " "
                        + vouchersInfo.getDeduction();
                SpannableString s2 = new SpannableString(val2);
                AbsoluteSizeSpan size2 = new AbsoluteSizeSpan(30, true);
                s2.setSpan(size2, vouchersInfo.getVoucher_tip().length(),
                        val2.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewholder.favorableTxt.setText(s2);
                break;
            // Type 4 uses the same layout as type 2: everything after the tip except the last
            // character is enlarged.
            case 4:
                String val3 = vouchersInfo.getVoucher_tip() + " "
                        + vouchersInfo.getDeduction();
                SpannableString s3 = new SpannableString(val3);
                AbsoluteSizeSpan size3 = new AbsoluteSizeSpan(30, true);
                s3.setSpan(size3, vouchersInfo.getVoucher_tip().length(),
                        val3.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewholder.favorableTxt.setText(s3);
                break;
            // For a type 3 coupon, spaces are inserted around the invest amount and before the
            // return amount, and both amounts are enlarged. For example, tip "投资1000返" with
            // deduction "5" becomes "投资 1000 返 5". The first span is [2, 7), covering " 1000", and
            // the second is [9, 11), covering " 5".
            case 3:
                String val = vouchersInfo.getVoucher_tip().replace("投资", "投资 ").replace("返", " 返") + " "
                        + vouchersInfo.getDeduction();
                SpannableString s5 = new SpannableString(val);
                AbsoluteSizeSpan size5 = new AbsoluteSizeSpan(30, true);
                s5.setSpan(size5, val.indexOf(" "),val.indexOf(" ",val.indexOf(" ")+1),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                s5.setSpan(new AbsoluteSizeSpan(30, true), val.lastIndexOf(" "),val.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewholder.favorableTxt.setText(s5);
                break;
            default:
                break;
        }
        //类型
        if (vouchersInfo.getIs_newdyr().equals("1")) {
            viewholder.sourceTxt.setVisibility(View.VISIBLE);
            if (!vouchersInfo.getStatus().equals("0")) {
                viewholder.sourceTxt.setTextColor(Color
                        .parseColor("#cccccc"));

            } else {
                viewholder.headbackTxt.setTextColor(Color.parseColor("#ffffff"));
                switch (vouchersInfo.getCounponType()) {
                    case 1:
                        viewholder.sourceTxt.setTextColor(Color
                                .parseColor("#7753fd"));
                        viewholder.headbackTxt.setBackgroundResource(R.drawable.drawable_headback_zi_s);
                        break;
                    case 2:
                        viewholder.sourceTxt.setTextColor(Color
                                .parseColor("#f03232"));
                        viewholder.headbackTxt.setBackgroundResource(R.drawable.drawable_headback_hong_s);
                        break;
                    case 4:
                        viewholder.sourceTxt.setTextColor(Color
                                .parseColor("#53a3fd"));
                        viewholder.headbackTxt.setBackgroundResource(R.drawable.drawable_headback_lan_s);
                        break;
                    case 3:
                        viewholder.sourceTxt.setTextColor(Color
                                .parseColor("#f87c3f"));
                        viewholder.headbackTxt.setBackgroundResource(R.drawable.drawable_headback_cheng_s);
                        break;
                    default:
                        break;
                }
            }
            viewholder.sourceTxt.setText(vouchersInfo.getIs_newdyr_desc());
            // setContentLayByDy never touches sourceTxt, so the description set just above stays
            // visible. The source_desc text moves down into scopeTxt instead.
            setContentLayByDy(vouchersInfo, viewholder);
        } else {
            // Ordinary coupons put each of the four detail strings on its own line.
            setContentLay(vouchersInfo, viewholder);
        }
        //过期时间提示
        if (!TextUtils.isEmpty(vouchersInfo.getExpire_time_tip())) {
            viewholder.timetipTxt.setVisibility(View.VISIBLE);
            viewholder.timetipTxt.setText(vouchersInfo.getExpire_time_tip());
        } else {
            viewholder.timetipTxt.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Two visible detail lines get 20 dp top and bottom padding, and three get 10 dp. Any other
     * count leaves the padding the recycled row already had.
     */
    private void calculateContentLay(int visibleCount, LinearLayout clayout){
        switch (visibleCount){
            case 2:
                clayout.setPadding(0, ScreenUtil.dip2px(context, 20),0,ScreenUtil.dip2px(context, 20));
                break;
            case 3:
                clayout.setPadding(0, ScreenUtil.dip2px(context, 10),0,ScreenUtil.dip2px(context, 10));
                break;
            default:
                break;
        }
    }
    /**
     * Each of source_desc, desc, interest_desc and expire_info fills its own TextView when it is
     * non-empty, and hides that view when it is empty. The number of non-empty strings, 0 to 4,
     * sets the padding.
     */
    private void setContentLay(AccountVouchersInfo vouchersInfo ,AccountHolder viewholder){
        int visibleCount = 0;
        if (!TextUtils.isEmpty(vouchersInfo.getSource_desc())) {
            viewholder.sourceTxt.setVisibility(View.VISIBLE);
            viewholder.sourceTxt
                    .setText(vouchersInfo.getSource_desc());
            visibleCount ++;
        } else {
            viewholder.sourceTxt.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(vouchersInfo.getDesc())) {
            viewholder.scopeTxt.setVisibility(View.VISIBLE);
            viewholder.scopeTxt
                    .setText(vouchersInfo.getDesc());
            visibleCount ++;
        } else {
            viewholder.scopeTxt.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(vouchersInfo.getInterest_desc())) {
            viewholder.timeTxt.setVisibility(View.VISIBLE);
            viewholder.timeTxt
                    .setText(vouchersInfo.getInterest_desc());
            visibleCount ++;
        } else {
            viewholder.timeTxt.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(vouchersInfo.getExpire_info())) {
            viewholder.validityTxt.setVisibility(View.VISIBLE);
            viewholder.validityTxt
                    .setText(vouchersInfo.getExpire_info());
            visibleCount ++;
        } else {
            viewholder.validityTxt.setVisibility(View.GONE);
        }
        calculateContentLay(visibleCount, viewholder.contentLay);
    }
    /**
     * Places the detail strings for is_newdyr coupons, with source_desc on scopeTxt and desc on
     * timeTxt. The remaining strings are placed according to how many of those two were shown.
     */
    private void setContentLayByDy(AccountVouchersInfo vouchersInfo ,AccountHolder viewholder){
        int visibleCount = 0;
        // These three lines start hidden, so a recycled row cannot keep a view that this bind
        // leaves untouched.
        viewholder.scopeTxt
                .setVisibility(View.GONE);
        viewholder.timeTxt.setVisibility(View.GONE);
        viewholder.validityTxt
                .setVisibility(View.GONE);
        if (!TextUtils.isEmpty(vouchersInfo
                .getSource_desc())) {
            viewholder.scopeTxt.setVisibility(View.VISIBLE);
            viewholder.scopeTxt
                    .setText(vouchersInfo.getSource_desc());
            visibleCount ++;
        } else {
            viewholder.scopeTxt.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(vouchersInfo.getDesc())) {
            viewholder.timeTxt.setVisibility(View.VISIBLE);
            viewholder.timeTxt
                    .setText(vouchersInfo.getDesc());
            visibleCount ++;
        } else {
            viewholder.timeTxt.setVisibility(View.GONE);
        }
        // The count is 2 only when both source_desc and desc are present. Interest and expiry then
        // share validityTxt, which keeps the card at three lines. For example, with all four
        // strings present, validityTxt shows "interest  expire" and the count of 3 gives 10 dp
        // padding.
        if(visibleCount == 2){
            if (!TextUtils.isEmpty(vouchersInfo
                    .getInterest_desc()) && TextUtils.isEmpty(vouchersInfo.getExpire_info())) {
                viewholder.validityTxt.setVisibility(View.VISIBLE);
                viewholder.validityTxt
                        .setText(vouchersInfo.getInterest_desc());
                visibleCount ++;
            } else if(TextUtils.isEmpty(vouchersInfo
                    .getInterest_desc()) && !TextUtils.isEmpty(vouchersInfo.getExpire_info())){
                viewholder.validityTxt.setVisibility(View.VISIBLE);
                viewholder.validityTxt.setText(vouchersInfo.getExpire_info());
                visibleCount ++;
            } else if(!TextUtils.isEmpty(vouchersInfo
                    .getInterest_desc()) && !TextUtils.isEmpty(vouchersInfo.getExpire_info())){
                viewholder.validityTxt.setVisibility(View.VISIBLE);
                // The two strings are joined with two spaces so they read as separate items on one
                // line.
                String txt = vouchersInfo.getInterest_desc() + "  " + vouchersInfo.getExpire_info();
                viewholder.validityTxt.setText(txt);
                visibleCount ++;
            } else {
                viewholder.validityTxt.setVisibility(View.GONE);
            }
        } else {
            // With fewer than two lines used above, interest_desc is written into timeTxt,
            // replacing any desc text placed there, and expire_info goes to validityTxt.
            if (!TextUtils.isEmpty(vouchersInfo.getInterest_desc())) {
                viewholder.timeTxt.setVisibility(View.VISIBLE);
                viewholder.timeTxt
                        .setText(vouchersInfo.getInterest_desc());
                visibleCount ++;
            } else {
                viewholder.timeTxt.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(vouchersInfo.getExpire_info())) {
                viewholder.validityTxt.setVisibility(View.VISIBLE);
                viewholder.validityTxt.setText(vouchersInfo.getExpire_info());
                visibleCount ++;
            } else {
                viewholder.validityTxt.setVisibility(View.GONE);
            }
        }
        calculateContentLay(visibleCount, viewholder.contentLay);
    }
    /**
     * Caches a row's views so that findViewById runs only when the row is inflated.
     */
    private static class AccountHolder {

        // 优惠
        private TextView favorableTxt;
        // 过期时间标识
        private TextView timetipTxt;
        // 来源
        private TextView sourceTxt;
        // 范围
        private TextView scopeTxt;
        // 时限
        private TextView timeTxt;
        // 有效期
        private TextView validityTxt;
        //送出
        private TextView headbackTxt;
        /**
         * The card background, chosen by status and coupon type.
         */
        private LinearLayout lay;
        /**
         * Wraps the detail lines and receives its vertical padding from calculateContentLay.
         */
        private LinearLayout contentLay;

    }


    /**
     * Implemented by the screen to handle a tap on a giftable coupon, given its list position.
     */
    public  interface  OnClickGiving{
        public  void clickgiving(int position);
    }

}
