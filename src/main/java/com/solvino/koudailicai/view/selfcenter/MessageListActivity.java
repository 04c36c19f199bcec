/*
 * Shows the user's notice messages, first from a local cache and then from the notice-list
 * endpoint. initList fills items with the cached MessageListInfo rows for the stored uid, so the
 * list is not empty while loading. parseList turns each fetched page into rows and, on a refresh,
 * rewrites the cache. Tapping a row marks it read and opens its URL in WebViewActivity, and
 * onResume redraws the list so the read state shows on return. The title's back button and the
 * back key both go through PushActivityTracker with the pushState that onCreate registered.
 */
package com.solvino.koudailicai.view.selfcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.MessageAdapter;
import com.solvino.koudailicai.domain.MessageListInfo;
import com.solvino.koudailicai.jpush.PushActivityTracker;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.ListViewActivity;
import com.solvino.koudailicai.view.WebViewActivity;
import com.galvovo.database.OrmManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends ListViewActivity {
	private TitleView messageTitleView;
	private String className = MessageListActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_listinfo);

		resolveUrl(79, "https://deposit.app.example/account/notice-list");

		PushActivityTracker
				.initTopActivity(pushState);

		initList();

		initTitle();

		initStatusViews();

		SystemBarTintAdjustManager.getInstance()
				.setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	private void initTitle() {
		this.messageTitleView = ((TitleView) findViewById(R.id.messagetitle));
		this.messageTitleView.setTitle(R.string.more_message_list);
		this.messageTitleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PushActivityTracker.resetAndFinish(MessageListActivity.this,
						MessageListActivity.this.pushState);
			}
		});
		this.messageTitleView.setLeftImageButton(R.drawable.back);
		this.messageTitleView.setLeftTextButton("返回");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adapter is created in initList during onCreate, so it is set by the time onResume runs;
		// the redraw shows is_read changes made in onItemClick.
		adapter.notifyDataSetChanged();
	}

	private void initList() {
		this.statusLayout = ((LinearLayout) findViewById(R.id.other_container));
		this.items = new ArrayList<MessageListInfo>();
		// show the locally cached messages of the current user first
		List<MessageListInfo> temItems = OrmManager.queryWhereOrdered(
				MessageListInfo.class, "time", "uid="
						+ KDLCApplication.instance.getPreference("uid"));
		// A null or empty query result leaves items empty, and the list waits for the network
		// load.
		if (null != temItems && temItems.size() != 0) {
			this.items.addAll(temItems);
		}
		this.listView = ((PullToRefreshListView) findViewById(R.id.messageListView));
		this.adapter = new MessageAdapter(this,
				R.layout.activity_message_list, this.items);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is one more than the adapter index, so position 1 maps to
				// item 0.
				MessageListInfo theMessage = (MessageListInfo) adapter
						.getItem(position - 1);
				// is_read is changed only on the in-memory item, which onResume then redraws.
				theMessage.setIs_read("1");
				Intent intent = new Intent(MessageListActivity.this,
						WebViewActivity.class);
				intent.putExtra("url", theMessage.getUrl());
				intent.putExtra("title", "消息详情");
				MessageListActivity.this.openActivity(intent);
				EventTracker.onEvent(MessageListActivity.this, "message_details");
			}
		});
		super.bindListView();
	}

	@Override
	protected List parseList(JSONObject obj, Boolean isRefresh) {
		List<MessageListInfo> messages = new ArrayList<MessageListInfo>();
		try {
			JSONArray jsonArray = obj.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Missing fields become empty strings through optString. The uid comes from the
				// stored preference, not the response, so every row is tagged with the current
				// user.
				messages.add(new MessageListInfo(jsonObject
						.optString("created_at"), jsonObject
						.optString("remark"), jsonObject
						.optString("title"), Integer
						.parseInt(KDLCApplication.instance
								.getPreference("uid")), jsonObject
						.optString("message_url"), jsonObject
						.optString("is_read")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON error the rows parsed so far are returned, and the cache is left
			// untouched.
			return messages;
		}
		// a refresh replaces the local message cache
		if (isRefresh) {
			// tableExists guards the delete for the case where the table has not been created yet.
			if (StringUtil.tableExists(MessageListInfo.class)) {
				OrmManager.deleteAll(MessageListInfo.class);
			}
			OrmManager.saveAll(messages);
		}

		return messages;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key resets push tracking and finishes, and the event is still passed to
			// super.
			PushActivityTracker.resetAndFinish(MessageListActivity.this,
					pushState);
		}
		return super.onKeyDown(keyCode, event);
	}
}
