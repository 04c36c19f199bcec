package com.solvino.koudailicai.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvino.koudailicai.ContentTest;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;

/** J5: a tapped push notification reaches JPushReceiver, whose blank screen opens the page the message names. */
public class J5PushTest extends ContentTest {

    @Test
    public void notificationOpensItsPage() {
        StartApp.launchToMain();
        StartApp.push("{\"action_type\":2}");
        assertEquals("MessageListActivity", StartApp.top().getClass().getSimpleName());
        StartApp.push("{\"action_type\":1,\"url\":\"https://deposit.acmewealth.example/page/detail?id=11\",\"url_title\":\"春节假期充值提现安排\"}");
        assertEquals("WebViewActivity", StartApp.top().getClass().getSimpleName());
        assertEquals("春节假期充值提现安排", StartApp.lastStarted.getStringExtra("title"));
        StartApp.push("{\"action_type\":3,\"project_id\":\"102\"}");
        StartApp.settle(2000);
        assertEquals("ProductDetailActivity", StartApp.top().getClass().getSimpleName());
        assertTrue(StartApp.texts(), StartApp.texts().contains("30天期限，到期还本付息"));
    }
}
