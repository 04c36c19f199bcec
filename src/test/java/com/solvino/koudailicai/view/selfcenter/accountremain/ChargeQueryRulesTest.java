/*
 * Opens the waiting page for a charge that the stub server holds as pending, and checks the user's
 * balance and the page text while the page polls the charge. The balance must not change until the
 * server reports the charge as paid.
 */
package com.solvino.koudailicai.view.selfcenter.accountremain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import com.solvino.koudailicai.MoneyTest;
import com.solvino.koudailicai.view.KDLCApplication;

import stub.Data;
import stub.Money;

/** A charge the bank still processes shows as pending while polled, then as what the server answers. */
public class ChargeQueryRulesTest extends MoneyTest {

    @Test
    public void pendingChargeIsPolledUntilPaid() throws Exception {
        // A pending charge of 30000 fen (300.00 yuan) for user 1001, whose record carries polls
        // set to 2.
        Money.list(server, "charges").add(Data.obj("uid", 1001, "no_order", "CZ8", "amount", 30000, "card_id", 1,
                "status", "pending", "polls", 2, "created_at", 1794272400L));
        login(PHONE);
        long before = balance();
        Intent intent = new Intent(KDLCApplication.instance, ChargeWaitingActivity.class);
        intent.putExtra("no_order", "CZ8");
        intent.putExtra("call_source", "charge");
        ChargeWaitingActivity waiting = start(ChargeWaitingActivity.class, intent);
        waitFor(() -> server.received().toString().contains("charge-query"));
        assertEquals(before, balance());
        waitFor(() -> has(waiting, "已充值300.00元"));
        // Splitting the request log on "charge-query" yields one more piece than there are
        // matches, so the page must have polled exactly 3 times before it showed the paid text.
        assertEquals(3, server.received().toString().split("charge-query").length - 1);
        assertEquals(before + 30000, balance());
        assertTrue(has(waiting, "已充值300.00元"));
    }
}
