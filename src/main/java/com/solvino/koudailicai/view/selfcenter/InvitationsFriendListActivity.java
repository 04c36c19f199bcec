/*
 * Shows the user's invitation list in a pull-to-refresh list. onCreate registers the invite-list
 * address through resolveUrl, builds the title bar and the list, and then starts the first load
 * half a second later. The inherited ListViewActivity code hands each JSON response to parseList.
 * parseList turns it into InvitationsFriendListInfo rows, which InvitationsFriendListAdapter shows
 * from the shared items list. The first page carries an extra summary row ahead of the friend
 * rows.
 */
package com.solvino.koudailicai.view.selfcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.InvitationsFriendListAdapter;
import com.solvino.koudailicai.domain.InvitationsFriendListInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.view.ListViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationsFriendListActivity extends ListViewActivity
{
    private ArrayList<InvitationsFriendListInfo> friendList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_listinfo);
        resolveUrl(112, "https://deposit.app.example/account/user-invite-list");
        initTitle();
        initViews();
        // initStatusViews must run after initViews, because its delayed task uses listView, which
        // initViews assigns.
        initStatusViews();
        
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
        
    }
    
    private void initViews()
    {
        statusLayout = (LinearLayout)(findViewById(R.id.other_container));
        this.items = new ArrayList();
        listView = (PullToRefreshListView)(findViewById(R.id.messageListView));
        // The adapter is built over the same items list that parseList clears on page 1, so both
        // work on the same rows.
        adapter = new InvitationsFriendListAdapter(this, R.layout.activity_invitation_friend_item, items);
        super.bindListView();
    }
    
    private void initTitle()
    {
        this.titleView = ((TitleView)findViewById(R.id.messagetitle));
        this.titleView.setTitle("我的邀请");
        this.titleView.showLeftButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                InvitationsFriendListActivity.this.finish();
            }
        });
        this.titleView.setLeftImageButton(R.drawable.back);
        this.titleView.setLeftTextButton("返回");
    }

    @Override
    protected void initStatusViews()
    {
        //加载数据
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                // Posting the refresh with a 500 ms delay starts the first load without the user
                // pulling the list.
                listView.setLoadRefreshing();
            }
        }, 500);
    }
    
    @Override
    protected List parseList(JSONObject obj, Boolean isRefresh)
    {
    	// friendList is replaced on every call, so it only ever holds the rows of the latest page.
    	friendList = new ArrayList<InvitationsFriendListInfo>();
        try 
        {
        	// the first page starts with the summary entry
        	if(page == 1){
        		items.clear();
        		friendList.add(new InvitationsFriendListInfo(obj.getString("total_money"),obj.getString("total_count")));	
        	}
        	JSONArray jsonArray = obj.getJSONArray("list");
        	for (int i = 0; i < jsonArray.length(); i++) 
            {
        		JSONObject jsonObject = jsonArray.getJSONObject(i);
        		// getString throws when a required key is missing, while failure_text and
        		// is_failure use optString and become empty strings when absent.
        		friendList.add(new InvitationsFriendListInfo(jsonObject.getString("username"),jsonObject.getString("date"),jsonObject.getString("earn_money"),jsonObject.getString("is_registered"),
    					jsonObject.getString("desc"),jsonObject.getString("source"),jsonObject.optString("failure_text"),jsonObject.optString("is_failure")));
        	}
        	
        }catch (JSONException e) 
        {
			// On a JSON error the rows parsed before the failure are still returned.
			e.printStackTrace();
		}
		return friendList;
    }
}
