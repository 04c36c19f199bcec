package com.solvino.koudailicai.view.selfcenter.accountremain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.solvino.koudailicai.MoneyTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.invest.InvestSuccessActivity;

/**
 * J30: the balance from the server; the old account's money (usable_money) into the treasury (invest-order,
 * then pay with the pay password) ends on the success page, the custodian balance untouched; once none is left
 * the app says so; moved into the custodian balance, its confirm shows that money.
 */
public class J30BalanceTest extends MoneyTest {

    @Test
    public void showsBalanceInvestsIntoTreasuryAndMovesOldMoney() throws Exception {
        user().addProperty("koudai_money", 30000);
        login(PHONE);
        custodianOpened();
        ListView items = items();
        assertTrue(text(items.getRootView(), R.id.remaindermoney).contains("12,800.00"));

        click(items, 2); // 口袋账户余额: 转入口袋宝
        waitFor(() -> windows().stream().anyMatch(w -> find(w, "¥300.00") != null)); // the pay board's amount
        payPassword("123456");
        follow(InvestSuccessActivity.class);
        assertEquals(1500000 + 30000, user("kdb_money"));
        assertEquals(0, user("koudai_money")); // the old money went in, the custodian balance stayed
        assertEquals(1250000, user("remain_money"));

        ListView shown = items();
        waitFor(() -> find(shown.getChildAt(0), "12500.00") != null && find(shown.getChildAt(2), "0.00") != null);
        click(shown, 0); // 存管账户余额: 转移
        assertEquals("无可转移资金", ShadowToast.getTextOfLatestToast());

        user().addProperty("koudai_money", 20000);
        ListView again = items();
        click(again, 0);
        assertTrue(find(topWindow(), "200.00") != null);
        press("确定");
        waitFor(() -> find(again.getChildAt(0), "12700.00") != null);
        assertEquals(0, user("koudai_money"));
    }

    /** An order into the treasury that the server refuses shows the server's reason. */
    @Test
    public void refusedTreasuryOrderShowsTheReason() throws Exception {
        user().addProperty("koudai_money", 30000);
        login(PHONE);
        custodianOpened();
        ListView items = items();
        user().add("cards", new JsonArray()); // the card and pay password gone since the login
        user().addProperty("pay_password", "");
        click(items, 2); // 口袋账户余额: 转入口袋宝
        answered("/project/invest-order");
        assertTrue(shows("请先绑定银行卡"));
    }

    /** The balance page's items, once the server's answer shows. */
    private static ListView items() {
        ListView items = (ListView) start(AccountRemainNewActivity.class).findViewById(R.id.lv_account_remain);
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 3);
        return items;
    }

    /** Taps the action of the balance item at the position. */
    private static void click(ListView items, int position) {
        View item = items.getAdapter().getView(position, null, items);
        item.findViewById(R.id.tv_account_desc).performClick();
    }
}
