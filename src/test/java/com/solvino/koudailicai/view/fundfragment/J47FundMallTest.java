/*
 * Drives the fund mall from the invest tab. It covers the fund home, a channel list sorted by net
 * value, a search whose matches are coloured, and opening a fund's page. It also covers the
 * ranking pager: a pull-to-refresh shows a changed ranking, an empty ranking leaves the current
 * pages in place, and the list adapter shows a whole-percent rate unchanged.
 */
package com.solvino.koudailicai.view.fundfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.solvino.koudailicai.FundsTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.StartApp;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.module.products.fund.adapter.FundPageAdapter;
import com.solvino.module.products.fund.bean.NewFund;
import com.solvino.module.products.fund.view.FundHomeIncreaseViewPager;

import org.junit.Test;

import stub.Data;

/** J47: the fund tab shows the fund home, a channel's funds in the chosen order, and the search (matches marked); a fund opens its page. */
public class J47FundMallTest extends FundsTest {

    @Test
    public void fundHomeChannelAndSearch() {
        StartApp.launchToMain();
        StartApp.tap("理财");
        StartApp.tap("基金");
        String home = StartApp.texts();
        assertTrue(home, home.contains("精选基金") && home.contains("易方达消费行业股票") && home.contains("32.50%"));

        StartApp.tap("股票型");
        // The channel tab asks page 1 of channel 1 with every rank option at 0.
        assertTrue(server.received().toString(), server.received().toString().contains("channel_id=1, type=0, rank_type=0, rank_key_type=0, page=1"));
        StartApp.tap("单位净值");
        // The screen texts still hold the home page before the channel list. lastIndexOf therefore
        // reads each fund's position in the channel list, not on the home page.
        String list = StartApp.texts();
        // the channel's page comes after the home page, which names funds too: highest net value first
        assertTrue(list, list.lastIndexOf("易方达消费行业股票") < list.lastIndexOf("景顺长城沪深300增强")
                && list.lastIndexOf("景顺长城沪深300增强") < list.lastIndexOf("招商中证白酒指数"));

        StartApp.tap("搜索");
        StartApp.tap("易方达");
        // (?s) lets the dot cross newlines, so everything before the result count is dropped.
        String found = StartApp.texts().replaceAll("(?s).*(共有)", "$1");
        // The search term matches three funds, and a fund without it is left out.
        assertTrue(found, found.startsWith("共有3个搜索结果") && found.contains("易方达信用债债券") && !found.contains("华夏成长混合"));
        TextView name = (TextView) StartApp.find("易方达增强回报债券");
        // One colour span starting at 0 marks the typed "易方达" at the front of the name.
        ForegroundColorSpan[] marks = ((Spanned) name.getText()).getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(0, ((Spanned) name.getText()).getSpanStart(marks[0]));

        StartApp.tap("易方达增强回报债券");
        // The fund's page is opened by URL, ending in its fund_id, 110017.
        assertTrue(StartApp.lastStarted.getStringExtra("url").endsWith("/fund/fund-info-new?fund_id=110017"));
    }

    @Test
    public void aRefreshShowsTheNewRanking() throws Exception {
        StartApp.launchToMain();
        StartApp.tap("理财");
        StartApp.tap("基金");
        // Scrolls at most six times until the ranking's third entry is on screen.
        for (int i = 0; i < 6 && !StartApp.texts().contains("兴全合润混合"); i++) {
            StartApp.scroll(true); // down to the ranking: third by the day's rise
        }
        // Before the change, the fund the test is about to lift is not among the shown entries.
        assertTrue(StartApp.texts(), StartApp.texts().contains("兴全合润混合") && !StartApp.texts().contains("天弘余额宝货币"));

        JsonObject fund = Data.byId(server.data.file("funds.json").getAsJsonArray("funds"), "fund_id", "000198");
        // Raises fund 000198's day rise to 2.00% in the server data, which moves it to the top of
        // the ranking.
        fund.getAsJsonArray("rates").set(0, new JsonPrimitive("2.00%")); // now first by the day's rise
        for (View view : StartApp.views()) {
            // Only the visible list with this id is refreshed, because other pages may hold views
            // with the same id.
            if (view.getId() == R.id.fund_lv && view.getGlobalVisibleRect(new Rect())) {
                ((PullToRefreshListView) view).setLoadRefreshing(); // the fund home's list, as the user's pull does
            }
        }
        // Gives the refresh time to fetch and rebuild the ranking.
        StartApp.settle(1500);
        assertTrue(StartApp.texts(), StartApp.texts().contains("天弘余额宝货币"));
    }

    @Test
    public void anEmptyRankingLeavesThePagerAsItIs() {
        StartApp.launchToMain();
        StartApp.tap("理财");
        StartApp.tap("基金");
        for (int i = 0; i < 6 && !StartApp.texts().contains("兴全合润混合"); i++) {
            StartApp.scroll(true);
        }
        for (View view : StartApp.views()) {
            if (view instanceof FundHomeIncreaseViewPager) {
                ((FundHomeIncreaseViewPager) view).setData(((FragmentActivity) StartApp.top()).getSupportFragmentManager(), Collections.emptyList());
                View pager = view.findViewById(R.id.viewPager);
                // forceLayout and measure at the current exact size run the pager's measure pass
                // with no pages. The old entry must still show afterwards.
                pager.forceLayout(); // its next layout pass
                pager.measure(View.MeasureSpec.makeMeasureSpec(pager.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(pager.getHeight(), View.MeasureSpec.EXACTLY));
            }
        }
        assertTrue(StartApp.texts(), StartApp.texts().contains("兴全合润混合"));
    }

    @Test
    public void aWholePercentRateStaysAsItIs() {
        StartApp.launchToMain();
        NewFund fund = new Gson().fromJson("{\"fund_name\": \"华夏成长混合\", \"fund_id\": \"000001\", \"rate\": \"10.00%\"}", NewFund.class);
        // A fresh row is built with no view to reuse and a throwaway parent, straight from the
        // adapter.
        View row = new FundPageAdapter(StartApp.top(), Collections.singletonList(fund)).getView(0, null, new FrameLayout(StartApp.top()));
        assertEquals("10.00%", ((TextView) row.findViewById(R.id.tv_fund_zf)).getText().toString()); // not 0.00%
    }
}
