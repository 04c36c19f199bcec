package com.solvino.koudailicai.view.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import com.solvino.koudailicai.MemberTest;
import com.solvino.koudailicai.R;

public class J65ShakeTest extends MemberTest {

    @Test
    public void aShakeDrawsAPrizeAndCountsDown() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        login();
        ShakeActivity screen = start(ShakeActivity.class);
        waitFor(() -> text(screen, R.id.shake_remain_times).equals("您今天还可以摇3次"));

        for (float x : new float[] {0, 40}) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, 0, 9.8f}).build());
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        waitFor(() -> text(screen, R.id.shake_remain_times).equals("您今天还可以摇2次"));
        assertEquals(1, user("shake_used_day"));
        assertNotNull(find(topWindow(), "查看奖励") != null ? find(topWindow(), "查看奖励") : find(topWindow(), "差一点就中奖了"));
    }
}
