/*
 * Changes a card's reserved phone. The flow goes from the card list to the card's detail, then to
 * ChangeBankPhoneNumActivity. An SMS code sent to the new phone is typed in, the pay password is
 * entered on the pay board, and the screen finishes with RESULT_OK and the new number in its
 * phoneNum extra. The test also checks the title bar's layout and that the server's first card now
 * holds the new phone.
 */
package com.solvino.koudailicai.view.selfcenter.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import com.solvino.koudailicai.MoneyTest;
import com.solvino.koudailicai.R;

import stub.Data;

/** J22: a card's reserved phone changes after an SMS code to the new phone and the pay password. */
public class J22ReservedPhoneTest extends MoneyTest {

    @Test
    public void changesTheReservedPhone() throws Exception {
        login(PHONE);
        UserBankCardInfoActivity cards = start(UserBankCardInfoActivity.class);
        // The bank name is tapped only after the card list has drawn it.
        waitFor(() -> find(cards.getWindow().getDecorView(), "招商银行") != null);
        tap(cards, "招商银行");
        MainCardActivity card = follow(MainCardActivity.class);
        waitFor(() -> card.findViewById(R.id.rl_phone_num) != null);
        card.findViewById(R.id.rl_phone_num).performClick();
        ChangeBankPhoneNumActivity change = follow(ChangeBankPhoneNumActivity.class);
        waitFor(() -> "招商银行".equals(text(change, R.id.tv_bank_name)));
        TextView title = (TextView) change.findViewById(R.id.title_text); // the title bar settles: its title area reaches the bar's end
        // The title area's right edge must equal the bar's width, so it reaches the end of the
        // bar.
        assertEquals(((View) title.getParent().getParent()).getWidth(), ((View) title.getParent()).getRight());
        // The title view must be at least as wide as its paint measures the full title text, so
        // the text is not cut.
        assertTrue(title.getWidth() >= title.getPaint().measureText("验证银行预留手机号"));
        type(change, R.id.et_phone, "13700000007");
        change.findViewById(R.id.tv_change_verification).performClick();
        waitFor(() -> text(change, R.id.tv_change_verification).endsWith("秒")); // the code is sent
        type(change, R.id.et_change_verification, sms("13700000007"));
        change.findViewById(R.id.buttontijiao).performClick();
        // Submitting opens the pay board, and the change goes through only after the pay password
        // is entered.
        payPassword("123456");
        waitFor(() -> change.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("13700000007", shadowOf(change).getResultIntent().getStringExtra("phoneNum"));
        assertEquals("13700000007", Data.str(user().getAsJsonArray("cards").get(0).getAsJsonObject(), "phone"));
    }
}
