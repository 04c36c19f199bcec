/*
 * Lists the user's insurance orders, current or finished, in a pull-to-refresh list backed by
 * InsuranceListAdapter. onCreate picks the list kind from the intent and appends the matching type
 * query to listUrl, then sets up the title bar and the list. parseList turns each response into
 * Insurance rows. Tapping a row opens either a payment web page or the order detail screen. A
 * detail screen that finishes with RESULT_OK makes this list reset and load its status views
 * again.
 */
package com.solvino.koudailicai.view.selfcenter.profit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.InsuranceListAdapter;
import com.solvino.koudailicai.domain.Insurance;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.ListViewActivity;
import com.solvino.koudailicai.view.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的保险列表页
 */
public class MyInsuranceListActivity extends ListViewActivity{
    /**
     * Request code for the detail screen, matched in onActivityResult.
     */
    private static final int REQUEST_DETAIL = 1001;

    /**
     * Rows from the latest parseList call; a new list replaces it on every parse.
     */
    private ArrayList<Insurance> insuranceList;

    //listtype=1：默认我的保险，listtype=2：已结束
    private int listType = 1;



    @Override
    protected void onCreate(Bundle args) {
        super.onCreate(args);
        setContentView(R.layout.activity_account_packet_listview);

        // Only a nonzero extra overrides the default, so a missing extra or 0 keeps listType 1.
        if (getIntent().getIntExtra("MyInsuranceListActivityInfoType", 0) != 0) {
            listType = getIntent().getIntExtra("MyInsuranceListActivityInfoType", 0);
        }

        resolveUrl(260, "https://deposit.lendapp.example/insurance/get-user-orders");

        // The list kind maps inversely onto the query: listType 2 sends type=0, and any other
        // value sends type=1. For example, the default list requests ?type=1.
        if (listType == 2) {
            listUrl = listUrl + "?type=0";
        } else {
            listUrl = listUrl + "?type=1";
        }

        setupTitleBar();
        setupListView();
        initStatusViews();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    private void setupTitleBar() {
        titleView = (TitleView) findViewById(R.id.packetTitle);
        titleView.setTitle("我的保险");
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");

        // Only the current list gets the 已结束 button. It opens a new instance with listType 2,
        // which shows no such button, so the chain stops after one step.
        if (1 == listType) {
            titleView.setRightTextButton("已结束");
            titleView.showRightButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventTracker.onEvent(MyInsuranceListActivity.this, "My_Insurance_Finished_Insure");
                    Intent intent = new Intent(MyInsuranceListActivity.this, MyInsuranceListActivity.class);
                    intent.putExtra("MyInsuranceListActivityInfoType", 2);
                    startActivity(intent);
                }
            });
        }
    }

    private void setupListView() {
        listView = (PullToRefreshListView) findViewById(R.id.packetListView);
        statusLayout = (LinearLayout) findViewById(R.id.other_container);
        items = new ArrayList<>();

        adapter = new InsuranceListAdapter(this, R.layout.activity_account_vouchers_info, items);
        super.bindListView();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int index, long id) {
                // The clicked position is one ahead of items, so position 1 reads items.get(0).
                index--;
                Insurance insuranceItem = (Insurance) items.get(index);
                // A show_pay_btn of 1 opens the order's pay_url in WebViewActivity, titled
                // pay_title. Any other value opens MyInsuranceDetailActivty for a result, so its
                // return can refresh this list.
                if (insuranceItem.getShow_pay_btn() == 1) {
                    //直接去投保，跳转到传过来的URL
                    Intent intent = new Intent(MyInsuranceListActivity.this, WebViewActivity.class);
                    intent.putExtra("title", insuranceItem.getPay_title());
                    intent.putExtra("url", insuranceItem.getPay_url());
                    startActivity(intent);
                } else {
                    //订单查看
                    Intent intent = new Intent(MyInsuranceListActivity.this, MyInsuranceDetailActivty.class);
                    intent.putExtra("order_status", insuranceItem.getStatus());
                    intent.putExtra("order_apply_url", insuranceItem.getClaims_method());
                    intent.putExtra("order_id", insuranceItem.getInsurance_id());
                    intent.putExtra("order_title", insuranceItem.getTitle());
                    MyInsuranceListActivity.this.startActivityForResult(intent, REQUEST_DETAIL);
                    EventTracker.onEvent(MyInsuranceListActivity.this, "MyInsuranceClickDetail", insuranceItem.getTitle() + "Click");
                }
            }
        });
    }

    @Override
    protected List parseList(JSONObject object, Boolean isRefresh) {
        // The values are declared once and overwritten for each array entry before being passed to
        // the Insurance constructor.
        String title = "";
        String byTheApplicant = "";
        String highestClaims = "";
        String orderState = "";
        int status = 0;
        String claims_url = "";
        int platform = 0;
        int show_pay_btn = 0;
        String pay_url = "";
        String pay_title = "";
        String id = "";
        insuranceList = new ArrayList<Insurance>();
        try {
            // id, title, byTheApplicant and show_pay_btn are read with get calls and are required.
            // The others use opt calls and fall back to an empty string or 0. A missing projects
            // array or required key throws and is caught below; the Insurance rows built before it
            // are still returned.
            JSONArray insuranceArray = object.getJSONArray("projects");
            for (int i = 0; i < insuranceArray.length(); i++) {
                JSONObject insuranceObject = insuranceArray.getJSONObject(i);
                id = insuranceObject.getString("id");
                title = insuranceObject.getString("title");
                byTheApplicant = insuranceObject.getString("byTheApplicant");
                highestClaims = insuranceObject.optString("highestClaims");
                orderState = insuranceObject.optString("orderState");
                status = insuranceObject.optInt("status");
                claims_url = insuranceObject.optString("claims_url");
                platform = insuranceObject.optInt("platform");
                show_pay_btn = insuranceObject.getInt("show_pay_btn");
                pay_url = insuranceObject.optString("pay_url");
                pay_title = insuranceObject.optString("pay_title");
                insuranceList.add(new Insurance(id, title, byTheApplicant, highestClaims, orderState, status,
                        claims_url, platform, show_pay_btn, pay_url, pay_title));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return insuranceList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a detail screen that returns RESULT_OK triggers the reset; any other result leaves
        // the list as it is.
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
            StringUtil.resetListView(listView);
            initStatusViews();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
