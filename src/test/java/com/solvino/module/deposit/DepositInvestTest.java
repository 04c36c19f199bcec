/*
 * Runs a custodian investment of 2000 yuan with a 10-yuan voucher, from the invest screen to the
 * result page, against the stub server. The voucher screen is started from the intent the invest
 * screen launched, and its result is fed back with receiveResult, because Robolectric does not
 * pass results between activities on its own. The bank step is played by posting the bank form
 * straight to its URL, as the web view would. The redirect in the bank's answer is checked before
 * the waiting page is started directly.
 */
package com.solvino.module.deposit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;

import com.solvino.koudailicai.InvestTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.invest.NewInvestAccountActivity;
import com.solvino.koudailicai.view.invest.VouchersSelectActivity;
import com.solvino.module.deposit.accountcenter.activity.DepositWebviewActivity;

/** The custodian path of J37 with a voucher: check-pay, invest, the bank's step (its password, the voucher taken off), the waiting page's result. */
public class DepositInvestTest extends InvestTest {

    @Test
    public void custodianInvest() throws Exception {
        // Both authorisations are set before login, so the member data the app loads already has
        // them.
        user().getAsJsonObject("deposit").addProperty("invest_auth", 1); // authorised before (J56)
        user().getAsJsonObject("deposit").addProperty("transfer_auth", 1);
        login();
        NewInvestAccountActivity invest = openInvest(104);
        type(invest, R.id.investAccount, "2000");
        invest.findViewById(R.id.rl_cb_safetip).performClick();
        invest.findViewById(R.id.investBtn).performClick();
        waitFor(() -> showing("去选券"));
        pressDialog("去选券"); // the ¥10 voucher
        Intent choose = started(VouchersSelectActivity.class);
        VouchersSelectActivity vouchers = start(VouchersSelectActivity.class, choose);
        waitFor(() -> find(vouchers.getWindow().getDecorView(), "¥ 10.00") != null);
        tap(vouchers, "¥ 10.00");
        // The voucher screen's result code and data reach the invest screen as the answer to the
        // choose intent.
        shadowOf(invest).receiveResult(choose, shadowOf(vouchers).getResultCode(), shadowOf(vouchers).getResultIntent());
        answered("/deposit/project/check-pay");
        pressDialog("确定投资");
        answered("/deposit/project/invest");
        pressDialog("确定"); // 即将前往江西银行页面
        Intent bank = started(DepositWebviewActivity.class);

        // the bank's page, as the web view posts its form with the bank password
        String orderId = new JSONObject(bank.getStringExtra("request_value")).getString("order_id");
        HttpURLConnection form = (HttpURLConnection) new URL(bank.getStringExtra("url")).openConnection();
        form.setDoOutput(true);
        form.getOutputStream().write(("order_id=" + orderId + "&password=666666").getBytes(StandardCharsets.UTF_8));
        String page = new Scanner(form.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // The regex keeps what follows url= up to the next double quote, which is the redirect
        // target in the returned page. It must be the skip code 624 link that leads to the waiting
        // page.
        assertEquals("schemekdlc://?skip_code=624", Uri.parse(page.replaceAll("(?s).*url=([^\"]*)\".*", "$1")).toString());

        DepositInvestWaitingActivity waiting = start(DepositInvestWaitingActivity.class); // skip_code 624
        answered("/deposit/project/fetch-apply-bid-result");
        assertEquals("2000.00元", text(waiting, R.id.tv_invest_pro_money));
        // In fen: 1250000 start balance, minus 200000 invested, plus 1000 gives 1051000.
        assertEquals(1250000 - 200000 + 1000, user("remain_money")); // the voucher's ¥10 off, the voucher used
        assertEquals(1, user().getAsJsonArray("vouchers").size());
        // hold_money grows by the 200000 fen invested, from 5000000 to 5200000.
        assertEquals(5000000 + 200000, user("hold_money"));
    }
}
