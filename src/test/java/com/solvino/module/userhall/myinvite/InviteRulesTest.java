/*
 * Opens the invite page and waits for its invite list. It then shares through the QR code option
 * of one share target and checks that the dialog shown holds a bitmap QR image.
 */
package com.solvino.module.userhall.myinvite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.solvino.koudailicai.MemberTest;
import com.solvino.koudailicai.R;

public class InviteRulesTest extends MemberTest {

    @Test
    public void theInvitePageSharesAQrCodeOfItsLink() throws Exception {
        login();
        MyInviteActivity page = start(MyInviteActivity.class);
        waitFor(() -> find(page.findViewById(R.id.lv_my_invite), "139****0003") != null);
        page.findViewById(R.id.inviteMore).performClick();
        shareTo("com.tencent.mm", "二维码");
        // The latest dialog is looked up again on each check until one holding the qrimg view
        // appears.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.qrimg) != null);
        ImageView code = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.qrimg);
        assertNotNull(code.getDrawable());
        // The exact class is compared, so a subclass of BitmapDrawable would fail.
        assertEquals(BitmapDrawable.class, code.getDrawable().getClass());
    }
}
