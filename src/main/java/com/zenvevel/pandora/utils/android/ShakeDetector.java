/*
 * Detects a shake from accelerometer events. Each event is marked as accelerating or not, and the
 * marks are kept in a time-ordered queue of recent samples. onSensorChanged() adds every event to
 * SampleQueue. When the queue spans at least 250 ms and about three quarters of its samples are
 * accelerating, the queue is cleared and the listener is told. Queue nodes come from a free-list
 * pool, so steady event traffic reuses Sample objects instead of allocating new ones.
 */
package com.zenvevel.pandora.utils.android;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

public class ShakeDetector
        implements SensorEventListener {
    private static final int DEFAULT_THRESHOLD = 13;
    public static final int THRESHOLD_HIGH = 15;
    public static final int THRESHOLD_LOW = 11;
    public static final int THRESHOLD_MEDIUM = 13;
    private final Listener listener;

    private final SampleQueue samples = new SampleQueue();

    private Sensor sensor;
    private SensorManager sensorManager;
    private int threshold = DEFAULT_THRESHOLD;

    public ShakeDetector(Listener listener) {
        this.listener = listener;
    }

    public boolean start(SensorManager sensorManager) {
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                this.sensorManager = sensorManager;
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
        }
        return sensor != null;
    }

    public void stop() {
        if (sensor != null) {
            samples.clear();
            sensorManager.unregisterListener(this, sensor);
            sensorManager = null;
            sensor = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean accelerating = isShakeEvent(event);
        long timestamp = event.timestamp;
        samples.add(timestamp, accelerating);
        if (samples.isShaking()) {
            // Clearing before notifying stops the same burst of samples from firing a second shake
            // on the next event.
            samples.clear();
            listener.onShake();
        }
    }

    private boolean isShakeEvent(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The squared magnitude is compared with the squared threshold, which avoids a square
        // root. At rest, with about 9.81 on one axis, the sum is about 96, below 169 for the
        // default 13, so gravity alone never counts as accelerating.
        double mAccel = x * x + y * y + z * z;
        return mAccel > threshold * threshold;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    static class Sample {
        boolean shaking;
        Sample next;
        long timestamp;
    }

    /**
     * Keeps recycled samples in a singly linked free list: recycle pushes onto head and obtain
     * pops from it, allocating a new Sample only when the list is empty.
     */
    static class SamplePool {
        private Sample head;

        Sample obtain() {
            Sample result = head;
            if (result == null) {
                result = new Sample();
            } else {
                head = result.next;
            }
            return result;
        }

        void recycle(Sample sample) {
            sample.next = head;
            head = sample;
        }
    }

    static class SampleQueue {
        private static final long MAX_AGE_NS = 500000000L;
        private static final int MIN_SAMPLES = 4;
        private static final long MIN_SPAN_NS = 250000000L;
        private final SamplePool pool = new SamplePool();
        private Sample newest;

        private Sample oldest;
        private int shakeCount;
        private int size;

        void add(long timestamp, boolean shaking) {
            // Event timestamps are in nanoseconds, so this drops samples more than 500 ms older
            // than the new one. Eviction stops once fewer than MIN_SAMPLES remain, so up to three
            // stale samples can stay.
            evictBefore(timestamp - MAX_AGE_NS);

            Sample added = pool.obtain();
            added.timestamp = timestamp;
            added.shaking = shaking;
            // A pooled sample still holds the next link it had in the free list, so the link is
            // reset before the sample joins the queue.
            added.next = null;

            if (newest != null) {
                newest.next = added;
            }
            newest = added;

            if (oldest == null) {
                oldest = added;
            }

            size++;

            if (shaking) {
                shakeCount++;
            }
        }

        void clear() {
            while (oldest != null) {
                Sample removed = oldest;
                oldest = removed.next;
                pool.recycle(removed);
            }
            newest = null;
            size = 0;
            shakeCount = 0;
        }

        void evictBefore(long timestamp) {
            Sample sample = oldest;
            // Evicts only while at least four samples remain. After a run of old samples the queue
            // therefore holds three before the new one is added.
            while (size >= MIN_SAMPLES &&
                    sample != null &&
                    (timestamp - sample.timestamp) > 0) {
                Sample next = sample.next;
                if (sample.shaking) {
                    shakeCount--;
                }
                size--;
                oldest = next;
                if (next == null) {
                    newest = null;
                }
                pool.recycle(sample);
                sample = next;
            }
        }

        @SuppressWarnings("WeakerAccess")
        List<Sample> asList() {
            List<Sample> list = new ArrayList<>();
            Sample sample = oldest;
            while (sample != null) {
                list.add(sample);
                sample = sample.next;
            }
            return list;
        }

        boolean isShaking() {
            return newest != null &&
                    oldest != null &&
                    newest.timestamp - oldest.timestamp >= MIN_SPAN_NS &&
                    shakeCount >= (size >> 1) + (size >> 2);
        }
    }

    public interface Listener {
        void onShake();
    }
}
