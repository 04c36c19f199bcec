/*
 * Shakes the simulated accelerometer on the shake screen and checks the remaining-count text and
 * the server's day counter. In the first test the count drops from three to two, and the prize
 * dialog names the first stored shake record, or shows the no-prize line when none was stored. The
 * second test raises the used count on the server only, so the server refuses a shake that the
 * screen still allows.
 */
package com.solvino.koudailicai.view.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.hardware.Sensor;

import org.junit.Test;

import com.solvino.koudailicai.MemberTest;
import com.solvino.koudailicai.R;

public class J65ShakeTest extends MemberTest {

    @Test
    public void aShakeDrawsAPrizeAndCountsDown() throws Exception {
        Sensor accelerometer = accelerometer();
        login();
        ShakeActivity screen = start(ShakeActivity.class);
        waitFor(() -> text(screen, R.id.shake_remain_times).equals("您今天还可以摇3次"));

        shake(accelerometer);
        waitFor(() -> text(screen, R.id.shake_remain_times).equals("您今天还可以摇2次"));
        assertEquals(1, user("shake_used_day"));
        // If the draw wins nothing, no shake_records exist, and the screen is expected to show the
        // consolation line instead.
        String prize = user().has("shake_records") ? user().getAsJsonArray("shake_records").get(0).getAsJsonObject().get("award_title").getAsString() : "差一点就中奖了";
        waitFor(() -> findContaining(topWindow(), prize) != null);
        assertNotNull(findContaining(topWindow(), prize));
    }

    @Test
    public void aShakeTheServerRefusesShowsItsMessage() throws Exception {
        Sensor accelerometer = accelerometer();
        login();
        ShakeActivity screen = start(ShakeActivity.class);
        waitFor(() -> text(screen, R.id.shake_remain_times).equals("您今天还可以摇3次"));
        // The screen still says three shakes are left, so the refusal message can only come from
        // the server.
        user().addProperty("shake_used_day", 3); // the day's shakes used meanwhile on another phone
        shake(accelerometer);
        waitFor(() -> findContaining(topWindow(), "今天的摇奖机会已经用完了") != null);
        assertNotNull(findContaining(topWindow(), "今天的摇奖机会已经用完了"));
    }
}
