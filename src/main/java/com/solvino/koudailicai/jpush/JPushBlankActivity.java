/*
 * Turns a tapped push notification into navigation. The receiver starts this screen with a JSON
 * string under "jPushMsg". The string is parsed into a JPushMessageInfo and routed to a target
 * screen, after which this activity finishes itself. Both onCreate and onNewIntent go through
 * loadMessage, so a reused instance handles the newer message. A non-empty skip URL takes priority
 * over action_type, and a message that parses to null just closes the screen. The HTTP error
 * callbacks are empty.
 */
package com.solvino.koudailicai.jpush;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.JPushMessageInfo;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.product.KdbDetailActivity;
import com.solvino.koudailicai.view.product.TrustDetailActivity;
import com.solvino.koudailicai.view.selfcenter.AccountFinished;
import com.solvino.koudailicai.view.selfcenter.MessageListActivity;
import com.solvino.koudailicai.view.selfcenter.NewInvitationsFriendListActivity;
import com.solvino.module.products.productdetail.ProductDetailActivity;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;

/**
 * 通知点击后空白
 * <p>
 * 解析推送消息并跳转到对应页面,随后关闭自身.
 */
public class JPushBlankActivity extends BaseActivity implements BaseHttpErrorListener.HttpErrorInterface {
	/**
	 * Re-parsed from the current intent on every loadMessage call; routeByAction reads it, so it
	 * must be set first.
	 */
	private JPushMessageInfo messageInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log("====msg_pushmessage ===onCreate");
		setContentView(R.layout.activity_xgpushblank);
		loadMessage();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.log("====msg_pushonNewIntent");
		// Must come before loadMessage, which reads getIntent(); without it the message that first
		// started the screen would be routed again.
		setIntent(intent);
		loadMessage();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadMessage() {
		String jPushMsg = getIntent().getStringExtra("jPushMsg");
		// A null result, checked below, closes the screen without navigating anywhere.
		messageInfo = JsonUtil.fromJson(jPushMsg, JPushMessageInfo.class);
		// 处理消息
		if (messageInfo != null) {
			routeByAction();
		} else {
			finish();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void showNoNetwork() {

	}

	@Override
	public void showErrReq() {

	}

	private void routeByAction() {
		// Skip URL wins: when non-empty, the web view gets only the "url" extra, and action_type,
		// title and share fields are ignored.
		if (!TextUtils.isEmpty(messageInfo.getAction_skipcode_url())) {
			// 根据消息中的跳转链接跳转
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", messageInfo.getAction_skipcode_url());
			startActivity(intent);
			finish();
		} else {
			// 使用通知中附加的字段跳转
			switch (messageInfo.getAction_type()) {
			case 1:
				// 打开内置浏览器
				Intent intent = new Intent();
				intent.setClass(JPushBlankActivity.this, WebViewActivity.class);
				// Falls back to a default site when the message has no URL, so the web view never
				// receives an empty url.
				intent.putExtra(
						"url",
						StringUtil.isEmpty(messageInfo.getUrl()) ? "http://www.finance-app.example/"
								: messageInfo.getUrl());
				intent.putExtra(
						"title",
						StringUtil.isEmpty(messageInfo.getUrl_title()) ? "星河钱包"
								: messageInfo.getUrl_title());
				// Share extras are added only when is_share equals 1. ShareInfo gets the raw title
				// and url, not the fallbacks above, so they can be empty; comment is passed in two
				// positions.
				if (1 == messageInfo.getIs_share()) {
					intent.putExtra(
							"shareInfo",
							new ShareInfo(messageInfo.getUrl_title(), messageInfo
									.getComment(), messageInfo.getUrl(), messageInfo
									.getComment(), null));
					intent.putExtra("shareFlag", messageInfo.getIs_share());
				}
				startActivity(intent);
				break;
			case 2:
				// 打开消息列表
				Intent message_intent = new Intent();
				message_intent.setClass(JPushBlankActivity.this,
						MessageListActivity.class);
				startActivity(message_intent);
				break;
			case 3:
				// 打开产品详情
				if (3 == messageInfo.getProject_type()) {
					Intent trustIntent = new Intent(this, TrustDetailActivity.class);
					trustIntent.putExtra("productId", messageInfo.getProject_id());
					trustIntent.putExtra("productName", messageInfo.getUrl_title());
					startActivity(trustIntent);
				} else {
					Intent pro_detail_intent = new Intent(this,
							ProductDetailActivity.class);
					pro_detail_intent.putExtra("productId", messageInfo.getProject_id());
					pro_detail_intent.putExtra("productName", messageInfo.getUrl_title());
					startActivity(pro_detail_intent);
				}
				break;
			case 4:
				// 打开口袋宝详情
				Intent kdbIntent = new Intent();
				kdbIntent.setClass(JPushBlankActivity.this, KdbDetailActivity.class);
				startActivity(kdbIntent);
				break;
			case 5:
				// 打开账户页面
				Intent jumb_intent = new Intent(this, AccountFinished.class);
				// jumb_tag is sent as the string "2", not an int, so the receiving screen must
				// read it as a string.
				jumb_intent.putExtra("jumb_tag", "2");
				StringUtil.startActivity(this, jumb_intent);
				break;
			case 6:
				// 打开好友邀请列表
				Intent rank_intent = new Intent(this,
						NewInvitationsFriendListActivity.class);
				rank_intent.putExtra("type", 2);
				// setFlags replaces any existing flags: the list opens in a new task and is kept
				// out of recents.
				rank_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				StringUtil.startActivity(this, rank_intent);
				break;
			default:
				break;
			}
			// Runs after every action_type, unknown ones included, so this blank screen never
			// stays on the back stack.
			finish();
		}
	}

}
