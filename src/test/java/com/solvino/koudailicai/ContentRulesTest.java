/*
 * Checks four refusals by driving the app with StartApp and ContentTest's helpers against the test
 * server: blank feedback, an upgrade check answered with new_version 6.2.1, a loan review
 * submitted before its identity photos, and a crash handler whose stored expiry has passed.
 */
package com.solvino.koudailicai;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solvino.koudailicai.lib.CrashAngleHandler;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.loan.LoanPreliminaryDataActivity;
import com.solvino.koudailicai.view.more.FeedBackActivity;
import com.solvino.koudailicai.view.selfcenter.AboutKoudaiActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the content jobs rest on: empty feedback, an equal version, a loan review without its photos, an expired debug mode. */
public class ContentRulesTest extends ContentTest {

    private static void openScreen(Intent intent) {
        // Starting an activity from the application context rather than from an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        StartApp.settle(1000);
    }

    @Test
    public void emptyFeedbackIsRefused() {
        StartApp.launchToMain();
        openScreen(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        // Three spaces must count as empty, so the blank check has to trim.
        StartApp.type("input_feedback", "   ");
        StartApp.tap("提交");
        assertTrue(StartApp.texts().contains("请输入您的意见或建议"));
        // The refusal must happen before any request reaches the server.
        assertFalse(server.received().stream().anyMatch(r -> r.contains("/page/add-suggest")));
    }

    @Test
    public void equalVersionIsTheLatest() {
        // Set before launch so the upgrade answer the app fetches carries this version.
        server.data.app.getAsJsonObject("upgrade").addProperty("new_version", "6.2.1");
        StartApp.launchToMain();
        openScreen(new Intent(RuntimeEnvironment.getApplication(), AboutKoudaiActivity.class));
        open("检查更新");
        assertTrue(ShadowToast.getTextOfLatestToast(), "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The "版本号：" line would only appear in an upgrade offer.
        assertFalse(StartApp.texts().contains("版本号："));
    }

    @Test
    public void loanReviewWithoutItsPhotosIsRefused() {
        loginFromStart();
        openScreen(new Intent(RuntimeEnvironment.getApplication(), LoanPreliminaryDataActivity.class)
                .putExtra("loan_record_id", "7001").putExtra("handle", 1));
        // Waits for the identity section to load before submitting; otherwise the toast could come
        // from an unloaded form.
        shows("身份资料");
        open("提交");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("身份资料未上传完整"));
    }

    @Test
    public void expiredDebugModeIsNotInstalled() {
        // Kept so it can be restored at the end and later tests keep the runner's handler.
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        StartApp.launchToMain();
        // Set to one second in the past; only the second launch reads it.
        KDLCApplication.instance.setPreference("CrashAngleHandlerExpireTime", String.valueOf(System.currentTimeMillis() - 1000));
        StartApp.launchToMain();
        assertFalse(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashAngleHandler);
        Thread.setDefaultUncaughtExceptionHandler(host);
    }
}
