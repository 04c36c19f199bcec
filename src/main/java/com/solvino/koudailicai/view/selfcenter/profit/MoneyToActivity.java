/*
 * Shows where an investment's money went as a pull-to-refresh list. onCreate puts the project id
 * into the request URL suffix and builds the title bar and the list, and parseList turns each
 * response into rows for MoneyToAdapter. The first MoneyToInfo argument sets the row type: 0 for
 * the header that leads page one, 1 for each sub-project, and 2 for the trailing description.
 * descRow keeps the last type 2 row so a later page can move it to the end.
 */
package com.solvino.koudailicai.view.selfcenter.profit;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.MoneyToAdapter;
import com.solvino.koudailicai.domain.MoneyToInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.view.ListViewActivity;
import com.solvino.koudailicai.view.NetActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资去向页
 */
public class MoneyToActivity extends ListViewActivity{

    private String projectId;
    private int projectType;
    private int pageCount;
    /**
     * Type 2 row made by the latest parseList call; null until the first parse, and removed from
     * items before the next one is added.
     */
    private MoneyToInfo descRow;

    @Override
    protected void onCreate(Bundle args) {
        super.onCreate(args);
        setContentView(R.layout.activity_money_to);
        requestDetail();
        setupTitleBar();
        initViews();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    private void requestDetail() {
        projectId = getIntent().getStringExtra("project_id");
        // The project id from the launching intent becomes the query suffix of the list request.
        resolveUrlWithSuffix(279, "https://deposit.lendapp.example/account-detail/get-project-sub", "?project_id=" + projectId);
    }

    private void setupTitleBar() {
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitle("投资去向");
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
    }

    private void initViews() {
        statusLayout = (LinearLayout) findViewById(R.id.other_container);
        listView = (PullToRefreshListView) findViewById(R.id.money_to_listView);
        items = new ArrayList<>();
        adapter = new MoneyToAdapter(this, R.layout.money_to_head, items);
        bindListView();
        showStatus(statusLayout, NetActivity.NetActivityStatus.STATUS_EMPTY);
        initStatusViews();
    }

    @Override
    protected List parseList(JSONObject object, Boolean isRefresh) {
        List<MoneyToInfo> list = new ArrayList<>();
        try {
            // If data or project_son is absent, the JSONException skips everything else, so an
            // empty list is returned and items are not cleared.
            JSONObject moneyToObject = object.getJSONObject("data");
            JSONArray moneyToList = moneyToObject.getJSONArray("project_son");
            // page comes from ListViewActivity. On the first page the held items are cleared and a
            // type 0 row with empty text is put first.
            if (page == 1) {
                items.clear();
                list.add(new MoneyToInfo(0, ""));
            }
            for (int i = 0; i < moneyToList.length(); i++) {
                JSONObject moneyToItem = moneyToList.getJSONObject(i);
                // Each sub-project needs id, name, project_id, amount, period and project_son_url.
                // If one key is missing, the exception ends the loop and the rows built so far are
                // returned without a new description row.
                list.add(new MoneyToInfo(
                        moneyToItem.getInt("id"),
                        moneyToItem.getString("name"),
                        moneyToItem.getInt("project_id"),
                        moneyToItem.getString("amount"),
                        moneyToItem.getString("period"),
                        moneyToItem.getString("project_son_url"),
                        1
                ));
            }
            // The list ends with one type 2 row holding the description; the row from the previous
            // page is dropped first. The description is empty when the key is absent.
            if (descRow != null) {
                items.remove(descRow);
            }
            descRow = new MoneyToInfo(2, moneyToObject.optString("project_son_desc"));
            list.add(descRow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
