package com.solvino.koudailicai.view.selfcenter.bankcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import com.solvino.koudailicai.MoneyTest;
import com.solvino.koudailicai.R;

import stub.Data;

/** J22: a card's reserved phone changes after an SMS code to the new phone and the pay password. */
public class J22ReservedPhoneTest extends MoneyTest {

    @Test
    public void changesTheReservedPhone() throws Exception {
        login(PHONE);
        Intent intent = new Intent(com.solvino.koudailicai.view.KDLCApplication.instance, ChangeBankPhoneNumActivity.class);
        intent.putExtra("third_platform", "1");
        intent.putExtra("id", "1");
        ChangeBankPhoneNumActivity change = start(ChangeBankPhoneNumActivity.class, intent);
        waitFor(() -> "招商银行".equals(text(change, R.id.tv_bank_name)));
        type(change, R.id.et_phone, "13700000007");
        change.findViewById(R.id.tv_change_verification).performClick();
        waitFor(() -> text(change, R.id.tv_change_verification).endsWith("秒")); // the code is sent
        type(change, R.id.et_change_verification, sms("13700000007"));
        change.findViewById(R.id.buttontijiao).performClick();
        payPassword("123456");
        waitFor(() -> change.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("13700000007", shadowOf(change).getResultIntent().getStringExtra("phoneNum"));
        assertEquals("13700000007", Data.str(user().getAsJsonArray("cards").get(0).getAsJsonObject(), "phone"));
    }
}
