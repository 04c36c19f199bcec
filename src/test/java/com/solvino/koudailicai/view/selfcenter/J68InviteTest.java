/*
 * Checks the invitations page against the stub server: its totals, its rules page, inviting picked
 * contacts by SMS, and the list of invited friends. The contact picker is never shown; its result
 * is handed straight to the page. The SMS invite is checked on the user record the server keeps.
 */
package com.solvino.koudailicai.view.selfcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.solvino.koudailicai.MemberTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.selfcenter.invite.InviteChooseFriendsActiviy;

/**
 * The test waits on each screen's text, because every figure on these pages arrives from the stub
 * server after the screen has started.
 */
public class J68InviteTest extends MemberTest {

    @Test
    public void showsInvitesAndTextsPickedContacts() throws Exception {
        login();
        MyInvitationsActivity page = start(MyInvitationsActivity.class);
        waitFor(() -> text(page, R.id.tvTotalFriend).equals("2位好友为我赚取了 >") && text(page, R.id.nctvTotalMoney).equals("15.50"));
        assertEquals("15.50", text(page, R.id.nctvTotalMoney)); // the friends' earnings (1550 fen)
        page.findViewById(R.id.tv_tip2).performClick(); // 查看当月奖励规则: its page, with the invite texts' figures
        // The rules page's URL is opened directly, and the whole response is read as one string,
        // since the "\A" delimiter makes Scanner return everything up to the end of the stream as
        // a single token.
        String rules = new Scanner(new URL(started(WebViewActivity.class).getStringExtra("url")).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(rules, rules.contains("即得888元红包") && rules.contains("你得20元现金"));

        page.findViewById(R.id.btInviteFriend).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sms).performClick();
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(InviteChooseFriendsActiviy.class.getName(), picker.getComponent().getClassName());
        // The picker's result is delivered as if the user had picked one contact, given as a name
        // followed by a phone number in parentheses.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectContactList", new ArrayList<String>(Arrays.asList("小王(13900000009)"))));
        find(topWindow(), "发送").performClick();
        waitFor(() -> user().has("invite_sms"));
        // Only the phone number from the picked entry is stored in the user's invite_sms list on
        // the server.
        assertEquals("13900000009", user().getAsJsonArray("invite_sms").get(0).getAsString());

        page.findViewById(R.id.tvTotalFriend).performClick();
        View friends = follow(NewInvitationsFriendListActivity.class).findViewById(R.id.viewPager);
        // The friends list shows phone numbers masked in the middle, and both invited friends must
        // appear.
        waitFor(() -> find(friends, "138****0002") != null);
        assertTrue(find(friends, "139****0003") != null);
    }
}
