/*
 * Shows the signed-in user's loan records in a pull-to-refresh list built on ListViewActivity,
 * whose inherited items, page, adapter and views this class fills in. onCreate wires the title bar
 * and list, picks the borrow-page URL and hands a request URL to resolveUrl. Each JSON response
 * goes through parseList: page 1 gets a leading summary entry carrying all_loan_money, then one
 * LoanMyEntity per record. If the first page is empty, the list is swapped for an empty-state
 * layout whose button opens the borrow page. Tapping an eligible record opens MyLoanActivityDetail
 * with that entity.
 */
package com.solvino.koudailicai.view.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.LoanRecordAdapter;
import com.solvino.koudailicai.domain.LoanMyEntity;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.ListViewActivity;
import com.solvino.koudailicai.view.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyLoanActivity extends ListViewActivity {
    /**
     * Empty-state panel; parseList shows it and onResume hides it again.
     */
    private RelativeLayout noLoanLayout;
    /**
     * Target URL of the empty-state "我要借款" button; set once in onCreate by loadWithFundingUrl.
     */
    private String withFundingUrl;
    /**
     * Copied from all_loan_money on each first-page response and carried as the amount of the
     * list's leading summary entry.
     */
    private double totalLoanMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_my_main);
        initTitleBar();
        initListView();
        loadWithFundingUrl();
        // Runs after initListView so the list, adapter and items exist before any response reaches
        // parseList.
        resolveUrl(239,
                "https://deposit.lending.example/loan/user-loan-records");

        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);

    }

    @Override
    protected void onResume() {
        // Restores the list views before super.onResume, so a fresh load starts from the list
        // state; parseList hides them again if page 1 comes back empty.
        noLoanLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        initStatusViews();
        super.onResume();
    }

    private void loadWithFundingUrl() {
        //我要借款URL
        if (getGlobalConfig().isLoggedIn()){
            // Only a logged-in config is asked for the URL; otherwise it stays null and the
            // fallback below applies.
            withFundingUrl = getGlobalConfig().getValue(179);
        }
        // The fallback covers both the logged-out case and a config value that is null or empty.
        if (StringUtil.isEmpty(withFundingUrl)){
            withFundingUrl = "https://deposit.lending.example/page/with-funding";
        }
    }

    /**
     * 初始化适配器
     */
    private void initListView() {
        noLoanLayout = (RelativeLayout) findViewById(R.id.rl_noloan);
        statusLayout = (LinearLayout) findViewById(R.id.other_container);
        // The adapter is handed this same list object, so entries the base class adds to items
        // become the adapter's rows.
        items = new ArrayList<LoanMyEntity>();
        listView = (PullToRefreshListView) findViewById(R.id.get_loans_listview);
        adapter = new LoanRecordAdapter(this,
                R.layout.activity_loan_my_main_item,
                (List<LoanMyEntity>) items);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The list position is shifted down by one before indexing items, so position 1
                // reads items.get(0).
                LoanMyEntity loanMyEntity = (LoanMyEntity) items
                        .get(position - 1);
                //得到借款编号,借款状态，以及借款项目名称传入下一个view
                if (!StringUtil.isEmpty(loanMyEntity.getLoan_record_id())
                        && 1 != loanMyEntity.getStatus()
                        && 8 != loanMyEntity.getStatus()
                        && 2 != loanMyEntity.getRemark()
                        && 3 != loanMyEntity.getHandle()) {
                    Intent intent = new Intent(MyLoanActivity.this,
                            MyLoanActivityDetail.class);
                    intent.putExtra("myloan", loanMyEntity);
                    startActivity(intent);
                }
            }
        });
        // Called last, once listView, adapter and items are all assigned.
        super.bindListView();
    }

    @Override
    protected List parseList(JSONObject jsonObject, Boolean isBothEnds) {
        // Gets one entity per record, plus a leading summary entry on page 1; it stays empty when
        // there are no records.
        List<LoanMyEntity> myLoollEntityList = new ArrayList<LoanMyEntity>();
        try {
            //借款项目单独解析
            JSONArray loanRecordArr = jsonObject.optJSONArray("loan_records");
            if (null == loanRecordArr || 0 == loanRecordArr.length()) {
                // The empty state appears only when the first page is empty and nothing is loaded
                // yet; an empty later page just returns an empty list.
                if (page == 1 && this.items.size() == 0) {
                    //对noLoanLayout内的按钮添加监听
                    noLoanLayout.setVisibility(View.VISIBLE);
                    statusLayout.setVisibility(View.GONE);
                    //隐藏加载的列表
                    listView.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.tv_gobtn)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(MyLoanActivity.this, WebViewActivity.class);
                            intent.putExtra("title", "我要借款");
                            intent.putExtra("url", withFundingUrl);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                if (page == 1) {
                    // getDouble throws if all_loan_money is missing, so no entries are added for
                    // that response.
                    this.totalLoanMoney = jsonObject.getDouble("all_loan_money");
                    // This summary entry has only its amount set to the total and sits ahead of
                    // the records at index 0.
                    LoanMyEntity bean = new LoanMyEntity();
                    bean.setAmount(this.totalLoanMoney);
                    myLoollEntityList.add(bean);
                }
                for (int i = 0; i < loanRecordArr.length(); i++) {
                    JSONObject loanRecordJsonObject = loanRecordArr.getJSONObject(i);
                    // The get* calls throw when their key is missing or has the wrong type, while
                    // opt* calls fall back to an empty string or 0.
                    myLoollEntityList.add(new LoanMyEntity(loanRecordJsonObject.getDouble("amount"),
                            loanRecordJsonObject.optString("apply_time"),   //可空字段
                            loanRecordJsonObject.optString("audit_remark"), //可空字段
                            loanRecordJsonObject.optString("btn_msg"),      //可空字段
                            loanRecordJsonObject.getInt("btn_type"),
                            loanRecordJsonObject.getInt("hanle"),
                            loanRecordJsonObject.getString("loan_record_id"),
                            loanRecordJsonObject.optString("period"),   //可空字段
                            loanRecordJsonObject.getString("period_money"),
                            loanRecordJsonObject.getString("project_name"),
                            loanRecordJsonObject.getInt("remain_period"),
                            loanRecordJsonObject.getString("next_repay_date"),
                            loanRecordJsonObject.getInt("remark"),
                            loanRecordJsonObject.getString("repayment_date"),
                            loanRecordJsonObject.getString("repayment_way"),
                            loanRecordJsonObject.getInt("status"),
                            loanRecordJsonObject.getString("status_msg"),
                            loanRecordJsonObject.optInt("overdue_times"),
                            loanRecordJsonObject.optString("sign_url")));
                }
            }
        } catch (Exception e) {
        }
        // Any exception stops parsing, and entries added before it are still returned. For
        // example, if the third record lacks status, the summary and first two records come back.
        return myLoollEntityList;
    }

    /**
     * 标题栏
     */
    private void initTitleBar() {
        titleView = (TitleView) findViewById(R.id.loantitle);
        titleView.setTitle("我的借款");
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
    }
}
