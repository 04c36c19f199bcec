package com.solvino.module.auxiliary.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvino.koudailicai.FundsTest;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;

/**
 * J52: the stock tab opens the securities market page; its account-opening link logs the opening
 * (securities-open-log) and hands over to PluginLauncher, which starts the broker's account-opening screen.
 */
public class J52StocksTest extends FundsTest {

    @Test
    public void accountOpeningLinkIsLoggedAndOpensTheBrokersScreen() {
        login("13800000001");
        StartApp.launchToMain();
        StartApp.tap("理财");
        StartApp.tap("股票");
        assertTrue(StartApp.lastStarted.getStringExtra("url").contains("/mExchangeMarket/stock.html"));
        pageLoaded();

        StartApp.link("kdlcapp://app.launch/securities-open-log?sec_name=华泰证券");
        assertTrue(server.received().toString().contains("mobileNo=华泰证券, type=0"));
        assertEquals("com.cairh.app.sjkh.MainActivity", StartApp.top().getClass().getName());
        assertTrue(StartApp.texts(), StartApp.texts().contains("mobileNo: 13800000001"));
    }
}
