/*
 * Drives the voucher list and the give-to-friend screen against the stub server, then checks the
 * server's stored member data and not only the screens. The first test edits the member's first
 * voucher, follows the give button into the friend list, picks a friend and confirms. The second
 * pads the invitee list so the friend list pages, then stops and restarts the stub server around
 * two load-more pulls. Both tests call login() first and edit the data through user() before the
 * list activity starts, so the screen's first load sees the edits.
 */
package com.solvino.koudailicai.view.selfcenter.profit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;

import com.solvino.koudailicai.MemberTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.Mode;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;

import stub.StubServer;

public class J67VouchersTest extends MemberTest {

    @Test
    public void givesAVoucherToAnInvitedFriend() throws Exception {
        login();
        // The amount is in fen, so 2550 should show as 25.50 yuan. The edit must come before
        // start(), or the list would load the old value.
        user().getAsJsonArray("vouchers").get(0).getAsJsonObject().addProperty("deduction", "2550");
        AccountVouchersListActivity list = start(AccountVouchersListActivity.class);
        View vouchers = list.findViewById(R.id.packetListView);
        // The list fills asynchronously; the give label appearing means the server answer has been
        // bound to rows.
        waitFor(() -> find(vouchers, "赠") != null);
        assertNotNull(find(vouchers, "¥ 25.50")); // a 2550-fen cash voucher keeps its fraction
        ((View) find(vouchers, "赠").getParent().getParent()).performClick();

        VoucherToFriendActivity give = follow(VoucherToFriendActivity.class);
        View friends = give.findViewById(R.id.lv_friend);
        // Friends are listed by masked phone number. The row that takes the click is the label's
        // parent.
        waitFor(() -> findContaining(friends, "138****0002") != null);
        ((View) findContaining(friends, "138****0002").getParent()).performClick();
        pressDialog("确定");
        // The give screen finishes only after the gift went through, so the data checks below can
        // read the server directly.
        waitFor(() -> give.isFinishing());
        JsonObject friend = server.data.userByPhone("13800000002");
        // The friend now holds exactly one voucher, titled as an interest-rate coupon, and the
        // giver is left with one.
        assertEquals(1, friend.getAsJsonArray("vouchers").size());
        assertEquals("加息券", friend.getAsJsonArray("vouchers").get(0).getAsJsonObject().get("title").getAsString());
        assertEquals(1, user().getAsJsonArray("vouchers").size());
    }

    /** A failing load-more keeps the friends already shown and only tells of the error. */
    @Test
    public void failedLoadMoreKeepsTheFriendsShown() throws Exception {
        login();
        // Fourteen copies of the first invitee, plus the invitees already there, give at least
        // fifteen friends, which is enough for the list to offer a second page.
        for (int i = 0; i < 14; i++) {
            user().getAsJsonArray("invitees").add(user().getAsJsonArray("invitees").get(0).deepCopy());
        }
        AccountVouchersListActivity list = start(AccountVouchersListActivity.class);
        View vouchers = list.findViewById(R.id.packetListView);
        waitFor(() -> find(vouchers, "赠") != null);
        ((View) find(vouchers, "赠").getParent().getParent()).performClick();
        VoucherToFriendActivity give = follow(VoucherToFriendActivity.class);
        PullToRefreshListView friends = (PullToRefreshListView) give.findViewById(R.id.lv_friend);
        // Mode.BOTH means the screen has enabled pulling from the end, so it expects more pages.
        waitFor(() -> friends.getMode() == Mode.BOTH);

        // With the stub server stopped, the next page request fails.
        StubServer.stop();
        friends.setCurrentMode(Mode.PULL_FROM_END);
        friends.setLoadRefreshing();
        waitFor(() -> !friends.isRefreshing());
        // After the failed load the list stays visible and the no-network layout stays hidden.
        assertEquals(View.VISIBLE, friends.getVisibility());
        assertEquals(View.GONE, give.findViewById(R.id.NoNetLayout).getVisibility());

        // The next load-more asks again for the page that failed.
        server = StubServer.start();
        // server now points at the restarted instance, so received() reads only requests made
        // after the restart.
        friends.setCurrentMode(Mode.PULL_FROM_END);
        friends.setLoadRefreshing();
        waitFor(() -> !friends.isRefreshing());
        assertTrue(server.received().toString(), server.received().toString().contains("page=2"));
    }
}
