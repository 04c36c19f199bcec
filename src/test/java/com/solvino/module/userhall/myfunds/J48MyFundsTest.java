package com.solvino.module.userhall.myfunds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.mobeta.android.dslv.DragSortListView;
import com.solvino.koudailicai.FundsTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.StartApp;
import com.solvino.koudailicai.view.selfcenter.MyFundsActivity;
import com.solvino.koudailicai.lib.ui.keyboard.NewCustomPaymentBoard;
import com.solvino.module.userhall.myfunds.bean.FundTradeRecode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * J48: my funds list the holdings with their totals; a holding's detail shows its trades, and an
 * order not yet confirmed is cancelled with the trade password; the watch-list's edited order stays
 * and a fund taken off it is taken off on the server (fund-move-select).
 */
public class J48MyFundsTest extends FundsTest {

    @Test
    public void holdingDetailCancelsAnOrderWithTheTradePassword() {
        openMyFunds();
        String holdings = StartApp.texts();
        assertTrue(holdings, holdings.contains("易方达消费行业股票(110022)") && holdings.contains("天弘余额宝货币(000198)")
                && holdings.contains("12482.80"));

        StartApp.tap("易方达消费行业股票(110022)");
        StartApp.settle(1500);
        StartApp.tap("交易记录");
        StartApp.tap("撤单");
        password("123456");
        assertTrue(server.received().toString().contains("trade_id=T1002, trade_pwd=123456"));
        assertEquals("撤单成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTradePasswordIsPostedForTheBonusChangeAndTheCancel() {
        openHeldFund();
        StartApp.tap("rl_bonus_way");
        StartApp.tap("红利再投");
        password("123456");
        StartApp.tap("交易记录");
        StartApp.tap("撤单");
        password("123456");
        String received = server.received().toString();
        assertTrue(received, received.contains("POST /fund/fund-bond-change") && received.contains("POST /fund/fund-order-cancel"));
    }

    @Test
    public void watchListOrderIsKeptAndARemovedFundLeavesTheServerList() {
        login("13800000001");
        StartApp.launchToMain();
        StartApp.tap("我的");
        tapBelow("更多资产");
        StartApp.tap("我的基金");
        StartApp.tap("自选基金");
        StartApp.tap("编辑");
        DragSortListView list = null;
        for (View view : StartApp.views()) {
            list = view instanceof DragSortListView ? (DragSortListView) view : list;
        }
        list.moveItem(0, 3);          // 易方达消费行业股票 dragged to the end
        list.removeItem(1);           // 华夏成长混合 (second now) removed
        StartApp.settle(500);
        StartApp.tap("保存");
        assertTrue(server.received().toString().contains("fund_id_str=000001}"));

        StartApp.back();
        StartApp.tap("我的基金");
        StartApp.tap("自选基金");
        String watch = StartApp.texts();
        assertTrue(watch, !watch.contains("华夏成长混合") && watch.indexOf("天弘余额宝货币") < watch.indexOf("招商中证白酒指数")
                && watch.indexOf("招商中证白酒指数") < watch.indexOf("易方达消费行业股票"));
    }

    @Test
    public void aRowReusedFromACancellableOrderCancelsNothing() throws Exception {
        server.data.file("funds.json").getAsJsonArray("holdings").get(0).getAsJsonObject().getAsJsonArray("trades").add(JsonParser.parseString(
                "{\"id\": \"T1005\", \"type\": \"5\", \"trade_type\": \"分红方式\", \"melon_method\": \"红利再投资\", "
                + "\"created_at\": \"2026-12-16 09:00\", \"fund_status\": \"已确认\", \"color\": \"2\", \"is_cancel\": 1, \"canceled\": 0}"));
        openHeldFund();
        StartApp.tap("交易记录");
        ListView list = null;
        int order = -1, method = -1;
        for (View view : StartApp.views()) {
            for (int i = 0; view instanceof ListView && i < ((ListView) view).getCount(); i++) {
                Object item = ((ListView) view).getItemAtPosition(i);
                String id = item instanceof FundTradeRecode ? ((FundTradeRecode) item).getId() : "";
                list = id.isEmpty() ? list : (ListView) view;
                order = "T1002".equals(id) ? i : order;
                method = "T1005".equals(id) ? i : method;
            }
        }
        ListAdapter trades = list.getAdapter();
        // scrolling hands the row of the cancellable order T1002 to the dividend-method record
        View row = trades.getView(method, trades.getView(order, null, list), list);
        row.findViewById(R.id.type).performClick();
        StartApp.settle(500);
        assertFalse(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof NewCustomPaymentBoard);
    }

    /** The old my-funds screen opens: its holding and trading pages inflate the same list layout. */
    @Test
    public void oldMyFundsScreenOpensWithItsPages() {
        login("13800000001");
        MyFundsActivity funds = start(MyFundsActivity.class);
        assertEquals(3, ((ViewPager) funds.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    /** Logs in and opens the account tab's my funds. */
    private static void openMyFunds() {
        login("13800000001");
        StartApp.launchToMain();
        StartApp.tap("我的");
        tapBelow("更多资产");
        StartApp.tap("我的基金");
        StartApp.settle(1500);
    }

    /** Logs in and opens the held fund 易方达消费行业股票 from the account tab's my funds. */
    private static void openHeldFund() {
        openMyFunds();
        StartApp.tap("易方达消费行业股票(110022)");
        StartApp.settle(1500);
    }
}
