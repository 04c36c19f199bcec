/*
 * Three tests on the card screens, each logged in against the stub server kept by MoneyTest. The
 * first adds a second, non-main card and checks that picking it in ChangeMainCradActivity moves
 * the main flag from the first card to it on the server. The second unbinds the card with bind_id
 * 1: it fails on a wrong pay password, then, with the right password, is refused while the account
 * still holds money. The third checks that a row's delete icon hands that row's position to the
 * adapter's delete listener.
 */
package com.solvino.koudailicai.view.selfcenter.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Test;

import com.solvino.koudailicai.MoneyTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.UserBankCardAdapter;
import com.solvino.koudailicai.view.KDLCApplication;

import stub.Data;

/** The rules the card screens rest on: the main mark moves; unbinding needs the right pay password and an empty balance. */
public class BankCardRulesTest extends MoneyTest {

    @Test
    public void mainMarkMovesToThePickedCard() throws Exception {
        // With the seeded main card and this one, the list of other cards holds one row, and the
        // header shows the main card's last digits.
        user().getAsJsonArray("cards").add(Data.obj("card_id", 2, "bank_name", "中国建设银行", "card_no", "6217000000000017",
                "phone", PHONE, "main", 0));
        login(PHONE);
        ChangeMainCradActivity change = start(ChangeMainCradActivity.class);
        ListView others = (ListView) change.findViewById(R.id.main_card_list);
        waitFor(() -> others.getAdapter() != null && others.getAdapter().getCount() == 1);
        assertEquals("尾号1234", text(change, R.id.last_number));
        others.performItemClick(null, 0, 0);
        waitFor(() -> change.isFinishing());
        // The screen finishing is not enough: the server's cards must show the main flag moved, 0
        // on the first card and 1 on the added one.
        assertEquals(0, Data.num(user().getAsJsonArray("cards").get(0).getAsJsonObject(), "main"));
        assertEquals(1, Data.num(user().getAsJsonArray("cards").get(1).getAsJsonObject(), "main"));
    }

    @Test
    public void unbindNeedsThePayPasswordAndNoMoneyLeft() throws Exception {
        login(PHONE);
        Intent intent = new Intent(KDLCApplication.instance, MainCardActivity.class);
        intent.putExtra("bind_id", "1");
        intent.putExtra("name", "主卡详情");
        MainCardActivity detail = start(MainCardActivity.class, intent);
        // The title bar's right action starts the unbind flow, and its confirm dialog leads to the
        // pay board.
        detail.findViewById(R.id.title_right).performClick();
        press("确定");
        payPassword("000000");
        waitFor(() -> shows("交易密码错误，请重试。"));
        assertTrue(shows("交易密码错误，请重试。"));

        // The retry goes past the password check with the right password and reaches the balance
        // rule, so the card count stays at 1.
        press("重试");
        payPassword("123456");
        waitFor(() -> shows("您的账户还有余额，请提现后再解绑"));
        assertTrue(shows("您的账户还有余额，请提现后再解绑"));
        assertEquals(1, user().getAsJsonArray("cards").size());
    }

    @Test
    public void aCardsDeleteIconReportsItsRow() throws Exception {
        login(PHONE);
        UserBankCardInfoActivity cards = start(UserBankCardInfoActivity.class);
        ListView list = (ListView) cards.findViewById(R.id.bankcard_list);
        waitFor(() -> list.getAdapter().getCount() == 2); // the card and the add-card footer
        // The footer makes the ListView wrap its adapter in a HeaderViewListAdapter, which has to
        // be unwrapped to reach UserBankCardAdapter.
        UserBankCardAdapter adapter = (UserBankCardAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // A one-element array lets the lambda record the position, because a plain local would
        // have to be effectively final.
        int[] picked = {-1};
        adapter.setDelateListener(position -> picked[0] = position);
        // isShow(1) is called before the row is built, so the built row picks up that state.
        adapter.isShow(1);
        adapter.getView(0, null, list).findViewById(R.id.bank_ad_close).performClick();
        assertEquals(0, picked[0]);
    }
}
