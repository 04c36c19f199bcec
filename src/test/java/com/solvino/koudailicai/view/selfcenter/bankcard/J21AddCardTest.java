/*
 * Binds a card in three steps against the stub server. A bank is picked from the server's list and
 * its result is handed back by hand. A card number the server refuses shows its message, and a
 * second number binds the card and opens LianDongActivity. That screen sends an SMS code to a
 * reserved phone and activates the card with it, after which the list shows two cards. The
 * server's second card ends with status 1 and the new phone.
 */
package com.solvino.koudailicai.view.selfcenter.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;

import com.solvino.koudailicai.MoneyTest;
import com.solvino.koudailicai.R;

import stub.Data;

/**
 * J21: a bank from the server's list and a card number bind a card (a number the server refuses shows
 * its message); LianDongActivity activates it with the SMS code of its reserved phone; the list shows it.
 */
public class J21AddCardTest extends MoneyTest {

    @Test
    public void bindsActivatesAndListsTheCard() throws Exception {
        login(PHONE);
        AddBankCardActivity add = start(AddBankCardActivity.class);
        add.findViewById(R.id.chooseBankName).performClick();
        ChooseBankNameActivity banks = follow(ChooseBankNameActivity.class);
        ListView bankList = (ListView) banks.findViewById(R.id.bank_list);
        // The bank list must have loaded all 17 banks before a row is picked.
        waitFor(() -> bankList.getAdapter().getCount() == 17);
        bankList.performItemClick(null, 7, 8); // 招商银行
        // Robolectric does not pass results between activities, so the bank screen's result intent
        // is fed to the add screen against the intent it started for result.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(banks).getResultIntent());
        assertEquals("招商银行", text(add, R.id.chooseBankName));

        type(add, R.id.cardNo, "6225880000000028");
        add.findViewById(R.id.submit).performClick();
        waitFor(() -> shows("银行卡号有误，请核对后重新输入"));
        assertTrue(shows("银行卡号有误，请核对后重新输入"));
        // Closes the error dialog so the second attempt starts from the form.
        press("确定");

        // Typed with spaces in groups of four, and this number still binds.
        type(add, R.id.cardNo, "6225 8800 0000 0027");
        add.findViewById(R.id.submit).performClick();
        waitFor(() -> add.isFinishing());
        // The add screen finishes without RESULT_OK because the card is bound but not yet active;
        // activation follows on LianDongActivity.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode()); // not activated yet
        LianDongActivity activate = follow(LianDongActivity.class);
        waitFor(() -> "招商银行".equals(text(activate, R.id.bank_name)));
        type(activate, R.id.et_phone, "13900000009");
        activate.findViewById(R.id.tv_change_verification).performClick();
        waitFor(() -> text(activate, R.id.tv_change_verification).endsWith("秒")); // the code is sent
        // sms() reads the code the stub server stored for that phone.
        type(activate, R.id.et_change_verification, sms("13900000009"));
        activate.findViewById(R.id.buttontijiao).performClick();
        waitFor(() -> activate.isFinishing());

        UserBankCardInfoActivity cards = start(UserBankCardInfoActivity.class);
        ListView list = (ListView) cards.findViewById(R.id.bankcard_list);
        // Three rows: the seeded card, the new card and the add-card footer.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(1, Data.num(user().getAsJsonArray("cards").get(1).getAsJsonObject(), "status"));
        assertEquals("13900000009", Data.str(user().getAsJsonArray("cards").get(1).getAsJsonObject(), "phone"));
    }
}
