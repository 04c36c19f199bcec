package com.solvino.module.userhall.monthlybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import com.solvino.koudailicai.MoneyTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.userhall.monthlybill.view.AccountPiewView;
import com.solvino.module.userhall.paymentdetail.PaymentDetailsActivity;

/** J32: the month's income as pie slices; a slice opens the trade records of its kind. */
public class J32MonthlyBillTest extends MoneyTest {

    @Test
    public void drawsTheMonthAndASliceOpensItsRecords() throws Exception {
        login(PHONE);
        Intent intent = new Intent(KDLCApplication.instance, AccountNewBillActivity.class);
        intent.putExtra("date", "2026-08");
        AccountNewBillActivity bill = start(AccountNewBillActivity.class, intent);
        waitFor(() -> text(bill, R.id.tv_head_month).equals("2026年08月"));
        AccountPiewView pie = (AccountPiewView) bill.findViewById(R.id.parbar_view);
        assertEquals(2, pie.getTextBeanListList().size()); // 口袋宝收益 and 返现金额
        assertEquals("28.20", pie.getRoundBottomTip());

        pie.getOvalClickListener().onOvalClick(1);
        String append = started(PaymentDetailsActivity.class).getStringExtra("appendUrl");
        assertTrue(append, append.equals("4&bill_category=1"));
    }
}
