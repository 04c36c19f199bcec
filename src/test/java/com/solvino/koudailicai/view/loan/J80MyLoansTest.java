/*
 * Follows the account's more-assets menu to the loans list, checking each row against the server's
 * loan records and the detail screen a row opens. The second test appends a changed copy of the
 * first record before login, marking it as an application under review. The list must then show
 * that status's fields, the apply date and the term in months, for the new row.
 */
package com.solvino.koudailicai.view.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvino.koudailicai.ContentTest;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;

/** J80: 更多资产's 我的借款 lists the user's loans under their total; a loan opens its detail. */
public class J80MyLoansTest extends ContentTest {

    @Test
    public void loansListedAndOneShown() {
        loginFromStart();
        open("更多资产");
        open("我的借款");
        String loans = shows("电动车分期");
        assertTrue(loans, loans.contains("3600.00") && loans.contains("借款状态：还款中") && loans.contains("下一还款日：2023-12-15"));
        open("电动车分期");
        assertEquals("MyLoanActivityDetail", StartApp.top().getClass().getSimpleName());
        String detail = StartApp.texts();
        assertTrue(detail, detail.contains("借款金额：3600") && detail.contains("剩余还款期数：9期") && detail.contains("等额本息"));
    }

    @Test
    public void applicationUnderReviewShowsItsTerm() throws Exception {
        JsonArray records = server.data.file("content.json").getAsJsonObject("loan").getAsJsonArray("records");
        // deepCopy leaves the first record as it was, so the repaying loan still lists unchanged.
        // Each addProperty below replaces the copied value under that key.
        JsonObject applied = records.get(0).getAsJsonObject().deepCopy();
        applied.addProperty("loan_record_id", "7002");
        applied.addProperty("project_name", "摩托车分期");
        applied.addProperty("period", "6");
        applied.addProperty("status", 2);
        applied.addProperty("status_msg", "审核中");
        applied.addProperty("apply_time", "2023-09-01");
        applied.addProperty("remark", 2);
        records.add(applied);
        loginFromStart();
        open("更多资产");
        open("我的借款");
        String loans = shows("摩托车分期");
        assertTrue(loans, loans.contains("申请日期：2023-09-01") && loans.contains("借款期限：6个月") && loans.contains("申请状态：审核中"));
    }
}
