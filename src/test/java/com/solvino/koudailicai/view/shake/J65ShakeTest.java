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
        String prize = user().has("shake_records") ? user().getAsJsonArray("shake_records").get(0).getAsJsonObject().get("award_title").getAsString() : "差一点就中奖了";
        waitFor(() -> findContaining(topWindow(), prize) != null);
        assertNotNull(findContaining(topWindow(), prize));
    }
}
