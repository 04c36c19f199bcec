package com.solvino.module.products.transfer;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import com.solvino.koudailicai.InvestTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.StartApp;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshPinnedSectionListView;
import com.solvino.koudailicai.view.invest.InvestSuccessActivity;
import com.solvino.module.products.assignment.activity.TransDetailActivity;

/** J41: the products tab's transfer market lists the claims on sale; buying one pays its price to the seller. */
public class J41TransferMarketTest extends InvestTest {

    @Test
    public void buyAClaim() throws Exception {
        login();
        StartApp.launchToMain();
        StartApp.tap("理财");
        StartApp.tap("转让");
        ListView list = ((PullToRefreshPinnedSectionListView) StartApp.top().findViewById(R.id.transferZoneListView)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.tv_cession_name);
            if (name != null && "稳盈宝 30天".equals(name.getText().toString())) {
                list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
            }
        }
        TransDetailActivity detail = follow(TransDetailActivity.class);
        assertEquals("+30", text(detail, R.id.chengzhang_value)); // growth for a 3005.00 price
        detail.findViewById(R.id.with_pay).performClick();
        answered("/project/invest-order");
        payPassword("123456");
        answered("/credit/apply-assignment");

        started(InvestSuccessActivity.class);
        assertEquals(1250000 - 300500, user("remain_money"));
        assertEquals(5000000 + 300500, user("hold_money"));
    }
}
