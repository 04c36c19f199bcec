/*
 * Claims missions in the task hall, then checks that the growth history screen lists them. Growth
 * reaches 300 with the invite mission and 330 with the special one, and the history shows the 330
 * total and the +40 entry.
 */
package com.solvino.module.userhall.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.solvino.koudailicai.MemberTest;
import com.solvino.koudailicai.R;

public class J60TaskHallTest extends MemberTest {

    @Test
    public void claimsAMissionAndListsItsGrowth() throws Exception {
        login();
        TaskHallActivity hall = start(TaskHallActivity.class);
        View open = hall.findViewById(R.id.viewPager);
        waitFor(() -> find(open, "邀请一位好友") != null);
        // The mission name's parent is its row, whose status view is the claim button.
        View row = (View) find(open, "邀请一位好友").getParent();
        ((TextView) row.findViewById(R.id.status)).performClick();
        waitFor(() -> user("growth") == 300);
        // The row is looked up again instead of reusing row, so the check still holds if the list
        // has been redrawn.
        waitFor(() -> find((View) find(open, "邀请一位好友").getParent(), "已领取") != null);
        assertEquals(300, user("growth"));
        View special = (View) find(open, "实名认证").getParent(); // a special mission: its own answer
        ((TextView) special.findViewById(R.id.status)).performClick();
        waitFor(() -> user("growth") == 330);
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no loading left over the hall

        GrowthValueActivity growth = start(GrowthValueActivity.class);
        View list = growth.findViewById(R.id.growth_listview);
        waitFor(() -> find(list, "邀请一位好友") != null);
        assertNotNull(find(list, "330"));
        assertNotNull(find(list, "+40"));
    }
}
