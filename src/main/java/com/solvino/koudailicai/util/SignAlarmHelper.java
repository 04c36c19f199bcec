/*
 * Schedules and cancels a daily repeating broadcast to AlarmReceiver at a given hour and minute in
 * GMT+8. Both methods build the same intent and request code, so the PendingIntent that
 * cancelDaily builds matches the one scheduleDaily registered. scheduleDaily turns the wall-clock
 * target into an elapsed-realtime trigger before setting a day-long repeat.
 */
package com.solvino.koudailicai.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.solvino.module.userhall.member.SignInActivity;
import com.solvino.module.userhall.member.service.AlarmReceiver;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 签到定时通知工具类<br>
 */
public class SignAlarmHelper {
	
	/**
	 * 开启签到定时
	 * @param context
	 * @param hourOfDay 小时
	 * @param minute 分钟
	 */
	public static void scheduleDaily(Context context,int hourOfDay,int minute){
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		setTimeToHourMinute(calendar, hourOfDay, minute);
        
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Lets the broadcast reach the app even when it is in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction("com.galvovo.SendSignNotification");
        intent.putExtra("code", SignInActivity.SIGN_REQUEST_CODE);
        
        // FLAG_UPDATE_CURRENT reuses any matching PendingIntent and updates its extras; cancelling
        // it first drops an alarm already set, so repeated calls leave one alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, SignInActivity.SIGN_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pendingIntent);
        
        long currentSystemTime = SystemClock.elapsedRealtime();
        long currentTimeMillis = System.currentTimeMillis();
        long targetTimeMillis = calendar.getTimeInMillis();
        // A time already past today moves to tomorrow: at 21:00 with target 20:30, the target
        // becomes 20:30 the next day.
        if(currentTimeMillis > targetTimeMillis ){
        	calendar.add(Calendar.DAY_OF_MONTH, 1);
        	targetTimeMillis = calendar.getTimeInMillis();
        }
        // The wall-clock gap is added to elapsedRealtime, so 23.5 h in the example above fires
        // 23.5 h from now and then every INTERVAL_DAY.
        long curTargetDiff = targetTimeMillis - currentTimeMillis;
        am.setRepeating(
        		AlarmManager.ELAPSED_REALTIME_WAKEUP, 
        		currentSystemTime + curTargetDiff, 
        		AlarmManager.INTERVAL_DAY, 
        		pendingIntent);
	}
	
    private static void setTimeToHourMinute(Calendar calendar, int hourOfDay, int minute) {
    	calendar.setTimeInMillis(System.currentTimeMillis());
    	// The calendar is created in GMT+8, so hour and minute are applied on the GMT+8 day,
    	// whatever the device zone is.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
    
	/**
	 * 关闭每日定时通知
	 * @param context
	 */
	public static void cancelDaily(Context context){
		// Action, component and request code match scheduleDaily, which is what lets cancel find
		// the alarm; the extra does not take part in matching.
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.setAction("com.galvovo.SendSignNotification");
		intent.putExtra("code", SignInActivity.SIGN_REQUEST_CODE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, SignInActivity.SIGN_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		AlarmManager alManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alManager.cancel(pendingIntent);
	}
}
