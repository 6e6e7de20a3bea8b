/*
 * An immutable trace point holding a time, position, speed and bearing, built through of() and
 * ordered by time alone so that lists of points sort chronologically.
 */
package com.zenvevel.usercenter.utils.inner;

import android.support.annotation.NonNull;

import com.amap.api.maps.model.LatLng;

/**
 * 轨迹点
 */
public class TracePoint implements Comparable {
    private final long time;
    private final LatLng position;
    private final double speed;
    private final double bearing;

    private TracePoint(long time, LatLng position, double speed, double bearing) {
        this.time = time;
        this.position = position.clone();
        this.speed = speed;
        this.bearing = bearing;
    }

    public static TracePoint of(long time, LatLng position, double speed, double bearing) {
        return new TracePoint(time, position, speed, bearing);
    }

    public double getBearing() {
        return bearing;
    }

    public long getTime() {
        return time;
    }

    public LatLng getPosition() {
        return position;
    }

    public double getSpeed() {
        return speed;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // A null or non-TracePoint argument ranks this point as greater. Equal times return 0, so
        // a stable sort such as Collections.sort keeps those points in their input order.
        if (o == null || !(o instanceof TracePoint)) {
            return 1;
        }
        if (time > ((TracePoint) o).getTime()) {
            return 1;
        } else if (time < ((TracePoint) o).getTime()) {
            return -1;
        } else {
            return 0;
        }
    }
}
