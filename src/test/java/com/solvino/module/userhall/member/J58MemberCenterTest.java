/*
 * Checks the member centre's growth bar and level text, then claims a mission and a present,
 * checking each against the test server's user record.
 */
package com.solvino.module.userhall.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.solvino.koudailicai.MemberTest;
import com.solvino.koudailicai.R;

public class J58MemberCenterTest extends MemberTest {

    @Test
    public void showsLevelAndClaimsMissionAndPresent() throws Exception {
        login();
        MyMemberActivty screen = start(MyMemberActivty.class);
        waitFor(() -> text(screen, R.id.tv_shuzhi).equals("260/300"));
        // 300 needed for VIP2 minus the 260 held gives the 40 shown.
        assertEquals("还差40点成长值升级至VIP2级", text(screen, R.id.growthValue));
        assertEquals("邀请一位好友", text(screen, R.id.missionTime2));

        screen.findViewById(R.id.missionApr2).performClick();
        // Claiming the invite mission adds 40, reaching 300, so the bar moves on to the next
        // level's 600.
        waitFor(() -> text(screen, R.id.tv_shuzhi).equals("300/600"));
        assertEquals(300, user("growth"));
        assertEquals("已领取", text(screen, R.id.missionApr2));

        int vouchers = user().getAsJsonArray("vouchers").size();
        screen.findViewById(R.id.coupon2).performClick();
        pressDialog("领取");
        // The claimed label on the present is laid out one character per line.
        waitFor(() -> find(screen.findViewById(R.id.coupon2), "已\n领\n取") != null);
        assertEquals(vouchers + 1, user().getAsJsonArray("vouchers").size());
        assertTrue(server.received().toString().contains("voucher_id=12"));
    }
}
