/*
 * Registers an anonymous tracker with the shared PositioningHub, which turns each CommonPosition
 * into a GeoLocation for the listener. Right after registering, it replays the hub's last
 * position. Removal is tied to the owner's destruction through an application-wide lifecycle
 * callback. Both anonymous classes capture the same hub and tracker, so the tracker added here is
 * the one removed later.
 */
package so.ofo.labofo.neogeo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.neogeo.PositioningHub;

/**
 * Hands a LocationTracker.Listener the last known fix at once and every later fix of the app's
 * positioning, until the owning activity is destroyed.
 */
public final class LocationWatcher {

    private LocationWatcher() {
    }

    public static void watch(final LocationTracker.Listener listener, final Activity owner) {
        final PositioningHub hub = PositioningHub.getInstance();
        final PositioningHub.CallbackTracker tracker = new PositioningHub.CallbackTracker() {
            @Override
            public void onPosition(@NonNull CommonPosition position) {
                listener.onLocationChanged(LocationTracker.of(position));
            }
        };
        // The tracker is added before the cached fix is read, so later fixes reach the listener
        // even while the replay below runs.
        hub.addTracker(tracker);
        CommonPosition last = hub.getLastPosition();
        // A null last position means no fix yet; the immediate callback is skipped and the
        // listener waits for the hub's first fix.
        if (last != null) {
            listener.onLocationChanged(LocationTracker.of(last));
        }
        owner.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityDestroyed(Activity activity) {
                // The callback hears about every activity in the application, so only the owner,
                // matched by identity, ends the watch. Unregistering the callback itself stops the
                // application from keeping it afterwards.
                if (activity == owner) {
                    hub.removeTracker(tracker);
                    owner.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override public void onActivityStarted(Activity activity) {
            }

            @Override public void onActivityResumed(Activity activity) {
            }

            @Override public void onActivityPaused(Activity activity) {
            }

            @Override public void onActivityStopped(Activity activity) {
            }

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
