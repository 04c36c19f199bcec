/*
 * Opens the insurance tab from the invest tab and checks the listed products, the list request's
 * parameters, and the page an item opens.
 */
package com.solvino.koudailicai.view.fundfragment;

import static org.junit.Assert.assertTrue;

import com.solvino.koudailicai.FundsTest;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;

/** J50: the insurance tab lists the products (get-list); an item opens its page. */
public class J50InsuranceTest extends FundsTest {

    @Test
    public void insuranceTabListsProductsAndOneOpensItsPage() {
        StartApp.launchToMain();
        StartApp.tap("理财");
        StartApp.tap("保险");
        String list = StartApp.texts();
        assertTrue(list, list.contains("账户安全险") && list.contains("百万医疗险"));
        // The first list request goes out with an empty channelId, page 1 and an empty pageSize.
        assertTrue(server.received().toString(), server.received().toString().contains("channelId=, page=1, pageSize="));

        StartApp.tap("百万医疗险");
        // The item's page is opened by URL, ending in its product id, 503.
        assertTrue(StartApp.lastStarted.getStringExtra("url"), StartApp.lastStarted.getStringExtra("url").endsWith("/insurance/get-detail?id=503"));
    }
}
