/*
 * Opens the activity center from its in-app link on the discover tab. The current tab must list
 * running activities and not the ended one, the ended tab must list that one, and tapping it must
 * start a page whose url extra is the activity's detail address.
 */
package com.solvino.koudailicai.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvino.koudailicai.ContentTest;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;

/** J72: the discover page's activity-center link lists the current activities, and the ended ones on the second tab. */
public class J72ActiveCenterTest extends ContentTest {

    @Test
    public void currentAndEndedActivities() {
        StartApp.launchToMain();
        StartApp.tap("发现");
        StartApp.link("wap2app://app.launch/discovery/activity-center");
        String current = shows("新春理财节");
        assertTrue(current, current.contains("新春理财节") && current.contains("邀请好友得红包") && !current.contains("国庆加息周"));
        open("已结束活动");
        assertTrue(shows("国庆加息周").contains("国庆加息周"));
        StartApp.tap("国庆加息周");
        assertEquals("https://deposit.acmewealth.example/page/activity-detail?id=41", StartApp.lastStarted.getStringExtra("url"));
    }
}
