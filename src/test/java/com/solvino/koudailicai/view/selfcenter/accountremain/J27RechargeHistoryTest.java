/*
 * Seeds twenty charges on the stub server, one day apart, then opens ChargeListActivity and checks
 * how it pages and groups them by month. The first request must ask for page 1 with 15 items.
 * Scrolling to the last row must fetch page 2. Once both pages are merged, each month's section
 * header must appear exactly once.
 */
package com.solvino.koudailicai.view.selfcenter.accountremain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

import com.solvino.koudailicai.MoneyTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshPinnedSectionListView;

import stub.Data;
import stub.Money;

/** J27: charges in month sections, the next page loaded at the end of the list. */
public class J27RechargeHistoryTest extends MoneyTest {

    @Test
    public void listsChargesByMonthAndPages() throws Exception {
        // i * 86400L moves each created_at one day further on in seconds, so the charges fall into
        // two months. Each charge also gets its own no_order and amount.
        for (int i = 0; i < 20; i++) { // 20 charges, one a day from 2026-10-22 on
            Money.list(server, "charges").add(Data.obj("uid", 1001, "no_order", "CZ9" + i, "amount", 1000 + i, "card_id", 1,
                    "status", "success", "created_at", 1792627200L + i * 86400L));
        }
        login(PHONE);
        ChargeListActivity charges = start(ChargeListActivity.class);
        // The pull-to-refresh wrapper holds the real ListView, and rows are read through that
        // view's adapter.
        ListView list = ((PullToRefreshPinnedSectionListView) charges.findViewById(R.id.chargeListView)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 15);
        assertTrue(server.received().toString().contains("type=1, page=1, pageSize=15"));

        // Selecting the last row scrolls to the end of the list, which is what makes the screen
        // ask for the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> server.received().toString().contains("type=1, page=2, pageSize=15"));
        waitFor(() -> count(list, "2026年11月") == 1 && list.getAdapter().getCount() > 25);
        assertEquals(1, count(list, "2026年10月"));
        assertEquals(1, count(list, "2026年11月"));
    }

    /** How many rows of the list are the month's section header. */
    private static int count(ListView list, String month) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built anew with getView, so rows that are off screen are counted too. A
            // row counts when its view contains the month text.
            n += find(list.getAdapter().getView(i, null, list), month) != null ? 1 : 0;
        }
        return n;
    }
}
