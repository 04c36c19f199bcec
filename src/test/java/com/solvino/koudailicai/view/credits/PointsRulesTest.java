/*
 * Checks the rejections on the points screens and the daily sign-in. A costly exchange is refused,
 * and a receiver form with a missing name or a bad phone is refused. In each refused case the
 * server's member record stays as it was. Signing in adds points once and then disables its
 * button.
 */
package com.solvino.koudailicai.view.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.solvino.koudailicai.MemberTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ExechangeItem;
import com.solvino.koudailicai.domain.ReceiverInfo;

public class PointsRulesTest extends MemberTest {

    @Test
    public void anExchangeNeedsEnoughPoints() throws Exception {
        login();
        // 3000 is more than the 320 the member holds, so confirming must be refused.
        ExechangeItem cooker = new Gson().fromJson("{id: 103, title: '电饭煲', intergration: 3000}", ExechangeItem.class);
        CreditsExchangeActivity screen = start(CreditsExchangeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreditsExchangeActivity.class).putExtra("exechange_item_extras", cooker));
        waitFor(() -> text(screen, R.id.tvEXReceiveInfo).startsWith("张三"));
        screen.findViewById(R.id.tvEXComfirmExchange).performClick();
        // The refusal is a toast, and the server balance stays at 320, so no exchange was sent.
        waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertEquals(320, user("points"));
    }

    @Test
    public void aReceiverNeedsANameAndAGoodPhone() throws Exception {
        login();
        // Type 0 with an empty name but a valid phone. The address is filled in so the name is the
        // only missing field.
        ReceiveInfoAddActivity form = start(ReceiveInfoAddActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReceiveInfoAddActivity.class)
                .putExtra("AddOrChangeType", 0).putExtra("receiver_info_extras", new ReceiverInfo("", "", "13800000001", "")));
        ((TextView) form.findViewById(R.id.etRIAddress)).setText("人民路1号");
        form.findViewById(R.id.tvRIComfirm).performClick();
        waitFor(() -> "请填写收货人姓名".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());

        ((TextView) form.findViewById(R.id.etRIReceiver)).setText("李四");
        ((TextView) form.findViewById(R.id.etRIMobile)).setText("12345");
        form.findViewById(R.id.tvRIComfirm).performClick();
        // There is no wait here: the phone check answers on the click itself.
        assertEquals("手机号码输入不正确", ShadowToast.getTextOfLatestToast());
        // Only the address already in the data remains, so neither bad submission reached the
        // server.
        assertEquals(1, user().getAsJsonArray("addresses").size());
    }

    @Test
    public void theSignInListSignsOnceADay() throws Exception {
        login();
        GetCreditsListActivity list = start(GetCreditsListActivity.class);
        waitFor(() -> find(list.findViewById(R.id.get_credits_listview), "稳定型") != null);
        // find returns the label, so the test climbs two parents to reach its row and that row's
        // button.
        TextView steady = (TextView) ((android.view.View) find(list.findViewById(R.id.get_credits_listview), "稳定型").getParent().getParent())
                .findViewById(R.id.get_credits_button);
        steady.performClick();
        // Signing in adds 5 points: 320 + 5 = 325.
        waitFor(() -> user("points") == 325);
        // The button is disabled once used, so the same day cannot be signed twice.
        waitFor(() -> !steady.isEnabled());
        assertFalse(steady.isEnabled());
        assertEquals(325, user("points"));
    }
}
