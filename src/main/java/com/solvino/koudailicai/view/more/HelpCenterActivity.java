/*
 * Lists help articles in a pull-to-refresh list, filling it at once from rows cached in the local
 * ORM store and replacing that cache whenever a first page is parsed from the server. onCreate
 * reads the list and detail addresses from config with literal fallbacks, sets up the title, then
 * binds the list. Tapping a row opens WebViewActivity at the detail address with the article id
 * appended as a query parameter, and the row's title as the page title.
 */
package com.solvino.koudailicai.view.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.HelpCenterAdapter;
import com.galvovo.codec.JsonUtil;
import com.solvino.koudailicai.domain.HelpCenterInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.ListViewActivity;
import com.solvino.koudailicai.view.WebViewActivity;
import com.galvovo.database.OrmManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpCenterActivity extends ListViewActivity {
    private String tag = HelpCenterActivity.class.getName();
    private TitleView titleView;
    private String listUrl;
    private String detailUrl;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        // Key 25 and this fallback are the same ones loadUrls uses for listUrl.
        resolveUrl(25, "https://app.example/page/help-list");
        loadUrls();
        initTitle();
        bindListView();
        initStatusViews();
        SystemBarTintAdjustManager tintManager = SystemBarTintAdjustManager.getInstance();
        tintManager.setActivity(this).setStatusBar(R.color.global_red_color, true);
    }
    
    private void loadUrls() {
        if (getApp().isConfigReady()) {
            listUrl = getApp().getConfigValue(25);
            // The detail address is read through the static application instance while the list
            // address goes through getApp(); both reads happen only when config is ready.
            detailUrl = KDLCApplication.instance.getConfigValue(62);
        }
        if (StringUtil.isEmpty(listUrl))
            listUrl = "https://app.example/page/help-list";
        if (StringUtil.isEmpty(detailUrl))
            detailUrl = "https://app.example/page/detail";
    }
    
    private void initTitle() {
        titleView = (TitleView) findViewById(R.id.helptitle);
        titleView.setTitle(R.string.more_help_center);
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpCenterActivity.this.finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");// custom left button text
    }
    
    @Override
    protected void bindListView() {
        statusLayout = (LinearLayout) findViewById(R.id.other_container);
        // items, listView and adapter are all assigned before super.bindListView() is called
        // below.
        items = new ArrayList<>();
        List<HelpCenterInfo> helpCenterInfos = OrmManager
                .queryAll(HelpCenterInfo.class);
        // A null or empty cache leaves items empty until server data arrives.
        if (helpCenterInfos != null && helpCenterInfos.size() != 0) {
            items.addAll(helpCenterInfos);
        }
        listView = (PullToRefreshListView) findViewById(R.id.helpListView);
        adapter = new HelpCenterAdapter(this, R.layout.activity_help_info, items);
        super.bindListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                    long id) {
                // The row is taken from the parent adapter view by position rather than indexed
                // into items directly.
                HelpCenterInfo helpInfo = (HelpCenterInfo) parent
                        .getItemAtPosition(pos);
                Intent intent = new Intent(HelpCenterActivity.this,
                        WebViewActivity.class);
                intent.putExtra("url", detailUrl + "?id=" + helpInfo.getId());
                intent.putExtra("title", helpInfo.getTitle());
                startActivity(intent);
            }
        });
    }
    
    @Override
    protected List parseList(JSONObject response, Boolean isFirstPage) {
        List infoList = new ArrayList();
        try {
            // Parses the articles array into HelpCenterInfo objects; if the key is missing, the
            // empty list is returned and the cache is left alone.
            infoList = (List) JsonUtil.fromJson(response.getString("articles"),
                    new TypeToken<List<HelpCenterInfo>>() {
                    }.getType());
        }
        catch (JSONException e) {
            e.printStackTrace();
            return infoList;
        }
        // Only a first-page parse touches the cache: existing rows are deleted and then the new
        // list is saved, so later pages never overwrite it, and an empty first page leaves the
        // cache empty.
        if (isFirstPage && infoList != null) {
            if (StringUtil.hasData(HelpCenterInfo.class)) {
                OrmManager.deleteAll(HelpCenterInfo.class);
            }
            OrmManager.saveAll(infoList);
        }
        return infoList;
    }
    
}
