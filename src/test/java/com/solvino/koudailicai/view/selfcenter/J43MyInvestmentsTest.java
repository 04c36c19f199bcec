package com.solvino.koudailicai.view.selfcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.solvino.koudailicai.InvestTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.selfcenter.profit.ProfitsDetailActivity;

/** J43: my investments list the investing projects; a row opens its profit detail. */
public class J43MyInvestmentsTest extends InvestTest {

    @Test
    public void investingRowOpensItsDetail() throws Exception {
        login();
        AccountFinished page = start(AccountFinished.class);
        answered("/user-project/project-investing-list");
        row(page.findViewById(R.id.viewPager), "稳盈宝 180天").findViewById(R.id.rl_all).performClick();

        Intent detail = started(ProfitsDetailActivity.class);
        assertEquals(5002, detail.getIntExtra("invest_id", 0));
        ProfitsDetailActivity profits = start(ProfitsDetailActivity.class, detail);
        answered("/account/profits-detail");
        assertTrue(text(profits, R.id.product_number).contains("稳盈宝 180天"));
    }

    /** Opened on the finished tab (the push's jump extra), it loads that tab and not the transfer tab. */
    @Test
    public void jumpToFinishedTabLoadsThatTab() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountFinished.class);
        intent.putExtra("jumb_tag", "2");
        start(AccountFinished.class, intent);
        answered("/account/finished-proj");
        assertFalse(server.received().toString().contains("/user-project/project-transfer-list"));
    }

    /** The list row under the view that shows the title. */
    static View row(View view, String title) {
        if (view.getParent() instanceof ListView && view.findViewById(R.id.title) instanceof TextView
                && title.equals(((TextView) view.findViewById(R.id.title)).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
