/*
 * Opens the recharge screen in its other-ways mode. It checks that the account holder's name, card
 * number and bank come from the server, and that tapping the second of the three way items starts
 * the web page with the account number and name in its URL.
 */
package com.solvino.module.userhall.userrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;

import com.solvino.koudailicai.MoneyTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;

/** J24: the transfer details (the user's custodian account) from the server; each way opens its page. */
public class J24OfflineRechargeTest extends MoneyTest {

    @Test
    public void showsTheAccountAndOpensAWay() throws Exception {
        login(PHONE);
        Intent intent = new Intent(KDLCApplication.instance, UserDepositActivity.class);
        // The toTag extra set to TO_OTHER_WAY makes the screen show the transfer details checked
        // below instead of the direct recharge.
        intent.putExtra("toTag", UserDepositActivity.TO_OTHER_WAY);
        UserDepositActivity deposit = start(UserDepositActivity.class, intent);
        waitFor(() -> "张三".equals(text(deposit, R.id.userdrawmoneyname)));
        // Spaces are stripped because the shown card number may be grouped with spaces.
        assertEquals("6236810000001001", text(deposit, R.id.usercardnum).replace(" ", ""));
        assertEquals("江西银行", text(deposit, R.id.userdrawmoneybank));

        LinearLayout ways = (LinearLayout) deposit.findViewById(R.id.ll_course);
        assertEquals(3, ways.getChildCount());
        ways.getChildAt(1).findViewById(R.id.rl_course_item).performClick();
        String url = started(WebViewActivity.class).getStringExtra("url");
        assertTrue(url, url.endsWith("/offline-way/pc?account_id=6236810000001001&realname=张三"));
    }
}
