/*
 * Binds AccountVouchersInfoBean coupons to ticket-style rows for a ListView, and caches each row's
 * views in a Viewholder stored in the row's tag. getView fills the amount, title, description and
 * expiry text, and gives the first row a larger top padding. It shows the give button when
 * is_present is "1", and maps the numeric status to a status icon, a button colour and a click
 * handler. Only status 0 rows forward button taps to the GivingClick listener. After layout, a
 * one-shot listener stretches the give button to the ticket's measured height.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.AccountVouchersInfoBean;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.selfcenter.profit.view.TicketRelativeLayout;
import com.galvovo.codec.Logger;

import java.util.List;

/**
 * 我的帐户 红包列表
 *
 */
public class AccountredVouchersNewListAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater mlayoutinfalter = null;

    /**
     * The list given to the constructor is kept as is, so count and items reflect later changes to
     * it.
     */
    private List<AccountVouchersInfoBean> vouchersInfoList;
    private GivingClick givingClicklistener;

    public GivingClick getGivingClicklistener() {
        return givingClicklistener;
    }

    public void setGivingClicklistener(GivingClick givingClicklistener) {
        this.givingClicklistener = givingClicklistener;
    }

    public AccountredVouchersNewListAdapter(Context context, List<AccountVouchersInfoBean> objects) {
        super();
        vouchersInfoList = objects;
        this.context = context;
        mlayoutinfalter = LayoutInflater.from(context);


    }


    @Override
    public int getCount() {
        return vouchersInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return vouchersInfoList.get(position);
    }

    /**
     * The id is the position itself, not a value taken from the coupon.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Viewholder viewholder = null;
        if (convertView == null) {
            viewholder = new Viewholder();
            convertView = mlayoutinfalter.inflate(R.layout.adapter_account_vouchers_item, null);
            viewholder.tv_apr = (TextView) convertView.findViewById(R.id.tv_apr);
            viewholder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewholder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
            viewholder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
            viewholder.rl_button_giving = (RelativeLayout) convertView.findViewById(R.id.rl_button_giving);
            viewholder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            viewholder.rl_tick = (TicketRelativeLayout) convertView.findViewById(R.id.rl_tick);

            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }

        if (vouchersInfoList != null && vouchersInfoList.size() > 0) {

            //0代表可用,1代表已用,2代表过期，6代表已赠送
            int status = -1;
            // Types 1 and 3 end the amount with "元", and every other type ends it with "%". Only
            // that last character is shrunk, to 40% of tv_apr's text size. For example, deduction
            // "8" on a type 1 coupon gives "8元", and with a 60 px text size the span [1, 2) draws
            // "元" at 24 px. An empty deduction leaves the recycled row's amount text.
            if (!StringUtil.isEmpty(vouchersInfoList.get(position).getDeduction())) {
                SpannableString spannableString = null;
                if(vouchersInfoList.get(position).getType() == 1 || vouchersInfoList.get(position).getType() == 3){
                    spannableString = new SpannableString(vouchersInfoList.get(position).getDeduction() +"元");
                }else {
                    spannableString = new SpannableString(vouchersInfoList.get(position).getDeduction() + "%");
                }
                spannableString.setSpan(new AbsoluteSizeSpan((int) (viewholder.tv_apr.getTextSize() * 0.4)), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewholder.tv_apr.setText(spannableString);
            }

            // Empty fields are set to "" explicitly so that a recycled row does not show the
            // previous coupon's text.
            if (!StringUtil.isEmpty(vouchersInfoList.get(position).getVoucher_name())) {
                viewholder.tv_title.setText(vouchersInfoList.get(position).getVoucher_name());
            } else {
                viewholder.tv_title.setText("");
            }

            if (!StringUtil.isEmpty(vouchersInfoList.get(position).getNew_desc())) {
                viewholder.tv_msg.setText(vouchersInfoList.get(position).getNew_desc());
            } else {
                viewholder.tv_msg.setText("");
            }
            if (!StringUtil.isEmpty(vouchersInfoList.get(position).getExpire_info())) {
                viewholder.tv_data.setText(vouchersInfoList.get(position).getExpire_info());
            } else {
                viewholder.tv_data.setText("");
            }

            // The first row sits 29 dp from the top and every later row 11 dp. The value is reset
            // on each bind because rows move between positions.
            if (position == 0) {
                convertView.setPadding(convertView.getPaddingLeft(), StringUtil.dip2px(context, 29), convertView.getPaddingRight(), convertView.getPaddingBottom());
            } else {
                convertView.setPadding(convertView.getPaddingLeft(), StringUtil.dip2px(context, 11), convertView.getPaddingRight(), convertView.getPaddingBottom());
            }
            //判断是否可以送出
            if (!StringUtil.isEmpty(vouchersInfoList.get(position).getIs_present())) {
                if (vouchersInfoList.get(position).getIs_present().equals("1")) {
                    viewholder.rl_button_giving.setVisibility(View.VISIBLE);
                } else {
                    viewholder.rl_button_giving.setVisibility(View.INVISIBLE);
                }
            }

            // A null or non-numeric status leaves status at -1. The default case below then clears
            // the button's click handler; the icon keeps the state of the recycled view.
            try {
                status = Integer.parseInt(vouchersInfoList.get(position).getStatus());
            } catch (NumberFormatException e) {
                Logger.debug("券解析状态失败");
                e.printStackTrace();
            }

            // Status 0 gets a green button that calls back with this position. Statuses 1, 2 and 6
            // get a grey, inert button and the used, overdue or given icon.
            switch (status) {
                case 0:
                    viewholder.iv_status.setVisibility(View.GONE);
                    viewholder.rl_button_giving.setBackgroundColor(Color.parseColor("#7acd88"));
                    viewholder.rl_button_giving.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (givingClicklistener != null) {
                                givingClicklistener.click(position);
                            }
                        }
                    });
                    break;
                case 1:
                    viewholder.iv_status.setVisibility(View.VISIBLE);
                    viewholder.iv_status.setImageResource(R.drawable.icon_already_use);
                    viewholder.rl_button_giving.setBackgroundColor(Color.parseColor("#999999"));
                    viewholder.rl_button_giving.setOnClickListener(null);
                    break;
                case 2:
                    viewholder.iv_status.setVisibility(View.VISIBLE);
                    viewholder.iv_status.setImageResource(R.drawable.icon_overdue);
                    viewholder.rl_button_giving.setBackgroundColor(Color.parseColor("#999999"));
                    viewholder.rl_button_giving.setOnClickListener(null);
                    break;
                case 6:
                    viewholder.iv_status.setVisibility(View.VISIBLE);
                    viewholder.iv_status.setImageResource(R.drawable.icon_overgiving);
                    viewholder.rl_button_giving.setBackgroundColor(Color.parseColor("#999999"));
                    viewholder.rl_button_giving.setOnClickListener(null);
                    break;
                default:
                    viewholder.rl_button_giving.setOnClickListener(null);
                    break;
            }

            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            viewholder.rl_tick.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final Viewholder finalViewholder = viewholder;
            // The button's height can only be copied once rl_tick has been laid out. The listener
            // does this after the first layout pass and then removes itself, so each bind resizes
            // the button once.
            viewholder.rl_tick.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Logger.debug("onGlobalLayout height == "+ finalViewholder.rl_tick.getHeight());
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) finalViewholder.rl_button_giving.getLayoutParams();
                    params.height = finalViewholder.rl_tick.getHeight();
                    finalViewholder.rl_button_giving.setLayoutParams(params);
                    // removeGlobalOnLayoutListener is the older name, and
                    // removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN).
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                        finalViewholder.rl_tick.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }else{
                        finalViewholder.rl_tick.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
            Logger.debug("height == "+viewholder.rl_tick.getMeasuredHeight());
        }
        return convertView;
    }

    /**
     * Implemented by the screen to handle a tap on the give button of a usable coupon, given its
     * list position.
     */
    public interface GivingClick {
        public void click(int position);
    }

    /**
     * Holds the row's views, which are looked up once when the row is inflated and reused on every
     * later bind.
     */
    class Viewholder {
        private TextView tv_apr;//金额
        private TextView tv_title;//标题
        private TextView tv_msg;//描述
        private TextView tv_data;//时间
        private RelativeLayout rl_button_giving;//底部赠送
        private ImageView iv_status;//状态
        private RelativeLayout rl_item;
        private TicketRelativeLayout rl_tick;
    }
}
