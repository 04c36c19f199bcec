/*
 * Loads the monthly bill for a requested month and checks the pie, the navigation from one of its
 * slices and the investment row. It also checks that a month with no bill falls back to the month
 * the server returns. Navigation is checked through the started intent or the followed screen, not
 * by touching the drawn pie.
 */
package com.solvino.module.userhall.monthlybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import com.solvino.koudailicai.MoneyTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.selfcenter.profit.MoneyToActivity;
import com.solvino.module.userhall.monthlybill.view.AccountPiewView;
import com.solvino.module.userhall.paymentdetail.PaymentDetailsActivity;

/** J32: the month's income as pie slices; a slice opens the trade records of its kind; 本月投资 opens where the money went. */
public class J32MonthlyBillTest extends MoneyTest {

    @Test
    public void drawsTheMonthAndASliceOpensItsRecords() throws Exception {
        login(PHONE);
        Intent intent = new Intent(KDLCApplication.instance, AccountNewBillActivity.class);
        intent.putExtra("date", "2026-08");
        AccountNewBillActivity bill = start(AccountNewBillActivity.class, intent);
        // The header shows the requested month once the reply has been applied, so the pie is read
        // only after it.
        waitFor(() -> text(bill, R.id.tv_head_month).equals("2026年08月"));
        AccountPiewView pie = (AccountPiewView) bill.findViewById(R.id.parbar_view);
        assertEquals(2, pie.getTextBeanListList().size()); // 口袋宝收益 and 返现金额
        assertEquals("28.20", pie.getRoundBottomTip());

        // The click listener is called directly with slice index 1.
        pie.getOvalClickListener().onOvalClick(1);
        String append = started(PaymentDetailsActivity.class).getStringExtra("appendUrl");
        // The appended query carries the slice's bill category; the failure message is the value
        // itself.
        assertTrue(append, append.equals("4&bill_category=1"));

        ListView sums = (ListView) bill.findViewById(R.id.lv_layout);
        // Position 2 of the sums list; the row view is passed as well, since performItemClick
        // hands it to the listener.
        sums.performItemClick(sums.getChildAt(2), 2, 2); // 本月投资 3000.00
        MoneyToActivity moneyTo = follow(MoneyToActivity.class);
        waitFor(() -> has(moneyTo, "共1笔投资，合计3000.00元"));
        assertTrue(has(moneyTo, "稳盈宝 90天") && has(moneyTo, "共1笔投资，合计3000.00元"));
    }

    @Test
    public void aMonthWithoutABillShowsTheLastMonth() throws Exception {
        login(PHONE);
        Intent intent = new Intent(KDLCApplication.instance, AccountNewBillActivity.class);
        intent.putExtra("date", "2026-07"); // before the first trade: the server answers with its last month
        AccountNewBillActivity bill = start(AccountNewBillActivity.class, intent);
        AccountPiewView pie = (AccountPiewView) bill.findViewById(R.id.parbar_view);
        // The wait is on the pie's data, so the header is checked after the fallback reply has
        // filled the chart.
        waitFor(() -> pie.getTextBeanListList() != null && pie.getTextBeanListList().size() > 0);
        assertEquals("2026年09月", text(bill, R.id.tv_head_month));
    }
}
