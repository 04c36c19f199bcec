package com.solvino.koudailicai.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvino.koudailicai.ContentTest;
import com.solvino.koudailicai.StartApp;
import com.solvino.koudailicai.view.KDLCApplication;

import org.junit.Test;

/** J71: the home notice opens the news and notices on the tab its kind names; each tab lists its kind and clears its red dot; an item opens its page. */
public class J71NewsNoticesTest extends ContentTest {

    @Test
    public void tabsListAndClearTheirDots() {
        launchHome();
        open("tv_notice");
        String news = shows("春节假期充值提现安排");
        assertEquals("NoticeCenterActivity", StartApp.top().getClass().getSimpleName());
        assertTrue(news, news.contains("示例财富获得年度金融科技奖") && !news.contains("平台月度运营报告"));
        assertEquals("false", KDLCApplication.instance.getPreference("isNoticeCenterRedDot"));
        open("公告");
        assertTrue(shows("平台月度运营报告").contains("系统升级维护公告"));
        assertEquals("false", KDLCApplication.instance.getPreference("isNewsCenterRedDot"));
        StartApp.tap("平台月度运营报告");
        assertEquals("https://deposit.acmewealth.example/page/detail?id=21", StartApp.lastStarted.getStringExtra("url"));
    }
}
