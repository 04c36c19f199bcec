/*
 * Shakes once on the shake screen, shares the prize to WeChat, and checks both the share that was
 * sent and the report the server received. The prize list is cut to one entry first so the outcome
 * does not vary. The remaining-shakes text is checked before and after to show the count after the
 * share.
 */
package com.solvino.koudailicai.util.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;

import com.google.gson.JsonArray;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Test;

import com.solvino.koudailicai.MemberTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.shake.ShakeActivity;

import stub.MemberEndpoints;

public class J69ShareTest extends MemberTest {

    @Test
    public void sharesAShakePrizeToWeChatAndReportsIt() throws Exception {
        JsonArray prizes = MemberEndpoints.member(server.data).getAsJsonObject("shake").getAsJsonArray("prizes");
        // Keeps only the first prize so the shake cannot land on any other.
        while (prizes.size() > 1) {
            prizes.remove(1);
        }
        // The sensor is set up before the screen starts so the screen can register for it.
        Sensor accelerometer = accelerometer();
        login();
        ShakeActivity screen = start(ShakeActivity.class);
        // The screen shows its count only after the member data arrives, so the test waits for it
        // before shaking.
        waitFor(() -> text(screen, R.id.shake_remain_times).equals("您今天还可以摇3次"));
        shake(accelerometer);
        pressDialog("马上分享");

        shareTo("com.tencent.mm", "微信好友");
        // Waits until the app has reported the share to the server.
        answered("/activity/success-up");
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShare().getPlatform());
        UMWeb page = (UMWeb) ShareAction.getLastShare().getMedia();
        assertEquals("天天摇，摇出好礼", page.getTitle());
        assertTrue(page.toUrl().startsWith("https://h5.acmewealth.example/shake/share.html"));
        // The server records platform "1" for this WeChat share.
        assertEquals("1", user().getAsJsonArray("shares").get(0).getAsJsonObject().get("share_platform").getAsString());
        // After the report, the remaining count reads 3 again, the same as before the shake.
        waitFor(() -> text(screen, R.id.shake_remain_times).equals("您今天还可以摇3次"));
        assertEquals("您今天还可以摇3次", text(screen, R.id.shake_remain_times));
    }
}
