package com.solvino.module.products.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import com.solvino.koudailicai.InvestTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.StartApp;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshPinnedSectionListView;
import com.solvino.koudailicai.view.invest.InvestSuccessActivity;
import com.solvino.module.products.assignment.activity.SplitTransDetailActivity;
import com.solvino.module.products.assignment.activity.TransDetailActivity;

import stub.Data;

/** J41: the products tab's transfer market lists the claims on sale; buying one pays its price to the seller, a part of a split one that part. */
public class J41TransferMarketTest extends InvestTest {

    @Test
    public void buyAClaim() throws Exception {
        TransDetailActivity detail = openClaim("稳盈宝 30天", TransDetailActivity.class);
        assertEquals("+30", text(detail, R.id.chengzhang_value)); // growth for a 3005.00 price
        detail.findViewById(R.id.with_pay).performClick();
        answered("/project/invest-order");
        payPassword("123456");
        answered("/credit/apply-assignment");

        started(InvestSuccessActivity.class);
        assertEquals(1250000 - 300500, user("remain_money"));
        assertEquals(5000000 + 300500, user("hold_money"));
    }

    @Test
    public void buyAPartOfASplitClaim() throws Exception {
        SplitTransDetailActivity split = openClaim("8765.43元", SplitTransDetailActivity.class);
        type(split, R.id.et_investAccount, "2000");
        split.findViewById(R.id.investBtn).performClick();
        answered("/project/invest-order");
        waitFor(() -> showing("¥2000"));
        payPassword("123456");
        answered("/credit/apply-assignment");

        started(InvestSuccessActivity.class); // though the invest's rate is read under an empty key
        assertEquals(1250000 - 200000, user("remain_money")); // the part, not the claim's price
        JsonObject claim = Data.byId(server.data.file("invest.json").getAsJsonArray("cessions"), "id", "7005");
        assertEquals("open", Data.str(claim, "status"));
        assertEquals(1, claim.getAsJsonArray("parts").size());
    }

    @Test
    public void aRestUnderTheLeastPartIsBoughtWhole() throws Exception {
        JsonObject claim = Data.byId(server.data.file("invest.json").getAsJsonArray("cessions"), "id", "7005");
        claim.getAsJsonArray("parts").add(JsonParser.parseString("{buyer: 1002, money: 800000, sold_at: '2026-12-16'}"));
        SplitTransDetailActivity split = openClaim("8765.43元", SplitTransDetailActivity.class);
        assertEquals("765.43", text(split, R.id.et_investAccount)); // the rest, under the least part 1000
        assertTrue(split.findViewById(R.id.investBtn).isEnabled());
    }

    @Test
    public void theChargeCodeGoesToTheChosenCardsPhone() throws Exception {
        server.data.config.addProperty("277", "0"); // cards pay by a charge, not the quick pay
        user().addProperty("remain_money", 0);
        user().addProperty("kdb_money", 0);
        JsonArray cards = user().getAsJsonArray("cards");
        cards.get(0).getAsJsonObject().addProperty("bank_id", "1");
        cards.get(0).getAsJsonObject().addProperty("third_platform", "1");
        cards.add(JsonParser.parseString("{card_id: 2, bank_id: '1', bank_name: '中国工商银行', card_no: '6222020000005678', phone: '13900000002', third_platform: '1'}"));
        SplitTransDetailActivity split = openClaim("8765.43元", SplitTransDetailActivity.class);
        type(split, R.id.et_investAccount, "2000");
        split.findViewById(R.id.investBtn).performClick();
        answered("/project/invest-order");
        waitFor(() -> topWindow().findViewById(R.id.tv_confirm) != null);
        topWindow().findViewById(R.id.tv_confirm).performClick(); // the board's first card
        answered("/user/charge");
        assertNotNull(sms("13800000001")); // the charge of the first card sent its code
        waitFor(() -> findContaining(topWindow(), "已发送至您手机") != null);
        assertNotNull(findContaining(topWindow(), "已发送至您手机138****0001")); // the first card's phone, not the last card's
    }

    @Test
    public void theTreasuryPaysWhatTheBalanceLacks() throws Exception {
        user().addProperty("remain_money", 100000);
        SplitTransDetailActivity split = openClaim("8765.43元", SplitTransDetailActivity.class);
        type(split, R.id.et_investAccount, "2000");
        split.findViewById(R.id.investBtn).performClick();
        answered("/project/invest-order");
        payPassword("123456");
        answered("/credit/apply-assignment");

        started(InvestSuccessActivity.class);
        assertEquals(0, user("remain_money"));
        assertEquals(1500000 - 100000, user("kdb_money"));
    }

    /** Logs in, opens the products tab's transfer market and the claim whose row shows the text. */
    private static <T extends Activity> T openClaim(String shown, Class<T> screen) {
        login();
        StartApp.launchToMain();
        StartApp.tap("理财");
        StartApp.tap("转让");
        tapClaim(shown);
        return follow(screen);
    }

    /** Taps the market's claim whose row shows the text. */
    private static void tapClaim(String shown) {
        ListView list = ((PullToRefreshPinnedSectionListView) StartApp.top().findViewById(R.id.transferZoneListView)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() > 4); // the server's claims
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.tv_cession_name) != null && find(row, shown) != null) {
                list.performItemClick(row, i, 0);
            }
        }
    }
}
