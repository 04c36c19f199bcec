/*
 * Turns accelerometer readings into shake notifications for the ShakeListener set through
 * setListener. The constructor looks up the default accelerometer, and register() subscribes this
 * object to it at game rate. onSensorChanged compares each accepted sample with the previous one,
 * keeping the last timestamp and x, y, z between events, and calls onShake when the scaled rate of
 * change reaches the threshold.
 */
package com.solvino.koudailicai.view.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    private Context context;
    private ShakeListener listener;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private long lastUpdateTime;
    private float lastX;
    private float lastY;
    private float lastZ;
    private static final int SHAKE_THRESHOLD = 2000;
    private static final int MIN_UPDATE_INTERVAL = 70;

    public interface ShakeListener {
        void onShake();
    }

    public ShakeDetector(Context context) {
        this.context = context;
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    public void register() {
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
    }

    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long nowTime = System.currentTimeMillis();
        long durationTime = nowTime - lastUpdateTime;
        // Dropped events leave the stored values untouched, so the next delta reaches back to the
        // last accepted sample. This check also keeps durationTime at 70 or more, so the division
        // below never divides by zero.
        if (durationTime < MIN_UPDATE_INTERVAL) {
            return;
        }
        lastUpdateTime = nowTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float dx = x - lastX;
        float dy = y - lastY;
        float dz = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;

        // This is the delta magnitude per millisecond, times 8000. A change of 20 over 80 ms gives
        // 20 / 80 * 8000 = 2000, which triggers, and a change of 5 over 100 ms gives 400, which
        // does not. On the first event lastUpdateTime is 0, so durationTime is the whole epoch
        // time and the result is near zero.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / durationTime * 8000.0;
        if (speed >= SHAKE_THRESHOLD) {
            listener.onShake();
        }
    }
}
