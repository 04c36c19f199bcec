/*
 * Opens the more-products page for channel 1 with type 1. The ended-project request must carry
 * those values with page 1, and the second row must be the expected product. Then the channel drag
 * screen moves its first entry down one place, and pressing back must save the new order to the
 * productCategorySp preference.
 */
package com.solvino.koudailicai.view.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;

import com.solvino.koudailicai.InvestTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ProductListChannel4;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.view.KDLCApplication;

/** J35: the channel's ended projects page by page; the channel order as dragged is saved. */
public class J35MoreProductsTest extends InvestTest {

    @Test
    public void endedProjectsAndChannelOrder() throws Exception {
        Intent intent = new Intent(KDLCApplication.instance, ProductGetMore.class);
        intent.putExtra("Type", "1");
        intent.putExtra("ChannelId", "1");
        ProductGetMore more = start(ProductGetMore.class, intent);
        answered("/project/project-done-list");
        ListView list = ((PullToRefreshListView) more.findViewById(R.id.getMoreListView)).getRefreshableView();
        // Row 1 is read below, so the test waits for more than one row to be bound.
        waitFor(() -> list.getAdapter().getCount() > 1);
        assertTrue(server.received().toString().contains("iType=1, iChannelId=1, page=1"));
        assertEquals("稳盈宝 90天", ((ProductListChannel4) list.getAdapter().getItem(1)).getName());

        ProductCategoryDragActivity drag = start(ProductCategoryDragActivity.class);
        ((DragSortListView) drag.findViewById(R.id.drag_list)).moveItem(0, 1);
        drag.onBackPressed();
        // The pattern checks only the relative order of the three names, whatever else the saved
        // string holds.
        assertTrue(KDLCApplication.instance.getPreferences().getString("productCategorySp").matches(".*新手专享.*定期理财.*全部.*"));
    }
}
