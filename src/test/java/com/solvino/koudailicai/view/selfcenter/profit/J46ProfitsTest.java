package com.solvino.koudailicai.view.selfcenter.profit;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

import com.solvino.koudailicai.InvestTest;
import com.solvino.koudailicai.R;

/** J46: the total profit (account tab) and yesterday's profit (home) pages show their sums and parts. */
public class J46ProfitsTest extends InvestTest {

    @Test
    public void totalAndYesterday() throws Exception {
        login();
        TotalProfitActivity total = start(TotalProfitActivity.class);
        answered("/account/total-profits");
        // the treasury's 65.00 and the ended 90-day project's 88.77
        assertEquals("153.77", text(total, R.id.tv_profit_total));
        assertEquals(5, ((ListView) total.findViewById(R.id.lv_profit_list)).getCount());

        LastDayProfitsActivity lastDay = start(LastDayProfitsActivity.class);
        answered("/account/lastday-profits");
        // the treasury's 1.73 and a day of 10000 at 6.50%, 20000 at 7.80% and 5000 at 6.00%
        assertEquals("8.60", text(lastDay, R.id.tv_profit_total));
    }
}
