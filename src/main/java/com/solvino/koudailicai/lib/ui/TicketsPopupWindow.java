/*
 * Shows a full-screen popup that announces how many vouchers were received and lists them. The
 * constructor stores the voucher list and the counts, then reads the screen height from the app
 * preferences and the screen width from ScreenUtil. It then calls findViews, which sizes every
 * part of the layout as a fraction of those two values, so the fields must be set first. The
 * confirm text posts a CancelEvent on the default EventBus, opens AccountVouchersListActivity and
 * dismisses the popup. The cancel icon only dismisses it.
 */
package com.solvino.koudailicai.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.TicketsDialogAdapter;
import com.solvino.koudailicai.domain.AccountVouchersInfo;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.selfcenter.profit.AccountVouchersListActivity;
import com.solvino.module.auxiliary.event.CancelEvent;
import com.galvovo.codec.ScreenUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TicketsPopupWindow extends PopupWindow {

    private ListView tickets_list;
    private RelativeLayout tickets_title;
    private RelativeLayout tickets_listlay;
    private RelativeLayout tickets_bottom;
    private ImageView tickets_right;
    private TextView tickets_count;
    private TextView tickets_sure;
    private ImageView tickets_cancel;

    private List<AccountVouchersInfo> accountVouchersInfoList;
    private TicketsDialogAdapter ticketsDialogAdapter;

    /**
     * Screen size in pixels; every size set in findViews is derived from these two values.
     */
    private int screenHeight;
    private int screenWidth;
    private Activity activity;

    private String ticketsCount;
    private String ticketsTo;

    /**
     * head and item set the height of the voucher list; item is also the number shown in the
     * headline.
     */
    private int head;
    private int item ;


    /**
     * Assigns head, item and the screen sizes before calling findViews, because findViews reads
     * all of them.
     */
    public TicketsPopupWindow(Activity context, List<AccountVouchersInfo> accountVouchersInfoList,String ticketsCount,String ticketsTo, int head,int item) {
        super(context);
        this.accountVouchersInfoList = accountVouchersInfoList;
        this.ticketsCount = ticketsCount;
        this.ticketsTo = ticketsTo;
        this.head = head;
        this.item = item;
        this.activity = context;
        String height = KDLCApplication.instance.getPreferences().getString("screenHeight");
        // The height is stored as a string; if the value is not a decimal integer, parseInt throws
        // NumberFormatException and the popup is never built.
        screenHeight = Integer.parseInt(height);
        screenWidth = ScreenUtil.getScreenWidth(context);
        findViews(context);
    }

    private void findViews(final Activity activity) {
        // Inflated with no parent, so the root has no LayoutParams. The child views still get
        // params from their own parents in the layout, and the casts below rely on that.
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_tickets, null);
        tickets_list = (ListView) view.findViewById(R.id.tickets_list);
        tickets_title = (RelativeLayout) view.findViewById(R.id.tickets_title);
        tickets_listlay = (RelativeLayout) view.findViewById(R.id.tickets_listlay);
        tickets_bottom = (RelativeLayout) view.findViewById(R.id.tickets_bottom);
        tickets_right = (ImageView) view.findViewById(R.id.tickets_right);
        tickets_count = (TextView) view.findViewById(R.id.tickets_count);
        tickets_cancel = (ImageView) view.findViewById(R.id.tickets_cancel);

        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) tickets_title.getLayoutParams();

        // The title is two pixels wider than the screen, and its height is a quarter of that
        // width; with screenWidth 1080 this gives 1082 by 270.
        titleParams.width = screenWidth + 2;
        titleParams.height = (int) (titleParams.width * 0.25);
        tickets_title.setLayoutParams(titleParams);

        ViewGroup.LayoutParams layoutParams = tickets_bottom.getLayoutParams();
        // The bottom bar is 91.5% of the screen width (1080 gives 988). Its height uses the
        // title's width, so it matches the title's 270.
        layoutParams.width = (int) (screenWidth * 0.915);
        layoutParams.height = (int) (titleParams.width * 0.25);
        tickets_bottom.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams listParams = tickets_listlay.getLayoutParams();
        // Only the width of the list container is set, to the same 988; its height stays as the
        // layout defines it.
        listParams.width = (int) (screenWidth * 0.915);
        tickets_listlay.setLayoutParams(listParams);

        RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) tickets_right.getLayoutParams();
        // With screenWidth 1080 the icon is 32 wide (32.4 truncated) and 96 tall, and a top margin
        // of -33 pulls it up by about a third of its height.
        imageLayoutParams.width = (int) (screenWidth * 0.03);
        imageLayoutParams.height = imageLayoutParams.width * 3;
        imageLayoutParams.topMargin = -(int) (imageLayoutParams.height * 0.35);
        tickets_right.setLayoutParams(imageLayoutParams);

        RelativeLayout.LayoutParams countParams = (RelativeLayout.LayoutParams)tickets_count.getLayoutParams();
        // The count text is placed relative to the title: 30% of its height from the top (81 for
        // 270) and 8.5% of the screen width from the left (91 for 1080).
        countParams.topMargin = (int)(titleParams.height * 0.3);
        countParams.leftMargin = (int)(screenWidth * 0.085);
        tickets_count.setLayoutParams(countParams);


        SpannableString ss = new SpannableString("恭喜获得 " + item + " 张口袋券");
        // The span starts at index 5, right after the four characters and the space. The end is 7
        // plus the number of digits. For item 12 the span covers "12", the following space and the
        // next character.
        ss.setSpan(new AbsoluteSizeSpan(35, true), 5, (7 + ("" + item).length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字号
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffdc60")), 5, (7 + ("" + item).length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//前景色
        tickets_count.setText(ss);

        ViewGroup.LayoutParams listViewparams = tickets_list.getLayoutParams();

        // For at most 3 items and at most 2 heads, the height grows by 13.2% of the screen per
        // item and 5% per head, plus 15 dp per head. For example, screenHeight 1920, head 1 and
        // item 2 give 602 px plus 15 dp.
        if (item <= 3 && head <= 2) {
            listViewparams.height = (int) (screenHeight * (head * 0.05 + 0.132 * item) + ScreenUtil.dpToPx(activity, head * 15));
        } else if (head <= 2) {
            // Above 3 items the item term is capped at 3 × 0.132 = 0.396.
            listViewparams.height = (int) (screenHeight * (head * 0.05 + 0.396) + ScreenUtil.dpToPx(activity, head * 15));
        } else {
            // For more than 2 heads the screen fraction is fixed at 0.496, the same as 2 heads
            // with the item cap. Only the dp term keeps growing with head.
            listViewparams.height = (int) (screenHeight * 0.496 + ScreenUtil.dpToPx(activity, head * 15));
        }
        tickets_list.setLayoutParams(listViewparams);

        tickets_sure = (TextView)view.findViewById(R.id.tickets_sure);

        ticketsDialogAdapter = new TicketsDialogAdapter(activity,R.layout.ticket,accountVouchersInfoList);
        tickets_list.setAdapter(ticketsDialogAdapter);

        // The popup fills the whole window. The transparent background lets the inflated layout
        // provide the visible backdrop.
        this.setContentView(view);
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setTouchable(true);


        //跳转到我的优惠券
        tickets_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The event is posted while the popup is still showing, before the activity
                 // starts and before dismiss.
                 EventBus.getDefault().post(new CancelEvent());
                 Intent intent = new Intent(activity,AccountVouchersListActivity.class);
                 StringUtil.startActivitySafely(activity, intent);
                 TicketsPopupWindow.this.dismiss();
            }
        });
        //关闭弹窗
        tickets_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the confirm action, closing posts no event and opens nothing.
                TicketsPopupWindow.this.dismiss();
            }
        });
    }


    private void setTestList(){
        accountVouchersInfoList = new ArrayList<AccountVouchersInfo>();
        AccountVouchersInfo  vouchers = new AccountVouchersInfo();
        vouchers.setDeduction("所得到的多");
        vouchers.setCounponType(1);
        vouchers.setTitle("代言人专属券zx");
        vouchers.setLimit_time("2222");
        vouchers.setDesc("适用于定期频道（除口袋宝）");
        vouchers.setTag(0);
        vouchers.setSource_desc("系统赠送");
        vouchers.setSource("系统赠送");
        vouchers.setCounponType(1);

        AccountVouchersInfo  vouchers1 = new AccountVouchersInfo();
        vouchers1.setDeduction("所得到的多");
        vouchers1.setTitle("代言人专属券zx");
        vouchers1.setLimit_time("2222");
        vouchers1.setDesc("适用于定期频道（除口袋宝）");
        vouchers1.setTag(1);
        vouchers1.setCounponType(1);
        vouchers1.setIs_present("1");
        vouchers1.setDeduction("100");

        AccountVouchersInfo  vouchers2 = new AccountVouchersInfo();
        vouchers2.setDeduction("所得到的多");
        vouchers2.setTitle("代言人专属券zx");
        vouchers2.setLimit_time("2222");
        vouchers2.setDesc("适用于定期频道（除口袋宝）");
        vouchers2.setTag(1);
        vouchers2.setCounponType(2);
        vouchers2.setIs_present("1");
        vouchers2.setDeduction("100");

        AccountVouchersInfo  vouchers3 = new AccountVouchersInfo();
        vouchers3.setDeduction("所得到的多");
        vouchers3.setCounponType(1);
        vouchers3.setTitle("代言人专属券zx");
        vouchers3.setLimit_time("2222");
        vouchers3.setDesc("适用于定期频道（除口袋宝）");
        vouchers3.setTag(0);
        vouchers3.setSource_desc("系统赠送");

        AccountVouchersInfo  vouchers4 = new AccountVouchersInfo();
        vouchers4.setDeduction("所得到的多");
        vouchers4.setTitle("代言人专属券zx");
        vouchers4.setLimit_time("2222");
        vouchers4.setDesc("适用于定期频道（除口袋宝）");
        vouchers4.setTag(1);
        vouchers4.setCounponType(3);
        vouchers4.setIs_present("1");
        vouchers4.setDeduction("100");

        AccountVouchersInfo  vouchers5 = new AccountVouchersInfo();
        vouchers5.setDeduction("所得到的多");
        vouchers5.setTitle("代言人专属券zx");
        vouchers5.setLimit_time("2222");
        vouchers5.setDesc("适用于定期频道（除口袋宝）");
        vouchers5.setTag(1);
        vouchers5.setCounponType(4);
        vouchers5.setIs_present("1");
        vouchers5.setDeduction("100");
        vouchers5.setIs_newdyr("1");
        vouchers5.setDyr_desc("本人不可用");

        accountVouchersInfoList.add(vouchers);
        accountVouchersInfoList.add(vouchers1);
        accountVouchersInfoList.add(vouchers2);
        accountVouchersInfoList.add(vouchers3);
    }

}
