/*
 * Keeps a process-wide stack of the app's open activities so callers can reach the top one, finish
 * activities by class, unwind back to a given class, or tear the whole app down. Activities enter
 * through push and leave through popActivity or one of the finish methods, and each finish method
 * walks the stack from its top. exitApp runs the registered exit callbacks, empties the stack and
 * then ends the process.
 */
package com.solvino.koudailicai.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 堆栈管理
 * 
 * @file ActivityStackManager
 */
public class ActivityStackManager {
	/**
	 * Static and created lazily by push, so until the first push every method except
	 * currentActivity throws NullPointerException.
	 */
	private static Stack<Activity> activityStack;
	private static ActivityStackManager instance;
	private ArrayList<ExitCallback> exitCallbacks = null;

	private ActivityStackManager() {
	}

	/**
	 * 单例
	 * 
	 * @return instance
	 */
	public static ActivityStackManager getInstance() {
		if (instance == null) {
			instance = new ActivityStackManager();
		}
		return instance;
	}

	/**
	 * 将 Activity 压入堆栈
	 */
	public void push(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * 获取栈顶 Activity，失败时返回 null
	 */
	public Activity currentActivity() {
		Activity activity = null;
		try {
			// lastElement throws on a null or empty stack; the catch turns both cases into a null
			// result.
			activity = activityStack.lastElement();
		} catch (Exception e) {
		}
		return activity;
	}

	/**
	 * 结束栈顶 Activity
	 */
	public void finishCurrent() {
		// Finishes the top activity without removing it from the stack, and throws
		// NoSuchElementException when the stack is empty.
		Activity activity = activityStack.lastElement();
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * 从堆栈移除指定 Activity
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
		}
	}

	/**
	 * 结束并移除指定类型的 Activity
	 */
	public void finishAllOf(Class<?> cls) {
		// Walking from the top down means remove(i) only shifts entries already visited. The class
		// must match exactly, so subclasses are kept.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).getClass().equals(cls)) {
				activityStack.get(i).finish();
				activityStack.remove(i);
			}
		}
	}

	/**
	 * 结束并移除除指定类型外的所有 Activity
	 */
	public void finishAllExcept(Class<?> cls) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (!(activityStack.get(i).getClass().equals(cls))) {
				activityStack.get(i).finish();
				activityStack.remove(i);
			}
		}
	}

	/**
	 * 回到指定类型的 Activity：结束并移除它上面的所有 Activity
	 */
	public void returnToActivity(Class<?> cls) {
		// Stops at the first match from the top, which stays open; with stack [A, B, C] and cls A,
		// C and then B are finished. If no entry matches, the whole stack is cleared.
		for (int i = activityStack.size() - 1; i >= 0 && !activityStack.get(i).getClass().equals(cls); i--) {
			activityStack.get(i).finish();
			activityStack.remove(i);
		}
	}

    /**
     * 结束所有 Activity 并清空堆栈
     */
    public void finishAll() {
        // Finishes from the bottom up without removing entries, then empties the stack in one
        // clear so no index shifts mid-loop.
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

	/**
	 * 退出应用程序
	 */
	public void exitApp(Context context) {
		// Callbacks run before any activity is finished, so they can still reach live activities.
		if (exitCallbacks != null) {
			for (ExitCallback callback : exitCallbacks) {
				callback.onExit();
			}
		}
		try {
			finishAll();
			int version = Build.VERSION.SDK_INT;
			ActivityManager mActivityMgr = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// SDK levels above 7 use killBackgroundProcesses; older ones fall back to
			// restartPackage.
			if (version > 7) {
				mActivityMgr.killBackgroundProcesses(context.getPackageName());
			} else {
				mActivityMgr.restartPackage(context.getPackageName());
			}
			MobclickAgent.onKillProcess(context);
			System.exit(0);
		} catch (Exception e) {
			// An exception before System.exit is only printed, so the process keeps running with
			// whatever was already finished.
			e.printStackTrace();
		}
	}

	public static interface ExitCallback {
		public void onExit();
	}

	public void addExitCallback(ExitCallback exitCallback) {
		if (exitCallbacks == null) {
			exitCallbacks = new ArrayList<ActivityStackManager.ExitCallback>();
		}
		// contains uses equals, so registering the same callback twice keeps a single entry.
		if (!exitCallbacks.contains(exitCallback)) {
			exitCallbacks.add(exitCallback);
		}
	}
}
