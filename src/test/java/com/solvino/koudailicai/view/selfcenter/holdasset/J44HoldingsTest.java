package com.solvino.koudailicai.view.selfcenter.holdasset;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.solvino.koudailicai.InvestTest;
import com.solvino.koudailicai.view.selfcenter.AccountFinished;

/** J44: the holdings overview draws its parts from new-hold; the capital part opens my investments. */
public class J44HoldingsTest extends InvestTest {

    @Test
    public void partsOpenTheirPages() throws Exception {
        login();
        HoldingAssetNewActivity page = start(HoldingAssetNewActivity.class);
        answered("/account/new-hold");
        assertTrue(showing("15000.00元") && showing("35000.00元")); // the treasury; the capital due
        tap(page, "待收本金");
        started(AccountFinished.class);
    }
}
