/*
 * Two tests on claims in InvestTest's stub data. Investment 5001 is offered for transfer at 10050
 * after the fee dialog and the pay password. The success page shows that price, and the server
 * receives the price in fen. Investment 5002's profit detail opens its purchase records, which
 * show two purchase amounts.
 */
package com.solvino.koudailicai.view.selfcenter.holdasset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.math.BigDecimal;

import org.junit.Test;

import com.solvino.koudailicai.InvestTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.selfcenter.profit.ProfitsDetailActivity;
import com.solvino.module.products.assignment.activity.TransPurchaseRecordActivity;

/** J42: a holding is put on the transfer market at a price with the pay password; the success page follows. */
public class J42TransferHoldingTest extends InvestTest {

    @Test
    public void transferAHolding() throws Exception {
        login();
        Intent intent = new Intent(KDLCApplication.instance, TransferMoneyActivity.class);
        intent.putExtra("invest_id", "5001");
        TransferMoneyActivity page = start(TransferMoneyActivity.class, intent);
        // answered waits for the server's reply to that path, so the reference price is drawn
        // before it is read.
        answered("/credit/invest-by-id");
        // the reference price: the capital (10000.00) and the interest earned so far
        assertTrue(new BigDecimal(text(page, R.id.tranrefer_money).replace("元", "")).compareTo(new BigDecimal("10000.00")) > 0);
        // The asking price is set above the reference price.
        type(page, R.id.transferAccount, "10050");
        page.findViewById(R.id.transferBtn).performClick();
        assertEquals("转让需收取10.00元手续费，是否继续转让？", dialogText()); // 0.10% of the capital
        // The fee dialog has to be confirmed before the pay board opens.
        pressDialog("确定");
        assertTrue(windows().stream().anyMatch(w -> find(w, "¥10050.00") != null)); // the pay board's amount
        payPassword("123456");
        answered("/credit/assign");

        TransferSuccessActivity done = follow(TransferSuccessActivity.class);
        // The success page shows the price with two decimals and the yuan sign.
        assertEquals("10050.00元", text(done, R.id.tv_rollout_money_number));
        // assign_fee carries the asking price in fen, not the 10.00 fee: 10050.00 × 100 = 1005000.
        assertTrue(server.received().toString().contains("/credit/assign {clientType=android, appVersion=6.2.1, invest_id=5001, assign_fee=1005000"));
    }

    @Test
    public void aSplitClaimShowsItsPurchaseRecords() throws Exception {
        login();
        ProfitsDetailActivity detail = start(ProfitsDetailActivity.class,
                new Intent(KDLCApplication.instance, ProfitsDetailActivity.class).putExtra("invest_id", 5002));
        answered("/account/profits-detail");
        tap(detail, "查看记录");
        // Starts the records screen with the intent the detail screen started, because Robolectric
        // does not launch it by itself.
        start(TransPurchaseRecordActivity.class, started(TransPurchaseRecordActivity.class));
        answered("/credit/get-latter-invest-info");
        assertTrue(showing("5025.00") && showing("2010.00"));
    }
}
