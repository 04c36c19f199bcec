/*
 * Opens the message list from the account tab and checks that it is shown, that it is stored
 * through the ORM, and that tapping a message opens it in the web view with that message's link.
 */
package com.solvino.koudailicai.view.selfcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvovo.database.OrmManager;
import com.solvino.koudailicai.ContentTest;
import com.solvino.koudailicai.StartApp;
import com.solvino.koudailicai.domain.MessageListInfo;

import org.junit.Test;

/** J70: the account tab's message icon lists the user's messages, keeps them in the ORM, and opens one. */
public class J70MessagesTest extends ContentTest {

    @Test
    public void messagesListedKeptAndOpened() {
        loginFromStart();
        open("消息");
        String list = shows("回款到账通知");
        assertTrue(list, list.contains("回款到账通知") && list.contains("红包到账"));
        // The list check looks for two titles, but the ORM must hold all 3 messages that the
        // server returned.
        assertEquals(3, OrmManager.queryAll(MessageListInfo.class).size());
        StartApp.tap("回款到账通知");
        assertEquals("WebViewActivity", started());
        assertEquals("https://deposit.acmewealth.example/page/detail?id=41", StartApp.lastStarted.getStringExtra("url"));
    }
}
