/*
 * Drives the QR-login path of the large-recharge page end to end: a click opens CaptureActivity, a
 * camera preview frame carrying a token-bearing link is decoded there, and the capture screen's
 * result is handed back to the recharge page. The test then checks that the page shows its
 * logged-in prompt and that the token reached the server as the qr_code_token parameter.
 */
package com.solvino.koudailicai.erweicode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;

import com.solvino.koudailicai.MoneyTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.StartApp;
import com.solvino.koudailicai.view.selfcenter.accountremain.BigAccountChargeActivity;

/** J26: the scanner reads the web bank page's QR code from a camera frame; its token logs that page in. */
public class J26LargeRechargeTest extends MoneyTest {

    @Test
    public void scannedCodeLogsTheLargeRechargePageIn() throws Exception {
        login(PHONE);
        BigAccountChargeActivity big = start(BigAccountChargeActivity.class);
        big.findViewById(R.id.rl_erweicode).performClick();
        CaptureActivity capture = follow(CaptureActivity.class);
        shadowOf(capture.camera).invokePreviewCallback(StartApp.frame(capture.camera, "http://vip.fund.example/site/qr-login?token=vip8c2f41"));
        // Decoding the frame must finish the scanner with RESULT_OK before any result is passed
        // back.
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        // The result goes back with the very intent the page started for a result, so the shadow
        // can match it to that request.
        shadowOf(big).receiveResult(shadowOf(big).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(capture).getResultIntent());
        // The second click comes after the scan result is delivered; the checks below expect the
        // page text and the server request to follow it.
        big.findViewById(R.id.rl_erweicode).performClick();
        waitFor(() -> "登录成功，请完成充值".equals(text(big, R.id.go_charge)));
        assertEquals("登录成功，请完成充值", text(big, R.id.go_charge));
        assertTrue(server.received().toString().contains("qr_code_token=vip8c2f41"));
    }
}
