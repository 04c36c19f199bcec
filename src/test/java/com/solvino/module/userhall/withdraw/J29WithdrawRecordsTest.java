/*
 * Seeds a withdrawal that is still in process. It checks that the records list shows it and a
 * completed one under their months, and that tapping the completed one expands its details. It
 * then checks that cancelling the pending one from the progress screen returns its money plus fee
 * to the balance and sets its status to 6.
 */
package com.solvino.module.userhall.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import com.solvino.koudailicai.MoneyTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshPinnedSectionListView;

import stub.Data;
import stub.Money;

/** J29: the withdraw records with their progress; cancelling one still in process returns its money. */
public class J29WithdrawRecordsTest extends MoneyTest {

    @Test
    public void listsRecordsAndCancelReturnsTheMoney() throws Exception {
        // Money and fee are in the same hundredths as balance(), so cancelling this record later
        // returns 50000 + 200 = 50200.
        Money.list(server, "withdrawals").add(Data.obj("uid", 1001, "id", 2, "no_order", "TX10019", "money", 50000, "fee", 200,
                "card_id", 1, "status", "0", "created_at", 1794272400L));
        login(PHONE);
        long before = balance();
        WithdrawListActivity records = start(WithdrawListActivity.class);
        ListView list = ((PullToRefreshPinnedSectionListView) records.findViewById(R.id.withdrawListView)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 5); // total, then a month and its record, twice
        assertNotNull(find(list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list), "处理中"));
        assertNotNull(find(list.getAdapter().getView(list.getHeaderViewsCount() + 4, null, list), "提现成功"));
        tap(records, "提现成功"); // its record opens on the first tap
        settle();
        View row = find(records.getWindow().getDecorView(), "提现成功");
        // Climbs from the matched text up to the list's direct child, so that the row's own down
        // view can be checked.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // Being shown is not enough: a height above zero proves the details section was actually
        // expanded.
        assertTrue(row.findViewById(R.id.down).isShown() && row.findViewById(R.id.down).getHeight() > 0);

        WithdrawScheduleActivity schedule = start(WithdrawScheduleActivity.class);
        ListView progress = ((PullToRefreshListView) schedule.findViewById(R.id.packetListView)).getRefreshableView();
        waitFor(() -> progress.getAdapter() != null && progress.getAdapter().getCount() > 1);
        // The first row after the headers is expected to be the seeded pending withdrawal, whose
        // cancel control is clicked.
        View pending = progress.getAdapter().getView(progress.getHeaderViewsCount(), null, progress);
        pending.findViewById(R.id.tv_cancle).performClick();
        press("确定");
        waitFor(() -> balance() == before + 50200);
        assertEquals(before + 50200, balance());
        // Index 1 is the record added above, which the server marks with status 6 after the
        // cancel.
        assertEquals("6", Data.str(Money.list(server, "withdrawals").get(1).getAsJsonObject(), "status"));
    }
}
