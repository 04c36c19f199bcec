/*
 * Lists money transferred into the deposit account in a pull-to-refresh list, with a total-amount
 * header on the first page. onCreate resolves the records URL, binds the list through
 * ListViewActivity, sets up the title and then triggers a delayed refresh. Each response page
 * passes through parseList, which turns the rows into typed beans for the adapter.
 */
package com.solvino.koudailicai.view.selfcenter.accountremain;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.DepositTransferListAdapter;
import com.solvino.koudailicai.domain.DepositTransferListBean;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.view.ListViewActivity;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资金转入页面
 */
public class DepositTransferListActivity extends ListViewActivity {
    private TitleView titleView;
    private String transferListUrl;

    private ArrayList<DepositTransferListBean> transferItems;// 转入记录列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        /** 设置没有标题栏 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deposit_transfer_list);

        resolveUrl(347, "https://api.service.example/deposit/account/money-transfer-reocrds");

        initListView();
        initTitleBar();
        initStatusViews();

        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        statusLayout = (LinearLayout) findViewById(R.id.other_container);

        // items is the list the adapter renders; parseList clears it when page 1 loads.
        items = new ArrayList<>();
        adapter = new DepositTransferListAdapter(this, R.layout.activity_account_packet_info, items);
        super.bindListView();
        listView.setRefreshing();
    }

    private void initTitleBar() {
        titleView = (TitleView) findViewById(R.id.tranfer_list_title);
        titleView.setTitle("资金转入");
        titleView.showLeftButton(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
    }

    @Override
    protected void initStatusViews() {
        // 延迟触发加载刷新
        handler.postDelayed(new Runnable() {
            public void run() {
                listView.setLoadRefreshing();
            }
        }, 500L);
    }

    @Override
    protected List parseList(JSONObject jsonObject, Boolean hasExtraPushMessage) {
        Logger.debug("====msg_response: ", jsonObject.toString());
        // A new list is built for each response; on page 1 the existing items are cleared and a
        // type-0 header bean carrying total_money comes first.
        transferItems = new ArrayList<DepositTransferListBean>();

        if (page == 1) {
            items.clear();

            
            transferItems.add(new DepositTransferListBean(0, jsonObject.optString("total_money")));
        }

        // Every element of data becomes a type-1 row, so the adapter can tell rows from the
        // header. For example, page 1 with three records returns four beans, while a later page
        // with three records returns three.
        JSONArray dataList = jsonObject.optJSONArray("data");
        for (int i = 0; i < dataList.length(); i++) {
            DepositTransferListBean bean = JsonUtil.fromJson(dataList.optJSONObject(i).toString(), DepositTransferListBean.class);
            bean.setType(1);
            transferItems.add(bean);
        }

        return transferItems;
    }
}
