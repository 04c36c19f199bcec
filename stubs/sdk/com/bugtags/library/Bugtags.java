// Stand-in for the Bugtags crash/bug reporting SDK (not served). Every call is accepted and dropped:
// nothing is tracked or sent.
package com.bugtags.library;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

public class Bugtags {

    public static void start(String appKey, Application application, int invocationEvent, BugtagsOptions options) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
