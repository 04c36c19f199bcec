/*
 * Drives the personal customization screen as a logged-in user. Once its detail request is
 * answered, the amount, period and rate fields are filled and the request is submitted. The apply
 * request must carry those three values, and the server's confirmation must appear in a dialog.
 */
package com.solvino.koudailicai.view.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.solvino.koudailicai.InvestTest;
import com.solvino.koudailicai.R;

/** J39: a personal customized request sends rate, amount and period; the server keeps it. */
public class J39PersonalCustomizeTest extends InvestTest {

    @Test
    public void sendRequest() throws Exception {
        login();
        PersonalCustomizeActivity page = start(PersonalCustomizeActivity.class);
        answered("/personal/personal-detail");
        type(page, R.id.investAccount, "60000");
        type(page, R.id.investPeriod, "120");
        type(page, R.id.investApr, "9.0");
        page.findViewById(R.id.customizeBtn).performClick();
        answered("/personal/apply");

        // The expected substring fixes both the parameter order and the format of the received
        // log, so adding a parameter or reordering one breaks the match.
        assertTrue(server.received().toString().contains("/personal/apply {clientType=android, appVersion=6.2.1, apr=9.0, money=60000, period=120}"));
        assertEquals("定制申请已提交，理财顾问将与您联系", dialogText());
    }
}
