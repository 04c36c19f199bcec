package com.solvino.koudailicai.view.selfcenter.accountremain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import com.solvino.koudailicai.MoneyTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.invest.InvestSuccessActivity;

import stub.Data;

/**
 * J30: the balance from the server; the old account's money moved into the custodian balance; the
 * balance moved into the treasury (invest-order, then pay with the pay password) ends on the success page.
 */
public class J30BalanceTest extends MoneyTest {

    @Test
    public void showsBalanceMovesOldMoneyAndInvestsIntoTreasury() throws Exception {
        user().addProperty("koudai_money", 30000);
        login(PHONE);
        custodianOpened();
        AccountRemainNewActivity remain = start(AccountRemainNewActivity.class);
        ListView items = (ListView) remain.findViewById(R.id.lv_account_remain);
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 3);
        assertTrue(text(remain, R.id.remaindermoney), text(remain, R.id.remaindermoney).contains("12,800.00"));

        click(items, 0); // 口袋账户余额: 转移
        press("确定");
        waitFor(() -> find(items.getChildAt(2), "12800.00") != null); // the custodian balance has the moved money
        assertEquals(1280000, balance());

        click(items, 2); // 存管账户余额: 转入口袋宝
        waitFor(() -> windows().stream().anyMatch(w -> find(w, "¥12800.00") != null));
        assertTrue(windows().stream().anyMatch(w -> find(w, "¥12800.00") != null)); // the pay board's amount
        payPassword("123456");
        follow(InvestSuccessActivity.class);
        assertEquals(0, balance());
    }

    /** Taps the action of the balance item at the position. */
    private static void click(ListView items, int position) {
        View item = items.getAdapter().getView(position, null, items);
        item.findViewById(R.id.tv_account_desc).performClick();
    }
}
