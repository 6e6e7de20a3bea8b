/*
 * Gathers the location helpers used around positioning. It builds the AMap client option for
 * continuous high-accuracy updates, checks fine-location permission and whether GPS is on
 * (offering a settings dialog when it is off), and reverse-geocodes a Location into locality text.
 * It also ties a PositioningHub tracker to a component's pause and resume callbacks. System
 * services are reached through the application context from PandoraModule, while dialogs need the
 * Activity passed in. When neither location permission is granted at resume, the tracker receives
 * a MockLocation instead of being registered with the hub.
 */
package com.zenvevel.pandora.neogeo;

import android.Manifest.permission;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.amap.api.location.AMapLocationClientOption;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.R;
import com.zenvevel.pandora.activities.base.ActivatableComponentImpl;
import com.zenvevel.pandora.permissions.RxPermissions;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.WindowUtils;

import java.io.IOException;
import java.util.List;

public class Utils {

    /**
     * Creates location option.
     *
     * @return location option.
     */
    public static AMapLocationClientOption buildLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(true);
        option.setNeedAddress(true);
        // Repeated rather than one-shot location, so the interval below applies; 3000 ms gives an
        // update about every three seconds.
        option.setOnceLocation(false);
        option.setWifiActiveScan(true);
        option.setMockEnable(false);
        option.setInterval(3000);
        return option;
    }

    /**
     * Checks if gps is enabled.
     *
     * @return true if enabled.
     */
    public static boolean checkGpsEnabled(@NonNull final Activity activity) {
        // Missing fine-location permission ends the check with a toast and false; no GPS dialog is
        // shown in that case.
        if (ContextCompat.checkSelfPermission(PandoraModule.getContext(), permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            WindowUtils.showToast(R.string.geoposition_not_allowed);
            return false;
        }

        LocationManager manager = (LocationManager)
                PandoraModule.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; if only the network provider is enabled, the dialog is
        // still shown and false returned.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        } else {
            Utils.showGpsDisabledDialog(activity);
            return false;
        }
    }


    /**
     * Asks the Geocoder for at most one address and concatenates the locality of each result; a
     * geocoder IOException or an empty result leaves the empty string.
     */
    public static String getAddress(Location location) {
        Geocoder geo = new Geocoder(PandoraModule.getContext());
        List<Address> list = null;
        // A null location leaves both coordinates at 0, and the lookup still runs with them.
        double x = 0, y = 0;
        String town = "";

        if (location != null) {
            x = location.getLatitude();
            y = location.getLongitude();
        }

        try {
            list = geo.getFromLocation(x, y, 1);
        } catch (IOException e) {
            LogUtil.error(e, "get address from location failed!");
        }

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Address add = list.get(i);
                if (add.getLocality() != null) {
                    town += add.getLocality();
                }
            }
        }

        String address = town;
        // A non-empty town string loses its last character, so a 7-character locality returns 6
        // characters; an empty one is returned unchanged.
        if (town.length() != 0) {
            address = town.substring(0, town.length() - 1);
        }

        return address;
    }

    /**
     * Needs an Activity because an AlertDialog must be attached to a window; the negative button
     * has no listener and only dismisses the dialog.
     */
    private static void showGpsDisabledDialog(@NonNull final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.gps_please_enable_title);
        builder.setMessage(R.string.gps_please_enable_text);
        builder.setPositiveButton(R.string.gps_please_enable_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // NEW_TASK is needed because the settings screen is started from the application
                // context, not from the Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    PandoraModule.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    WindowUtils.showToast(activity.getString(R.string.please_enable_manually));
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Binds location callbacks with activity's life cycle.
     *
     * @param tracker   Callback and configuration holder.
     * @param component Activity's implementation of activatable component.
     * @return runnable for release bound
     */
    public static Runnable bindLocationCallback(@NonNull final PositioningHub.CallbackTracker tracker,
                                                @NonNull final ActivatableComponentImpl.ActivatableComponent component) {
        // The two runnables are only registered here, so the tracker is not added until the
        // component's resume callbacks run; the returned runnable is the way to undo the
        // registration.
        final ActivatableComponentImpl componentImpl = component.getActivitableComponentImpl();
        final Runnable pauseRunnable = new Runnable() {
            @Override
            public void run() {
                Logging.log("Cancel when pause", tracker);
                PositioningHub.getInstance().removeTracker(tracker);
            }
        };

        final Runnable resumeRunnable = new Runnable() {
            @Override
            public void run() {
                Logging.log("Add when resume", tracker);
                if (tracker != null) {
                    RxPermissions rxPermissions = new RxPermissions(component.getActivity());
                    boolean hasCoarsePermission = rxPermissions.isGranted(permission.ACCESS_COARSE_LOCATION);
                    boolean hasFinePermission = rxPermissions.isGranted(permission.ACCESS_FINE_LOCATION);

                    // Only when both coarse and fine permissions are missing does the tracker get
                    // a mock position; either one alone is enough to register it with the hub.
                    if (!hasCoarsePermission & !hasFinePermission) {
                        if (tracker != null) {
                            tracker.onPosition(createMockPosition());
                        }
                    } else {
                        PositioningHub.getInstance().addTracker(tracker);
                    }
                }
            }
        };

        componentImpl.addOnPause(pauseRunnable);
        componentImpl.addOnResume(resumeRunnable);
        return new Runnable() {
            @Override
            public void run() {
                Logging.log("Stop handle called", tracker);
                // Removes the tracker first, so stopping while resumed also detaches it from the
                // hub, then unregisters both lifecycle runnables so later pauses and resumes do
                // nothing.
                pauseRunnable.run();
                componentImpl.removeOnPause(pauseRunnable);
                componentImpl.removeOnResume(resumeRunnable);
            }
        };
    }

    /**
     * Checks whatever we have enough rights
     * to ask fine location from android
     *
     * @return true if ACCESS_FINE_LOCATION granted
     */
    public static boolean hasFineLocationPermission() {
        // Any Throwable, such as one from a missing context, is reported as not granted.
        try {
            return ContextCompat.checkSelfPermission(PandoraModule.getContext(), permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            return false;
        }
    }

    private static CommonPosition createMockPosition() {
        return new MockLocation();
    }
}
