/*
 * With a second, non-main card added, the card list shows two cards and the add-card footer.
 * Tapping row 1 opens MainCardActivity titled as an ordinary card. Unbinding it with the pay
 * password succeeds, leaves one card on the server, and sends bind_id 2 together with the
 * password.
 */
package com.solvino.koudailicai.view.selfcenter.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

import com.solvino.koudailicai.MoneyTest;
import com.solvino.koudailicai.R;

import stub.Data;

/** J20: the card list, a card's detail, unbinding it with the pay password. */
public class J20BankCardsTest extends MoneyTest {

    @Test
    public void listOpensDetailAndUnbindsWithPayPassword() throws Exception {
        user().getAsJsonArray("cards").add(Data.obj("card_id", 2, "bank_name", "中国建设银行", "card_no", "6217000000000017",
                "phone", PHONE, "main", 0));
        login(PHONE);
        UserBankCardInfoActivity cards = start(UserBankCardInfoActivity.class);
        ListView list = (ListView) cards.findViewById(R.id.bankcard_list);
        waitFor(() -> list.getAdapter().getCount() == 3); // two cards and the add-card footer
        // Row 1 is the added card with card_id 2. A freshly built row view is passed with position
        // 1 and id 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        MainCardActivity detail = follow(MainCardActivity.class);
        assertEquals("普通卡详情", text(detail, R.id.title_text));
        detail.findViewById(R.id.title_right).performClick();
        press("确定");
        payPassword("123456");
        waitFor(() -> shows("银行卡解绑成功"));
        assertTrue(shows("银行卡解绑成功"));
        assertEquals(1, user().getAsJsonArray("cards").size());
        // contains matches the whole printed parameter map, so the parameter order and the client
        // fields must match too.
        assertTrue(server.received().toString().contains("/user/un-bind-card {clientType=android, appVersion=6.2.1, bind_id=2, pay_password=123456}"));
    }
}
