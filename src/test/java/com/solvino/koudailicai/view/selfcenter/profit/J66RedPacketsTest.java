/*
 * Opens the red packet screen and waits for the registration packet and the usable total to show.
 * It then switches to the packets that can be sent and shares one to WeChat friends. The recorded
 * share must target WeChat, carry the expected title and link to packet 1's share page. The
 * activity started after that must carry the same link in its url extra.
 */
package com.solvino.koudailicai.view.selfcenter.profit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.solvino.koudailicai.MemberTest;
import com.solvino.koudailicai.R;

public class J66RedPacketsTest extends MemberTest {

    @Test
    public void listsPacketsAndSharesOne() throws Exception {
        login();
        AccountPacketActivity screen = start(AccountPacketActivity.class);
        View pages = screen.findViewById(R.id.viewPager);
        // Waits for the packet list first and then for the total, because the total can be drawn
        // after the list.
        waitFor(() -> find(pages, "注册红包") != null);
        waitFor(() -> find(pages, "18.88") != null);
        assertTrue(find(pages, "18.88") != null); // the usable total, 1888 fen

        // sendEnvelope switches the pages to packets that can be shared, whose rows have the share
        // button.
        screen.findViewById(R.id.sendEnvelope).performClick();
        waitFor(() -> find(pages, "分享") != null);
        assertTrue(findContaining(pages, "20.00") != null); // the shared packet's 2000 fen
        find(pages, "分享").performClick();
        // shareTo chooses the WeChat friend target from the share board.
        shareTo("com.tencent.mm", "微信好友");
        // Waits until a share has been recorded, because the share runs after the board closes.
        waitFor(() -> ShareAction.getLastShare() != null);
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShare().getPlatform());
        UMWeb shared = (UMWeb) ShareAction.getLastShare().getMedia();
        assertEquals("送你一个理财红包", shared.getTitle());
        assertTrue(shared.toUrl().startsWith("https://h5.acmewealth.example/packet/share.html?id=1"));

        waitFor(() -> false);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started activity's url extra must be exactly the shared link, without the parameters
        // the link's check allows after it.
        assertEquals("https://h5.acmewealth.example/packet/share.html?id=1", opened.getStringExtra("url"));
    }
}
