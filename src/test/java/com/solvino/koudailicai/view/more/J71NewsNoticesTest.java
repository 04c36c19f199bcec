package com.solvino.koudailicai.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvino.koudailicai.ContentTest;
import com.solvino.koudailicai.StartApp;
import com.solvino.koudailicai.view.KDLCApplication;

import org.junit.Test;

/** J71: the home notice opens the news and notices; each tab lists its kind and clears its red dot; an item opens its page. */
public class J71NewsNoticesTest extends ContentTest {

    @Test
    public void tabsListAndClearTheirDots() {
        launchHome();
        open("tv_notice");
        String notices = shows("平台月度运营报告");
        assertEquals("NoticeCenterActivity", StartApp.top().getClass().getSimpleName());
        assertTrue(notices, notices.contains("平台月度运营报告") && !notices.contains("春节假期充值提现安排"));
        assertEquals("false", KDLCApplication.instance.getPreference("isNewsCenterRedDot"));
        open("新闻");
        String news = shows("春节假期充值提现安排");
        assertTrue(news, news.contains("春节假期充值提现安排"));
        assertEquals("false", KDLCApplication.instance.getPreference("isNoticeCenterRedDot"));
        StartApp.tap("春节假期充值提现安排");
        assertEquals("https://deposit.acmewealth.example/page/detail?id=11", StartApp.lastStarted.getStringExtra("url"));
    }
}
