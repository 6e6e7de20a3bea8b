/*
 * Turns rotation-vector sensor events into pitch, roll and azimuth callbacks, at most one per
 * minIntervalMs. start() registers this instance at the fastest sensor rate and keeps the sensor
 * and manager, so that stop() can unregister later. Each accepted event in onSensorChanged()
 * passes through a rotation matrix, an axis remap and SensorManager.getOrientation() before
 * reaching the listener.
 */
package com.zenvevel.pandora.utils.android;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class RotationDetector
        implements SensorEventListener {
    public static final int DELAY_FASTEST = 100;
    public static final int DELAY_GAME = 200;
    public static final int DELAY_UI = 300;
    private final Listener listener;
    private long lastSampleTime = 0L;

    private int minIntervalMs = 200;
    private Sensor sensor;
    private SensorManager sensorManager;

    public RotationDetector(Listener listener) {
        this.listener = listener;
    }

    public boolean start(SensorManager sensorManager) {
        // Calling start() again while registered changes nothing and returns true. On a device
        // without a rotation-vector sensor nothing is registered and false is returned.
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (sensor != null) {
                this.sensorManager = sensorManager;
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
        }
        return sensor != null;
    }

    public void stop() {
        if (sensor != null) {
            sensorManager.unregisterListener(this, sensor);
            sensorManager = null;
            sensor = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The first event only starts the clock and is never delivered to the listener.
        if (lastSampleTime <= 0L) {
            lastSampleTime = System.currentTimeMillis();
        } else if (listener != null) {
            long now = System.currentTimeMillis();
            // The comparison is strictly greater. With the default 200 ms and a clock started at
            // 1000, events at 1150 and 1200 are dropped and one at 1201 is delivered; the clock
            // then restarts from the delivery time.
            if (now - lastSampleTime > minIntervalMs) {
                float[] vector = new float[4];
                // When the event carries more than four components, only the first four are passed
                // on; otherwise the event's own array is used as is.
                if (event.values.length > 4) {
                    System.arraycopy(event.values, 0, vector, 0, 4);
                } else {
                    vector = event.values;
                }
                float[] rotationMatrix = new float[9];
                SensorManager.getRotationMatrixFromVector(rotationMatrix, vector);
                float[] remapedMatrix = new float[9];
                // Device X stays world X and device Z takes the role of world Y before the angles
                // are read.
                SensorManager.remapCoordinateSystem(rotationMatrix,
                        SensorManager.AXIS_X, SensorManager.AXIS_Z,
                        remapedMatrix);
                float[] orientation = new float[3];
                lastSampleTime = System.currentTimeMillis();
                SensorManager.getOrientation(remapedMatrix, orientation);
                // getOrientation fills azimuth, pitch and roll in radians at indices 0, 1 and 2.
                // The listener therefore receives pitch as x, roll as y and azimuth as z.
                listener.onRotation(orientation[1], orientation[2], orientation[0]);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    public void setMinIntervalMs(int minIntervalMs) {
        this.minIntervalMs = minIntervalMs;
    }

    public interface Listener {
        void onRotation(float x, float y, float z);
    }
}
