/*
 * Exchanges one item for points and checks the result both on screen and in the server's member
 * record. The item goes in as an intent extra. The screen loads the default receiver before the
 * confirm button is used.
 */
package com.solvino.koudailicai.view.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.solvino.koudailicai.MemberTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ExechangeItem;

public class J63ExchangeTest extends MemberTest {

    @Test
    public void exchangesAPrizeToTheChosenAddress() throws Exception {
        login();
        // Gson reads the unquoted names and single quotes leniently. The field name "intergration"
        // must match the class as written.
        ExechangeItem cup = new Gson().fromJson("{id: 101, title: '保温杯', intergration: 200}", ExechangeItem.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditsExchangeActivity.class).putExtra("exechange_item_extras", cup);
        CreditsExchangeActivity screen = start(CreditsExchangeActivity.class, intent);
        // The default receiver must load before confirming, or there would be no address to send.
        waitFor(() -> text(screen, R.id.tvEXReceiveInfo).startsWith("张三"));
        assertEquals("消耗积分：200分", text(screen, R.id.tvEXCreditsExpend));

        screen.findViewById(R.id.tvEXComfirmExchange).performClick();
        // 320 − 200 = 120 points remain once the server accepts the order.
        waitFor(() -> user("points") == 120);
        assertEquals(1, user().getAsJsonArray("orders").size());
        // The success dialog appears after the server answers, so the test waits for it too.
        waitFor(() -> find(topWindow(), "兑换成功！\n我们将尽快安排发货，如长时间未收到，请联系我们的客服。") != null);
        assertNotNull(find(topWindow(), "兑换成功！\n我们将尽快安排发货，如长时间未收到，请联系我们的客服。"));
    }
}
