/*
 * Checks redeem-code handling from the more screen and the list of given vouchers against the stub
 * server. The redeem test runs the same dialog three times: a valid code, the same code again, and
 * an unknown code. Each time it waits for the server's message in the top window and dismisses it,
 * and only the first try may add a voucher.
 */
package com.solvino.koudailicai.view.selfcenter.profit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.solvino.koudailicai.MemberTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.selfcenter.MoreActivity;

public class VoucherRulesTest extends MemberTest {

    @Test
    public void aRedeemCodeAddsAVoucherOnceAndAWrongOneIsRefused() throws Exception {
        login();
        MoreActivity more = start(MoreActivity.class);
        int vouchers = user().getAsJsonArray("vouchers").size();
        // Each row pairs a code with the message expected back for it. The order matters: the
        // second try reuses the first code, so it must come after the first succeeded.
        String[][] tries = {{"KDLC2026", "兑换成功，10元现金券已放入您的账户"}, {"KDLC2026", "该兑换码已使用过"}, {"NOPE", "兑换码不正确"}};
        for (String[] attempt : tries) {
            more.findViewById(R.id.exchange).performClick();
            ((TextView) topWindow().findViewById(R.id.et_exchange)).setText(attempt[0]);
            topWindow().findViewById(R.id.btn_right).performClick();
            waitFor(() -> findContaining(topWindow(), attempt[1]) != null);
            assertNotNull(findContaining(topWindow(), attempt[1]));
            pressDialog("确定");
        }
        // One success among three tries must add exactly one voucher.
        assertEquals(vouchers + 1, user().getAsJsonArray("vouchers").size());
    }

    @Test
    public void theHistoryListsTheGivenVouchers() throws Exception {
        login();
        user().add("vouchers_history", JsonParser.parseString(
                "[{id: 9, title: '加息券', deduction: '0.5%', type: 2, limit_time: '2030-12-31', source: '已赠送给138****0002', status: '2'}]"));
        // Info type 2 opens the list as the history view, which the test filled through
        // vouchers_history.
        AccountVouchersListActivity history = start(AccountVouchersListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AccountVouchersListActivity.class).putExtra("AccountVouchersListActivityInfoType", 2));
        View list = history.findViewById(R.id.packetListView);
        waitFor(() -> find(list, "已赠送给138****0002") != null);
        assertNotNull(find(list, "已赠送给138****0002"));
    }
}
