/*
 * Shows a pull-to-refresh list of held assets and reloads it when told to by broadcast. onCreate
 * sets up the title bar and list, starts the first load through the inherited bindListView, and
 * registers a receiver that later triggers delayed reloads. Responses reach parseList, which turns
 * the "data" object of the first page into a single record. The receiver registered in onCreate
 * must be released in onDestroy.
 */
package com.solvino.koudailicai.view.selfcenter.holdasset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.HoldingAssetListInfoAdapterNew;
import com.solvino.koudailicai.domain.HoldingAssetListInfoRecordNewInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.NetworkUtil;
import com.solvino.koudailicai.view.ListViewActivity;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HoldingAssetNewActivity extends ListViewActivity{

	private TitleView titleView;

	private String className = HoldingAssetNewActivity.class.getName();
	
	/** 
     * A listener that refreshes the list when a refresh broadcast is received.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        // Both actions follow the same path: reset the status views, then post bindListView. Only
        // the delay differs.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();         
            
            if ("hold_asset_refresh".equals(action) || "with_draw_refresh".equals(action)) {
            	// With a network the reload is posted after 2000 ms, otherwise after 3500 ms. The
            	// reload still runs offline, presumably so the list shows its failure state.
            	if (NetworkUtil.isNetworkAvailable(HoldingAssetNewActivity.this)) {
                    initStatusViews();
                       handler.postDelayed(new Runnable() {

                           @Override
                           public void run() {
                        	   bindListView();
                           }
                       },2000L);

                } else {
                	   initStatusViews();
                     handler.postDelayed(new Runnable() {

                         @Override
                         public void run() {
                        	 bindListView();

                         }
                     },3500L);
                }
            }            
        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.holdingasset);
		// The numeric id and endpoint are passed through unchanged to the inherited resolveUrl.
		resolveUrl(335, "https://deposit.finance.example/account/new-hold");
		
			initTitleBar();
			initListView();
			bindListView();
			
		 //更改当前activity的style属性
		    SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);	
		    
		    // Registration here pairs with unregisterReceiver in onDestroy. Unregistering a
		    // receiver that was never registered throws IllegalArgumentException, so keep the two
		    // calls matched.
		    registerRefreshReceiver();
		                
		    initStatusViews();
	}

	private void initTitleBar() {
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle(R.string.holding_asset_title);
		titleView.showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}

	/**
	 * Rebuilt on every parseList call and returned as that call's result.
	 */
	private ArrayList<HoldingAssetListInfoRecordNewInfo> records;
	
	/**
	 * 初始化list控件
	 */
	private void initListView() {

		statusLayout = (LinearLayout) findViewById(R.id.other_container);
		listView = (PullToRefreshListView) findViewById(R.id.holdingassentListView);
		listView.showPullLine(true);
		// items is the inherited list wrapped by the adapter. parseList clears it whenever page 1
		// is parsed.
		items = new ArrayList<HoldingAssetListInfoRecordNewInfo>();
		adapter = new HoldingAssetListInfoAdapterNew(HoldingAssetNewActivity.this, items);
		adapter.notifyDataSetChanged();

	}
	
	 /** Registers the receiver for the hold-asset and withdraw refresh actions. */
    public void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("hold_asset_refresh");
        filter.addAction("with_draw_refresh");
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(refreshReceiver);
    }
    
	

	@Override
	protected List parseList(JSONObject source, Boolean isfresh) {
		try {
			// A new list is made on each call, so any page other than 1 yields an empty result.
			records = new ArrayList<HoldingAssetListInfoRecordNewInfo>();
			if (page == 1) {
				items.clear();
				// getJSONObject throws when "data" is absent. That is caught below, leaving
				// records empty.
				JSONObject jsonObj = source.getJSONObject("data");
				Logger.debug("====msg_持有资产，", jsonObj.toString());
				// The whole data object maps to one record, so the returned list holds at most one
				// element.
				HoldingAssetListInfoRecordNewInfo holdingAssetListInfoRecordNew = JsonUtil.fromJson(jsonObj.toString(), HoldingAssetListInfoRecordNewInfo.class);
				records.add(holdingAssetListInfoRecordNew);
				}
			}catch (Exception e) {
				// The failure is only printed, and the caller receives whatever records holds,
				// usually empty.
				e.printStackTrace();
			}
			return records;
	}
}
