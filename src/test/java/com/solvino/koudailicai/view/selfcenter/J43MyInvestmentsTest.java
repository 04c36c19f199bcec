package com.solvino.koudailicai.view.selfcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.solvino.koudailicai.InvestTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.Mode;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.view.selfcenter.profit.ProfitsDetailActivity;

import stub.StubServer;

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

    /** After a failed load-more the next one asks for the same page, and a pull-down reloads page 1. */
    @Test
    public void failedLoadMoreKeepsThePaging() throws Exception {
        login();
        addInvestments(27); // 30 investing: two full pages
        AccountFinished page = start(AccountFinished.class);
        answered("/user-project/project-investing-list");
        PullToRefreshListView list = (PullToRefreshListView) row(page.findViewById(R.id.viewPager), "稳盈宝 30天").getParent().getParent();
        Map<String, JsonObject> sessions = server.data.sessions;

        StubServer.stop();
        loadMore(list); // page 2 fails
        server = StubServer.start();
        server.data.sessions.putAll(sessions);
        addInvestments(27);
        loadMore(list);
        assertTrue(server.received().toString(), server.received().toString().contains("page=2"));

        StubServer.stop();
        loadMore(list); // page 3 fails
        server = StubServer.start();
        server.data.sessions.putAll(sessions);
        list.setCurrentMode(Mode.PULL_FROM_START); // the user pulls the list down
        list.setLoadRefreshing();
        answered("/user-project/project-investing-list");
        assertTrue(server.received().toString(), server.received().toString().contains("page=1"));
    }

    /** The invest tab that showed no projects shows the rows that a sort then loads. */
    @Test
    public void sortAfterNoProjectsShowsTheRows() throws Exception {
        login();
        JsonArray holdings = server.data.file("invest.json").getAsJsonArray("holdings");
        JsonArray all = holdings.deepCopy();
        while (holdings.size() > 0) {
            holdings.remove(0);
        }
        AccountFinished page = start(AccountFinished.class);
        answered("/user-project/project-investing-list");
        holdings.addAll(all); // investments made since
        tap(page, "排序");
        waitFor(() -> find(topWindow(), "还款日") != null);
        ((View) find(topWindow(), "还款日").getParent()).performClick();
        waitFor(() -> find(page.getWindow().getDecorView(), "稳盈宝 180天") != null);
        assertNotNull(find(page.getWindow().getDecorView(), "稳盈宝 180天"));
    }

    /** Copies of the user's first investment, as further investments on the server. */
    private void addInvestments(int count) throws Exception {
        JsonArray holdings = server.data.file("invest.json").getAsJsonArray("holdings");
        for (int i = 0; i < count; i++) {
            JsonObject copy = holdings.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", 7000 + i);
            holdings.add(copy);
        }
    }

    /** The user scrolls the list to its end, and the load that starts ends. */
    private static void loadMore(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        list.onScroll(rows, 0, rows.getCount(), rows.getCount());
        list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> !list.isRefreshing());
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
