/*
 * Receives push SDK broadcasts and acts only when the user opens a notification. The
 * notification's extra JSON is then forwarded to JPushBlankActivity under "jPushMsg".
 * Registration, custom-message and notification-arrival actions are matched but do nothing, and
 * any other action is logged. extractMessage runs for every broadcast before the action is checked
 * and logs the bundle's fields.
 */
package com.solvino.koudailicai.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.solvino.koudailicai.util.StringUtil;
import com.galvovo.codec.Logger;

import java.util.List;

public class JPushReceiver extends BroadcastReceiver {
	private List<PushRecord> pushMessages;

	private PushRecord pushMessage;

	private int position;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Extracted before the action test; null when the context, intent or extras are missing,
		// which the opened branch screens out with isEmpty.
		String msg = extractMessage(context, intent);
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// 收到自定义消息推送
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// 通知
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// 用户已经点击打开了通知
			if (!(StringUtil.isEmpty(msg))) {
				Logger.log("====msg_pushACTION_NOTIFICATION_OPENED +  用户点击打开了通知");
				Logger.log("====msg_push 通知在通知栏被点击啦");
				Intent blankIntent = new Intent();
				blankIntent.putExtra("position", position);
				blankIntent.putExtra("jPushMsg", msg);
				// Needed when starting an activity from a non-Activity context such as the one a
				// receiver gets.
				blankIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				blankIntent.setClass(context, JPushBlankActivity.class);
				context.startActivity(blankIntent);
			}
		} else {
			Logger.info("====msg_push", "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * 获取通知消息
	 * 
	 * @param context
	 * @param intent
	 * @return 通知附加的extra数据
	 */
	private String extractMessage(Context context, Intent intent) {
		// Stays null unless context, intent and extras are all present.
		String extrasJson = null;
		if (context != null && intent != null && intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();

			Logger.info("====msg_push", "  获取到推送消息  onReceive - " + intent.getAction()
					+ "\n data: " + bundle.toString());

			Log.e("====msg_push", "registrationID =  "+bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
			
			Log.e("====msg_push", "getID    =  "+JPushInterface.getRegistrationID(context));
			
			Log.e("====msg_push", "extraTitle = "+bundle.getString(JPushInterface.EXTRA_TITLE));
			Log.e("====msg_push", "extra_Message = "+bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// Only EXTRA_EXTRA, the custom key/value JSON attached to the notification, is
			// returned; title, message and IDs are only logged.
			extrasJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.e("====msg_push", "extras_Extra = "+extrasJson);
			
			Log.e("====msg_push", "extra_Msg_ID = "+bundle.getString(JPushInterface.EXTRA_MSG_ID));
		}

		return extrasJson;
	}

}
