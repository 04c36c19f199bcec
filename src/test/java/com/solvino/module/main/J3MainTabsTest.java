/*
 * Drives the main screen through StartApp against the test server: each test launches to the main
 * screen, acts on it, and then checks the screen on top, the visible texts or the requests the
 * server logged. The first test walks the four tabs in turn and holds the discover tab's dot from
 * before the taps, so the same view is checked before and after. The second marks the first pop
 * box with status 0 before launch. The third sends one jump broadcast twice, around a return to
 * the main screen.
 */
package com.solvino.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.solvino.koudailicai.AppTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J3: the main screen's four tabs each show their screen; the discover tab's red dot; the pop box is asked for; a jump broadcast opens its screen once. */
public class J3MainTabsTest extends AppTest {

    @Test
    public void eachTabShowsItsScreen() {
        StartApp.launchToMain();
        // The indicator's third child is the discover tab and that tab's second child is its dot;
        // holding the view lets the check after the discover tap see whether visiting the tab hid
        // it.
        View discoverDot = ((ViewGroup) ((ViewGroup) StartApp.top().findViewById(R.id.indicator)).getChildAt(2)).getChildAt(1);
        assertTrue(StartApp.texts().contains("已有账号？登录"));
        assertEquals(View.VISIBLE, discoverDot.getVisibility());

        StartApp.tap("首页");
        assertTrue(StartApp.texts().contains("示例财富"));
        StartApp.tap("理财");
        assertTrue(StartApp.texts().contains("定期理财"));
        StartApp.tap("发现");
        assertTrue(StartApp.texts().contains("寻宝"));
        assertEquals(View.GONE, discoverDot.getVisibility());
        StartApp.tap("我的");
        assertTrue(StartApp.texts().contains("已有账号？登录"));
        String calls = server.received().toString();
        // The list of logged requests doubles as the failure message; the pop-box request with
        // box_id 0 must be among them once the tabs have been walked.
        assertTrue(calls, calls.contains("GET /page/pop-box {box_id=0"));
    }

    @Test
    public void productPopBoxOpensTheProduct() {
        // The change is made before launch so the pop box already carries status 0 when the home
        // tab asks for it and shows its "查看详情" button.
        server.data.app.getAsJsonArray("pop_boxes").get(0).getAsJsonObject().addProperty("status", 0);
        StartApp.launchToMain();
        StartApp.tap("首页");
        StartApp.settle(2000);
        StartApp.tap("查看详情");
        StartApp.settle(2000);
        assertEquals("ProductDetailActivity", StartApp.top().getClass().getSimpleName());
        assertTrue(StartApp.texts(), StartApp.texts().contains("新手专享，15天短期高收益"));
    }

    @Test
    public void aJumpOpensItsScreenOnceAfterTheMainScreenResumes() {
        StartApp.launchToMain();
        Intent jump = new Intent("BROADCAST_JUMP").putExtra("code", "10100"); // the points mall
        RuntimeEnvironment.getApplication().sendBroadcast(jump);
        StartApp.settle(1000);
        // The second broadcast is sent only after this resume; the final back must land on
        // MainActivity, which fails if the two jumps leave extra screens stacked above it.
        StartApp.back(); // the main screen resumes
        RuntimeEnvironment.getApplication().sendBroadcast(jump);
        StartApp.settle(1000);
        StartApp.back();
        assertEquals("MainActivity", StartApp.top().getClass().getSimpleName());
    }
}
