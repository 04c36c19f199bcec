/*
 * Logs in, opens the payment-details screen and checks its month-sectioned list. It then picks a
 * category from the title-bar filter popup, and checks that the request carries that category and
 * that the list shrinks to that category's records.
 */
package com.solvino.module.userhall.paymentdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

import com.solvino.koudailicai.MoneyTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshPinnedSectionListView;

/** J31: the money flow in month sections; a category from the filter lists only its records. */
public class J31TradeRecordsTest extends MoneyTest {

    @Test
    public void listsTradesAndFiltersByCategory() throws Exception {
        login(PHONE);
        PaymentDetailsActivity trades = start(PaymentDetailsActivity.class);
        ListView list = ((PullToRefreshPinnedSectionListView) trades.findViewById(R.id.lv_payment_details)).getRefreshableView();
        // Rows past the headers are the records plus one section row per month, so 8 + 2 = 10.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 10); // 8 records in 2 months
        // The first load asks for category 0 from page 1.
        assertTrue(server.received().toString().contains("/account/trade-records {category=0, page=1"));

        trades.findViewById(R.id.title_right).performClick();
        android.widget.GridView grid = find(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView(), android.widget.GridView.class);
        // Waits until the popup's grid has laid out all ten category cells before clicking one.
        waitFor(() -> grid.getChildCount() == 10);
        grid.performItemClick(grid.getChildAt(1), 1, 1); // 充值
        waitFor(() -> server.received().toString().contains("category=1"));
        waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 4); // 2 charges in 2 months
        // Header count + 1 is the first record after its month's section row, and it must show the
        // chosen category's label.
        assertNotNull(find(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list), "充值"));
        assertEquals(list.getHeaderViewsCount() + 4, list.getAdapter().getCount());
    }
}
