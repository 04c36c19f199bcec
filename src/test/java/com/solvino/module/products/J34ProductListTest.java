/*
 * Opens the products tab through StartApp and checks the listed texts and the project-list request
 * for channel 1. It then taps a product and a trust row and reads the intent StartApp recorded as
 * last started. The fixed screen qualifiers give each run the same screen size.
 */
package com.solvino.module.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvino.koudailicai.AppTest;
import com.solvino.koudailicai.StartApp;
import com.solvino.koudailicai.view.product.TrustDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** J34: the products tab lists a channel's products from project-list; an item opens its detail, a trust row (J38) the trust page. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class J34ProductListTest extends AppTest {

    @Test
    public void channelShowsItsProductsAndOneOpensItsDetail() {
        StartApp.launchToMain();
        StartApp.tap("理财");
        String list = StartApp.texts();
        // The 180-day product, written with a trailing space, must not be among the shown texts.
        assertTrue(list, list.contains("定期理财") && list.contains("新手专享") && list.contains("稳盈宝 30天")
                && !list.contains("稳盈宝 180天 "));
        assertTrue(server.received().toString().contains("GET /project/project-list {channelId=1"));

        StartApp.tap("稳盈宝 30天");
        assertEquals(102L, StartApp.lastStarted.getLongExtra("productId", 0));

        // Back returns to the list, so the trust row can be tapped next.
        StartApp.back();
        StartApp.tap("信托·稳健1号");
        assertEquals(TrustDetailActivity.class.getName(), StartApp.lastStarted.getComponent().getClassName());
    }
}
