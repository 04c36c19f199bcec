/*
 * Feeds push payloads through StartApp and checks which screen each action_type opens: 2 opens the
 * message list, 1 opens a web page titled by url_title, and 3 opens a product detail for
 * project_id. A second test builds one notification row through NotificationListAdapter and reads
 * its time field.
 */
package com.solvino.koudailicai.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.solvino.koudailicai.ContentTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.StartApp;
import com.solvino.koudailicai.adapter.NotificationListAdapter;

import java.util.ArrayList;
import java.util.Arrays;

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
        // The url_title of the payload must reach the web screen as its "title" extra.
        assertEquals("春节假期充值提现安排", StartApp.lastStarted.getStringExtra("title"));
        StartApp.push("{\"action_type\":3,\"project_id\":\"102\"}");
        // The detail screen needs time to load its content, so two seconds are let pass before the
        // checks.
        StartApp.settle(2000);
        assertEquals("ProductDetailActivity", StartApp.top().getClass().getSimpleName());
        // The page's visible texts are the failure message, so a miss shows what was on screen.
        assertTrue(StartApp.texts(), StartApp.texts().contains("30天期限，到期还本付息"));
    }

    @Test
    public void notificationRowShowsItsTime() {
        StartApp.launchToMain();
        PushRecord record = new PushRecord(1, 1700000000L, "通知", "春节假期充值提现安排", null, 1,
                "https://deposit.acmewealth.example/page/detail?id=11", null);
        // With no convertView and no parent, getView must inflate a fresh row for position 0.
        View row = new NotificationListAdapter(StartApp.top(), 0, new ArrayList<PushRecord>(Arrays.asList(record)))
                .getView(0, null, null);
        // The time text is the record's stored number as it stands, 1700000000, with no date
        // formatting.
        assertEquals("1700000000", ((TextView) row.findViewById(R.id.notification_time)).getText().toString());
    }
}
