/*
 * Logs in, waits for the points mall to show the total and a goods item, then opens the history
 * from the header and waits for an entry. Each wait is needed because the counts arrive from the
 * server after the screen starts.
 */
package com.solvino.koudailicai.view.credits;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;

import com.solvino.koudailicai.MemberTest;
import com.solvino.koudailicai.R;

public class J62PointsTest extends MemberTest {

    @Test
    public void showsPointsGoodsAndHistory() throws Exception {
        login();
        MyCreditsActivity mall = start(MyCreditsActivity.class);
        View dock = mall.findViewById(R.id.top_dock1);
        // 320 is the member's balance in the test data. The goods list is only checked after it
        // shows.
        waitFor(() -> text(dock, R.id.total_credits).equals("320"));
        assertNotNull(find(mall.findViewById(R.id.listView), "保温杯"));

        dock.findViewById(R.id.credits_history).performClick();
        // follow picks up the activity the click started.
        CreditsHistoryActivity history = follow(CreditsHistoryActivity.class);
        View list = history.findViewById(R.id.credits_history_listview);
        waitFor(() -> find(list, "投资奖励") != null);
        assertNotNull(find(list, "+320"));
    }
}
