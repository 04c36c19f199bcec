/*
 * Opens today's platform repayments from the home page, then the history page, and checks the
 * totals, the project rows and the paging request.
 */
package com.solvino.koudailicai.view.selfcenter;

import static org.junit.Assert.assertTrue;

import com.solvino.koudailicai.ContentTest;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;

/** J76: the home page's platform row shows today's repayments with their total; 历史还款 pages the past days. */
public class J76RepaymentsTest extends ContentTest {

    @Test
    public void todayAndHistory() {
        launchHome();
        open("rl_number");
        String today = shows("327600.00", "稳盈宝 90天 第3期");
        assertTrue(today, today.contains("今日已还款（元）") && today.contains("327600.00") && today.contains("125600.00") && today.contains("稳盈宝 90天 第3期"));
        open("历史还款");
        String history = shows("2023-11-16");
        assertTrue(history, history.contains("2023-11-16") && history.contains("318500.00") && history.contains("投资人数:402"));
        // The history list must be requested starting from page 1, with 10 rows per page.
        assertTrue(server.received().stream().anyMatch(r -> r.contains("/platform-repay/daily-repayment-list {page=1, pageSize=10")));
    }
}
