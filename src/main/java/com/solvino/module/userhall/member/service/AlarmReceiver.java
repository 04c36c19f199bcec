/*
 * Turns one matching broadcast into a notification: it drops other actions, builds a tap intent
 * for SignInActivity, picks a channel on Android 8 and later, and posts the result under the int
 * code used for the PendingIntent.
 */
package com.solvino.module.userhall.member.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.solvino.koudailicai.R;
import com.solvino.module.userhall.member.SignInActivity;

/**
 * The daily sign-in reminder that SignAlarmHelper schedules: posts a notification that opens the
 * sign-in page.
 */
public class AlarmReceiver extends BroadcastReceiver {

	public static final String ACTION_SIGN_NOTIFICATION = "com.galvovo.SendSignNotification";

	private static final String SIGN_CHANNEL_ID = "sign_reminder";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action, including a null one, returns without posting anything.
		if (!ACTION_SIGN_NOTIFICATION.equals(intent.getAction())) {
			return;
		}
		// The code serves as both PendingIntent request code and notification id, so broadcasts
		// with the same code replace one notification instead of stacking; without the extra,
		// SIGN_REQUEST_CODE is used.
		int code = intent.getIntExtra("code", SignInActivity.SIGN_REQUEST_CODE);
		Intent open = new Intent(context, SignInActivity.class);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT refreshes a matching existing PendingIntent; Android 12 targets must
		// state mutability, hence FLAG_IMMUTABLE.
		PendingIntent contentIntent = PendingIntent.getActivity(context, code, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		// From Android 8 a notification needs a channel; creating one whose id already exists
		// keeps the importance the user chose.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel(SIGN_CHANNEL_ID, context.getString(R.string.app_name),
							NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, SIGN_CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// setAutoCancel removes the notification once it is tapped.
		Notification notification = builder
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.sign_in_reminder))
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(code, notification);
	}
}
