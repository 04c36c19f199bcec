/*
 * Shows the charge history as a pull-to-refresh list with pinned section headers, plus a
 * customer-service call button in the title bar. onCreate resolves the list URL and service phone
 * from global config, with fixed fallbacks, and then initList fills the list fields inherited from
 * the parent. For each loaded page, parseItems turns the response into rows: on page 1 a summary
 * row from charge_money, then a date header before each run of charges that share a time value.
 * lastDate carries the final date of one page into the next call, so a run spanning two pages
 * keeps a single header.
 */
package com.solvino.koudailicai.view.selfcenter.accountremain;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.AccountChargeWithTimeAdapter;
import com.solvino.koudailicai.domain.AccountChargeListInfo;
import com.solvino.koudailicai.domain.AccountChargeListWithTimeInfo;
import com.galvovo.codec.JsonUtil;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshPinnedSectionListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.ListViewPinnedSectionActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 主要展示充值历史记录列表.
 *
 */
public class ChargeListActivity extends ListViewPinnedSectionActivity {

    private String servicePhone;
    /**
     * Time value of the last row parsed on the previous page; it is compared with the first row of
     * the next page to decide whether a new header is needed.
     */
    private String lastDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_listview);

        servicePhone = getApp().getGlobalConfigLabel(50);

        resolveUrlWithPrefix(84, "?type=1","https://deposit.fund.example/user/charge-list?type=1");

        // An empty configured label falls back to the fixed hotline number.
        if(StringUtil.isEmpty(servicePhone)) {
            servicePhone = "400-000-1234";
        }
        //初始化
        initTitleBar();
        //初始化列表
        initList();
        initStatusViews();
        //沉浸式状态栏
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color , true);
    }

    /**
     * 初始化标题栏.
     */
    private void initTitleBar() {
        titleView = (TitleView) findViewById(R.id.chargelist);
        titleView.setTitle("历史充值记录");
        titleView.showLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        titleView.setRightImageButton(R.drawable.icon_customer_head);

        titleView.showRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog = DialogUtils.showMyConfirmDialog(ChargeListActivity.this, new View.OnClickListener(){
                            // 确定
                            @Override
                            public void onClick(View v) {

                                // 拨打客服热线
                                servicePhone = servicePhone.replaceAll("-", "").trim().toString();
                                // Hyphens are removed before dialing, so "400-000-1234" becomes
                                // "tel:4000001234". ACTION_CALL places the call without a dialer
                                // confirmation step, and Android requires the CALL_PHONE
                                // permission for it.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + servicePhone));
                                startActivity(intent);
                                if (loadingDialog != null) loadingDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            // 取消
                            public void onClick(View v) {
                                if (loadingDialog != null) loadingDialog.dismiss();
                            }
                        }, "账户充值，银行卡扣款超过2小时未到账，请联系官方客服(400-000-1234)查询充值进度。",
                        "联系客服",
                        "取消",
                        false ,
                        119);
            }
        });

    }

    /**
     * 展示列表.
     */
    private void initList() {
        statusView = (LinearLayout) findViewById(R.id.other_container);
        items = new ArrayList<AccountChargeListWithTimeInfo>();
        listView = (PullToRefreshPinnedSectionListView) findViewById(R.id.chargeListView);
        adapter = new AccountChargeWithTimeAdapter(getApp(), R.layout.activity_charge_item, items, false);
        // statusView, items, listView and adapter are fields of the parent class; all four are
        // assigned here before setupPullToRefresh is called.
        super.setupPullToRefresh();
    }

    @Override
    protected List parseItems(JSONObject response,Boolean UseCache) {
        List<AccountChargeListInfo> charges = new ArrayList<AccountChargeListInfo>();
        List<AccountChargeListWithTimeInfo> chargesWithTime = new ArrayList<AccountChargeListWithTimeInfo>();

        if(page == 1){
            chargesWithTime.clear();
            try{
                // The summary row takes word and money from the first element of charge_money and
                // is added only on page 1.
                chargesWithTime.add(new AccountChargeListWithTimeInfo(response.getJSONArray("charge_money").getJSONObject(0).optString("word"),response.getJSONArray("charge_money").getJSONObject(0).optString("money")));
            } catch (Exception e) {

            }
        }


        try{
            charges = JsonUtil.fromJson(response.getString("data"), new com.google.gson.reflect.TypeToken<List<AccountChargeListInfo>>(){}.getType());

            if (charges != null && charges.size() != 0){
            String mDate = charges.get(0).getTime();

                // Page 1 opens with a date header (type 2). On later pages, rows sharing the
                // previous page's last date get no header and so join its last section.
                if(page == 1 || !mDate.equals(lastDate)){
                    chargesWithTime.add(new AccountChargeListWithTimeInfo(charges.get(0), 2));
                }

                // Worked example: page 1 times [A, A, B] give header A, A, A, header B, B, and
                // lastDate becomes B. Page 2 times [B, C] then give B, header C, C. Each change of
                // time adds a header (type 2) before the row itself, and mDate follows the latest
                // time.
                for(int i=0;i<charges.size();i++) {
                    if(charges.get(i).getTime().equals(mDate)) {
                        chargesWithTime.add(new AccountChargeListWithTimeInfo(charges.get(i)));
                    } else {
                        chargesWithTime.add(new AccountChargeListWithTimeInfo(charges.get(i), 2));
                        chargesWithTime.add(new AccountChargeListWithTimeInfo(charges.get(i)));
                        mDate = charges.get(i).getTime();
                    }
                }
                lastDate = mDate;
            }

        } catch (Exception e) {

        }

        return chargesWithTime;
    }

}
