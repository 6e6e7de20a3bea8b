package com.zenvevel.pandora.neogeo;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.activities.base.ActivatableComponentImpl;
import com.zenvevel.pandora.location.LocationCache;
import com.zenvevel.pandora.location.WrappedAMapLocation;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's one source of position fixes. Fixes come from the system location service (GPS and
 * network providers) while anyone listens: trackers (every fix), one-shot callbacks (the next fix)
 * or a resumed screen that needs the position. Each fix is wrapped as a WrappedAMapLocation, cached
 * in LocationCache and handed to the listeners.
 */
public class PositioningHub {

    /**
     * A fix younger than this is usable at once.
     */
    private static final long USABLE_AGE_MS = 120_000L;
    private static final long MIN_INTERVAL_MS = 2_000L;

    /**
     * Receives only the next fix, then is dropped.
     */
    public abstract static class CallbackOnce {
        public abstract void onPosition(@NonNull CommonPosition position);
    }

    /**
     * Receives every fix until removed.
     */
    public abstract static class CallbackTracker {
        public abstract void onPosition(@NonNull CommonPosition position);
    }

    private final List<CallbackTracker> trackers = new ArrayList<>();
    private final List<CallbackOnce> onceCallbacks = new ArrayList<>();
    private final Set<ActivatableComponentImpl> activities = new LinkedHashSet<>();

    private CommonPosition lastPosition;
    private boolean updating;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                return;
            }
            AMapLocation aMapLocation = new AMapLocation(location);
            if (new WrappedAMapLocation(aMapLocation).isValid()) {
                setLastLocation(aMapLocation);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private PositioningHub() {
    }

    public static PositioningHub getInstance() {
        return Holder.instance;
    }

    /**
     * Takes a fix (from the location service, or set by the debug tools), caches it and hands it
     * to the listeners.
     */
    public void setLastLocation(@NonNull AMapLocation location) {
        WrappedAMapLocation position = new WrappedAMapLocation(location);
        List<CallbackTracker> trackerCopy;
        List<CallbackOnce> onceCopy;
        synchronized (this) {
            lastPosition = position;
            trackerCopy = new ArrayList<>(trackers);
            onceCopy = new ArrayList<>(onceCallbacks);
            onceCallbacks.clear();
        }
        try {
            LocationCache.getInstance().updateLocation(position);
        } catch (RuntimeException e) {
            Logging.log("Cache update failed", e);
        }
        for (CallbackOnce callback : onceCopy) {
            callback.onPosition(position);
        }
        for (CallbackTracker tracker : trackerCopy) {
            tracker.onPosition(position);
        }
        updateListening();
    }

    /**
     * Whether a fix younger than two minutes is known.
     */
    public synchronized boolean hasUsableLocation() {
        return lastPosition != null && Math.abs(System.currentTimeMillis() - lastPosition.getTime()) < USABLE_AGE_MS;
    }

    /**
     * The last fix of this run, else the one cached from an earlier run.
     */
    @Nullable
    public CommonPosition getLastPosition() {
        synchronized (this) {
            if (lastPosition != null) {
                return lastPosition;
            }
        }
        return LocationCache.getInstance().getPosition();
    }

    /**
     * Hands a usable fix at once, else the next fix.
     */
    public void requestOnce(@NonNull CallbackOnce callback) {
        CommonPosition usable = null;
        synchronized (this) {
            if (hasUsableLocation()) {
                usable = lastPosition;
            }
        }
        if (usable != null) {
            callback.onPosition(usable);
        } else {
            addCallbackOnce(callback);
        }
    }

    /**
     * Hands the next fix.
     */
    public void addCallbackOnce(@NonNull CallbackOnce callback) {
        synchronized (this) {
            onceCallbacks.add(callback);
        }
        updateListening();
    }

    public void removeCallbackOnce(CallbackOnce callback) {
        synchronized (this) {
            onceCallbacks.remove(callback);
        }
        updateListening();
    }

    /**
     * Hands every fix, starting with a usable one at once.
     */
    public void addTracker(@NonNull CallbackTracker tracker) {
        CommonPosition usable = null;
        synchronized (this) {
            if (!trackers.contains(tracker)) {
                trackers.add(tracker);
            }
            if (hasUsableLocation()) {
                usable = lastPosition;
            }
        }
        if (usable != null) {
            tracker.onPosition(usable);
        }
        updateListening();
    }

    public void removeTracker(CallbackTracker tracker) {
        synchronized (this) {
            trackers.remove(tracker);
        }
        updateListening();
    }

    /**
     * A resumed screen that needs the position keeps fixes coming until removeActivity.
     */
    public void addActivity(ActivatableComponentImpl component) {
        synchronized (this) {
            activities.add(component);
        }
        updateListening();
    }

    public void removeActivity(ActivatableComponentImpl component) {
        synchronized (this) {
            activities.remove(component);
        }
        updateListening();
    }

    private synchronized void updateListening() {
        boolean needed;
        synchronized (this) {
            needed = !trackers.isEmpty() || !onceCallbacks.isEmpty() || !activities.isEmpty();
            if (needed == updating) {
                return;
            }
        }
        Context context = PandoraModule.getContext();
        if (context == null) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            if (needed) {
                boolean started = false;
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    if (manager.getAllProviders().contains(provider)) {
                        manager.requestLocationUpdates(provider, MIN_INTERVAL_MS, 0f, listener, Looper.getMainLooper());
                        started = true;
                    }
                }
                synchronized (this) {
                    updating = started;
                }
            } else {
                manager.removeUpdates(listener);
                synchronized (this) {
                    updating = false;
                }
            }
        } catch (SecurityException e) {
            // no location permission: listeners get no fix until it is granted
            Logging.log("No location permission", e);
        }
    }

    private static class Holder {
        static final PositioningHub instance = new PositioningHub();
    }
}
