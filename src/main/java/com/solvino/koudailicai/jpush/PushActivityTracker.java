/*
 * Keeps two process-wide statics describing the current task: the class name of its base activity
 * and how many activities it holds. initTopActivity fills them from the most recent running task.
 * resetAndFinish restores the defaults ("activity", 0) and finishes the given activity. The fields
 * are plain statics, so a reader sees whatever the last call wrote.
 */
package com.solvino.koudailicai.jpush;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.galvovo.codec.Logger;

import java.util.List;

/**
 * 记录当前任务栈底部activity的名称及任务栈中activity的数量
 */
public class PushActivityTracker {

	public static String currentActivity = "activity";
	public static int activityCount = 0;

	public static void resetAndFinish(Context context, Activity curActivity) {
		Logger.debug("====msg_push", " ==== back  setting ");
		PushActivityTracker.currentActivity = "activity";
		PushActivityTracker.activityCount = 0;
		curActivity.finish();
	}

	public static void initTopActivity(Activity activity) {
		Logger.debug("====msg_push", " ==== init  push  setting ");
		ActivityManager am = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for one task, the most recent; on a null or empty list the previous values are left
		// untouched.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			PushActivityTracker.currentActivity = list.get(0).baseActivity
					.getClassName();
			PushActivityTracker.activityCount = list.get(0).numActivities;
		}
	}

}
