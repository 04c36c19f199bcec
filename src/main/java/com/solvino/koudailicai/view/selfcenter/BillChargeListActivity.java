/*
 * Lists top-up records for one bill month, opened from the bill screen with a "date" extra.
 * onCreate resolves the list URL from config entry 84, or a fallback, together with that month. It
 * then sets up the title, binds the pull-to-refresh list and initializes the status views. The
 * inherited paging calls parseList for each page. On page 1 it puts a header row holding the month
 * and its total payment before the records parsed from the "data" array. A right title button
 * opens the full top-up history screen.
 */
package com.solvino.koudailicai.view.selfcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.AccountChargeWithTimeAdapter;
import com.solvino.koudailicai.domain.AccountChargeListInfo;
import com.solvino.koudailicai.domain.AccountChargeListWithTimeInfo;
import com.galvovo.codec.JsonUtil;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.view.ListViewActivity;
import com.solvino.koudailicai.view.selfcenter.accountremain.ChargeListActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 充值明细 账单里面
 *
 */
public class BillChargeListActivity extends ListViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_listview_bill);

        // getExtras() is non-null here because the launching intent carries "date"; the value
        // itself may be null if the bill had not loaded.
        String date = getIntent().getExtras().getString("date");
        // Passes config entry 84, the fixed fallback address and the month to the inherited URL
        // resolver.
        resolveUrlWithDate(84, "https://deposit.wallet-service.example/user/charge-list",
                date);

        initTitle();
        initListView();
        initStatusViews();
        SystemBarTintAdjustManager.getInstance().setActivity(this)
                .setStatusBar(R.color.global_red_color, true);
    }

    private void initTitle() {
        titleView = (TitleView) findViewById(R.id.chargelist);
        titleView.setTitle("充值记录");
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        // Opens the full top-up history screen, without the month filter.
        titleView.setRightTextButton("历史充值记录");
        titleView.showRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // history charge
                Intent intent = new Intent(
                        BillChargeListActivity.this,
                        ChargeListActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initListView() {
        statusLayout = (LinearLayout) findViewById(R.id.other_container);
        // items must exist before the adapter is built, because the adapter receives this list.
        items = new ArrayList<>();
        listView = (PullToRefreshListView) findViewById(R.id.chargeListView);
        adapter = new AccountChargeWithTimeAdapter(getApp(),
                R.layout.activity_charge_item, items, true);
        // bindListView runs last, after listView and adapter are assigned.
        super.bindListView();
    }

    @Override
    protected List parseList(JSONObject result, Boolean isRefresh) {
        List datas = new ArrayList();
        // This local list shadows the inherited items field, so it holds only the rows for this
        // page.
        List<AccountChargeListWithTimeInfo> items = new ArrayList<AccountChargeListWithTimeInfo>();
        // Only page 1 gets the header row. clear() acts on the fresh local list, which is empty
        // already.
        if (page == 1) {

            items.clear();

            try {
                // optString returns an empty string for a missing key, so the header row is still
                // added with blank text.
                items.add(new AccountChargeListWithTimeInfo(result.optString("cur_month"),
                        result.optString("cur_month_pay_amount")));

            } catch (Exception e) {

            }

        }

        try {
            // The anonymous TypeToken subclass keeps the generic List<AccountChargeListInfo> type
            // for Gson to read.
            Type objectType = new TypeToken<List<AccountChargeListInfo>>() {
            }.getType();

            List<AccountChargeListInfo> newDatas = (List<AccountChargeListInfo>) JsonUtil
                    .fromJson(result.getString("data"), objectType);
            // A null or empty "data" array adds no rows. Exceptions from a missing key or bad JSON
            // are swallowed, leaving only what was already added.
            if (newDatas != null && newDatas.size() != 0) {
                for (int i = 0; i < newDatas.size(); i++) {
                    AccountChargeListWithTimeInfo item = new AccountChargeListWithTimeInfo(
                            newDatas.get(i));
                    items.add(item);

                }
            }
        } catch (Exception e) {

        }

        // On page 1 with unreadable data, the result is just the header row; on later pages it is
        // an empty list.
        return items;
    }


}
