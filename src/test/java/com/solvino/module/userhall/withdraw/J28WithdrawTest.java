/*
 * Covers the withdraw flow to the card: the amount passes through the bank's password page to the
 * success screen, and the balance drops by it. With the card removed, the amount input stays at
 * 0.00. A notice entry for the withdraw place that has no text leaves the notice bar hidden on
 * both withdraw screens. ShadowLoadingWebView lets the test type into and submit the bank page's
 * form.
 */
package com.solvino.module.userhall.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import com.solvino.koudailicai.MoneyTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.ShadowLoadingWebView;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.deposit.accountcenter.activity.DepositWebviewActivity;

import stub.Data;

/** J28: the custodian withdraw to the card, its bank step, the success page; the balance drops. */
@Config(shadows = ShadowLoadingWebView.class)
public class J28WithdrawTest extends MoneyTest {

    @Test
    public void withdrawsThroughTheBankStep() throws Exception {
        login(PHONE);
        custodianOpened();
        long before = balance();
        Intent intent = new Intent(KDLCApplication.instance, WithdrawActivity.class);
        intent.putExtra("tag", "0");
        intent.putExtra("iskdb", "0");
        WithdrawActivity withdraw = start(WithdrawActivity.class, intent);
        waitFor(() -> "招商银行".equals(text(withdraw, R.id.tv_bank_name)));
        type(withdraw, R.id.et_money_value, "1000");
        withdraw.findViewById(R.id.buttontixian).performClick();
        // The withdraw screen finishes once it has handed over to the bank page, which follow
        // picks up next.
        waitFor(() -> withdraw.isFinishing());

        DepositWebviewActivity page = follow(DepositWebviewActivity.class);
        // Waits until the page has fetched the gateway form, so the web view holds the password
        // field before it is typed into.
        answered("/deposit/bank/gateway"); // the bank form the page posts
        ShadowLoadingWebView bank = (ShadowLoadingWebView) shadowOf(find(page.getWindow().getDecorView(), WebView.class));
        bank.type("password", "123456");
        bank.submit();
        WithDrawSuccessActivity success = follow(WithDrawSuccessActivity.class);
        assertNotNull(find(success.getWindow().getDecorView(), "1000.00"));
        // balance() counts hundredths, so typing 1000 lowers it by 100000.
        assertEquals(before - 100000, balance());
    }

    @Test
    public void anAmountTypedWithNoCardStopsAtNothing() throws Exception {
        login(PHONE);
        custodianOpened();
        // Removes the first card from the server's user record after login, so the screen loads
        // its withdraw info with no card.
        user().getAsJsonArray("cards").remove(0); // the card was unbound meanwhile
        Intent intent = new Intent(KDLCApplication.instance, WithdrawActivity.class);
        intent.putExtra("iskdb", "0");
        WithdrawActivity withdraw = start(WithdrawActivity.class, intent);
        answered("/deposit/withdraw/withdraw-info");
        type(withdraw, R.id.et_money_value, "100");
        // With no card the amount field refuses the typed value and shows 0.00, and tapping the
        // balance view before typing again changes nothing.
        assertEquals("0.00", text(withdraw, R.id.et_money_value));
        withdraw.findViewById(R.id.tv_deposit_balance).performClick();
        type(withdraw, R.id.et_money_value, "100");
        assertEquals("0.00", text(withdraw, R.id.et_money_value));
    }

    @Test
    public void aNoticeFlaggedWithoutItsTextShowsNoBar() throws Exception {
        // The notice list gets an entry for the withdraw place with no text, before login, so the
        // screens' notice request returns it.
        server.data.account.getAsJsonArray("trumpet").add(Data.obj("place", "withdraw"));
        login(PHONE);
        custodianOpened();
        Intent intent = new Intent(KDLCApplication.instance, WithdrawActivity.class);
        intent.putExtra("iskdb", "0");
        WithdrawActivity withdraw = start(WithdrawActivity.class, intent);
        answered("/page/notice-trumpet");
        waitFor(() -> "招商银行".equals(text(withdraw, R.id.tv_bank_name)));
        assertFalse(withdraw.findViewById(R.id.bigacount).isShown());
        WithdrawOldActivity old = start(WithdrawOldActivity.class);
        answered("/page/notice-trumpet");
        assertFalse(old.findViewById(R.id.bigacount).isShown());
    }
}
