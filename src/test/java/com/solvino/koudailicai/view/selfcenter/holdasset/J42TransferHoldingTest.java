package com.solvino.koudailicai.view.selfcenter.holdasset;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import com.solvino.koudailicai.InvestTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;

/** J42: a holding is put on the transfer market at a price with the pay password; the success page follows. */
public class J42TransferHoldingTest extends InvestTest {

    @Test
    public void transferAHolding() throws Exception {
        login();
        Intent intent = new Intent(KDLCApplication.instance, TransferMoneyActivity.class);
        intent.putExtra("invest_id", "5002");
        TransferMoneyActivity page = start(TransferMoneyActivity.class, intent);
        answered("/credit/invest-by-id");
        type(page, R.id.transferAccount, "20100");
        page.findViewById(R.id.transferBtn).performClick();
        if (dialogText() != null) {
            pressDialog("确定"); // the fee
        }
        payPassword("123456");
        answered("/credit/assign");

        follow(TransferSuccessActivity.class);
        assertTrue(server.received().toString().contains("/credit/assign {clientType=android, appVersion=6.2.1, invest_id=5002, assign_fee=2010000"));
    }
}
