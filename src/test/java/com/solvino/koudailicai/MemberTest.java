package com.solvino.koudailicai;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.GridView;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Base of the member center and rewards tests (J58-J69): AppTest's helpers, the share board, and a
 * phone shaken for the shake pages.
 */
public abstract class MemberTest extends AppTest {

    /** Installs the share target's app (the share board checks for it) and picks the channel so labelled on the board showing. */
    protected static void shareTo(String app, String channel) {
        PackageInfo info = new PackageInfo();
        info.packageName = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        GridView board = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.custom_window_grid);
        for (int i = 0; i < board.getAdapter().getCount(); i++) {
            if (channel.equals(board.getAdapter().getItem(i))) {
                board.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + channel + " on the share board");
    }

    /** Gives the device an accelerometer (the shake pages listen to it); call before they start. */
    protected static Sensor accelerometer() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }

    /** A shake: two readings of the accelerometer 100 ms apart, far enough from each other. */
    protected static void shake(Sensor sensor) throws Exception {
        for (float x : new float[] {0, 40}) {
            shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                    .sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, 0, 9.8f}).build());
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
