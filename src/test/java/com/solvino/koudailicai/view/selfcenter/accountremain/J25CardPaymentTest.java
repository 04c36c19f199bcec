/*
 * Sets up a charge through a card on the other payment platform, which the stub leaves unpaid. The
 * test checks that the app reports the failure to the server. It then opens the waiting page with
 * the order number taken from that report and checks that the page shows the failure.
 */
package com.solvino.koudailicai.view.selfcenter.accountremain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import com.google.gson.JsonObject;
import com.solvino.koudailicai.MoneyTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.userhall.userrecharge.UserDepositActivity;

/**
 * J25: a charge from a LianLian card goes to the LianLian stand-in, which leaves it unpaid; the app
 * reports the failure (charge-failed) and the waiting page for that order shows it.
 */
public class J25CardPaymentTest extends MoneyTest {

    @Test
    public void unpaidLianLianChargeIsReportedAndShownFailed() throws Exception {
        // The user's deposit type and first card's platform are changed before login, so the app
        // loads them with the user's data.
        user().addProperty("dep_type", 0);
        user().getAsJsonArray("cards").get(0).getAsJsonObject().addProperty("third_platform", "2");
        login(PHONE);
        UserDepositActivity deposit = start(UserDepositActivity.class);
        waitFor(() -> text(deposit, R.id.msg_tv1).contains("尾号1234"));
        type(deposit, R.id.payAccount, "200");
        deposit.findViewById(R.id.tv_go).performClick();
        waitFor(() -> server.received().toString().contains("/user/charge-failed"));
        // The charge-failed report is the most recent request the stub received, since the test
        // waited for it.
        String report = server.received().get(server.received().size() - 1);
        assertTrue(report, report.contains("ret_code=1006"));
        // The regex keeps only the capital letters and digits after order_id=; if there is no
        // match, the whole report would be passed on as the order.
        String order = report.replaceAll(".*order_id=([A-Z0-9]+).*", "$1");

        Intent intent = new Intent(KDLCApplication.instance, ChargeWaitingActivity.class);
        intent.putExtra("no_order", order);
        intent.putExtra("call_source", "charge");
        start(ChargeWaitingActivity.class, intent);
        waitFor(() -> shows("充值失败：用户中途取消支付操作"));
        assertTrue(shows("充值失败：用户中途取消支付操作"));
    }
}
