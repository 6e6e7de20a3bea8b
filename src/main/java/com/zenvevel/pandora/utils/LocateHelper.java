/*
 * Supplies the device position as an RxJava Single. It uses a LocationCache position less than two
 * minutes old if there is one; otherwise it registers a one-shot PositioningHub callback that
 * writes into a shared one-element array, then polls that array once a second until a position
 * appears or the timeout runs out. locateWithPermission first checks that a GPS or network
 * provider is on and requests runtime permission on the main thread, then moves the polling to an
 * io thread. locateOrCached accepts a cached position of any age. toJson flattens a position into
 * a JSON array.
 */
package com.zenvevel.pandora.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.support.annotation.NonNull;

import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.location.LocationCache;
import com.zenvevel.pandora.neogeo.PositioningHub;
import com.zenvevel.pandora.network.exception.NoLocationPermissionException;
import so.ofo.labofo.exceptions.OfoLocateException;
import com.zenvevel.pandora.permissions.RxPermissions;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONArray;

/**
 * 包含工具性质的代码；
 */
public class LocateHelper {
    /**
     * 优先使用两分钟内缓存的定位点，否则在超时时间内等待定位结果；
     *
     * @param timeoutInSeconds 超时时间（秒）；
     * @return {@link Single<CommonPosition>}
     */
    @SuppressWarnings("WeakerAccess")
    public static Single<CommonPosition> locate(int timeoutInSeconds) {
        Single<CommonPosition> ret;

        CommonPosition commonPosition = LocationCache.getInstance().getPosition();
        // Math.abs makes the 120_000 ms (two-minute) window work both ways, so a cached time up to
        // two minutes ahead of the clock also counts as fresh.
        if(commonPosition != null && Math.abs(commonPosition.getTime() - System.currentTimeMillis()) < 120_000) {
            return Single.just(commonPosition);
        } else {
            // A final one-element array lets the anonymous callback and the polling code share the
            // result; both sides lock on the array itself.
            final CommonPosition[] callbackData = {null};

            final PositioningHub.CallbackOnce callback = new PositioningHub.CallbackOnce() {
                @Override
                public void onPosition(@NonNull CommonPosition position) {
                    synchronized (callbackData) {
                        callbackData[0] = position;
                    }
                }
            };

            // The callback is registered when locate is called, not on subscription, so a position
            // can arrive and be stored before anyone subscribes.
            PositioningHub.getInstance().addCallbackOnce(callback);

            ret = Single.create(new SingleOnSubscribe<CommonPosition>() {
                @Override
                public void subscribe(SingleEmitter<CommonPosition> emitter) throws Exception {
                    // Polls once a second, blocking the subscribing thread for up to
                    // timeoutInSeconds seconds. A zero or negative timeout goes straight to the
                    // error. An interrupt ends the polling.
                    for(int count = 0; count < timeoutInSeconds; ++count) {
                        final CommonPosition found;
                        synchronized (callbackData) {
                            found = callbackData[0];
                        }
                        if(found == null || emitter.isDisposed()) {
                            try {
                                Thread.sleep(1_000L);
                            } catch (InterruptedException ignore) {
                                Thread.currentThread().interrupt();
                                break;
                            }
                        } else {
                            // Emitting returns at once, so the removeCallbackOnce step below runs
                            // only when no position was emitted.
                            emitter.onSuccess(found);
                            return;
                        }
                    }

                    // Reached after the loop runs out or is interrupted; the callback is taken off
                    // the hub, and the error goes out only while the subscriber is still attached.
                    PositioningHub.getInstance().removeCallbackOnce(callback);
                    if(!emitter.isDisposed()) {
                        emitter.onError(new OfoLocateException("can't get valid location in " + timeoutInSeconds + " seconds"));
                    }
                }
            });

            return ret;
        }
    }

    /**
     * 检查定位服务是否开启并请求定位权限，获得权限后在超时时间内等待定位结果；activity为空时直接定位；
     */
    @SuppressWarnings("WeakerAccess")
    public static Single<CommonPosition> locateWithPermission(final int timeoutInSeconds, final Activity activity) {
        // A null activity skips both the provider check and the permission request.
        if (activity == null) {
            return locate(timeoutInSeconds);
        } else {
            LocationManager locationManager = (LocationManager)PandoraModule.getContext().getSystemService(Context.LOCATION_SERVICE);
            // The early failure happens only when both the GPS and network providers are off, and
            // it is reported as NoLocationPermissionException.
            if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                return Single.error(new NoLocationPermissionException("have no location permission!"));
            } else {
                CommonPosition commonPosition = LocationCache.getInstance().getPosition();
                // Uses the same two-minute freshness test as locate.
                if(commonPosition != null && Math.abs(commonPosition.getTime() - System.currentTimeMillis()) < 120_000) {
                    return Single.just(commonPosition);
                } else {
                    final CommonPosition[] callbackData = {null};

                    final PositioningHub.CallbackOnce callback = new PositioningHub.CallbackOnce() {
                        @Override
                        public void onPosition(@NonNull CommonPosition position) {
                            synchronized (callbackData) {
                                callbackData[0] = position;
                            }
                        }
                    };

                    // As in locate, the callback is registered before subscription, so positions
                    // are collected while the permission dialog is shown.
                    PositioningHub.getInstance().addCallbackOnce(callback);

                    // RxPermissions is built on the activity after the main-thread scheduler
                    // stage. The polling step below sleeps for up to timeoutInSeconds seconds and
                    // follows the Schedulers.io() stage.
                    return Single.just(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(new Function<String[], SingleSource<Boolean>>() {
                                @Override
                                public SingleSource<Boolean> apply(String[] permissions) throws Exception {
                                    // RxPermissions emits one Boolean per requested permission;
                                    // toList gathers them and the map yields true only if all are
                                    // granted, so denying either coarse or fine location makes the
                                    // result false.
                                    return new RxPermissions(activity).request(permissions)
                                            .toList()
                                            .map(new Function<List<Boolean>, Boolean>() {
                                                @Override
                                                public Boolean apply(List<Boolean> booleans) throws Exception {
                                                    for (Boolean granted : booleans) {
                                                        if (!granted) {
                                                            return false;
                                                        }
                                                    }

                                                    return true;
                                                }
                                            });
                                }
                            })
                            .observeOn(Schedulers.io())
                            .map(new Function<Boolean, CommonPosition>() {
                                @Override
                                public CommonPosition apply(Boolean permitted) throws Exception {
                                    // When permitted, this polls the same way as locate but
                                    // returns the position from map. A timeout or interrupt
                                    // removes the callback and throws OfoLocateException, which
                                    // reaches the subscriber as an error; a denial throws
                                    // NoLocationPermissionException.
                                    if (permitted) {
                                        for(int count = 0; count < timeoutInSeconds; ++count) {
                                            final CommonPosition found;
                                            synchronized (callbackData) {
                                                found = callbackData[0];
                                            }
                                            if(found != null) {
                                                return found;
                                            } else {
                                                try {
                                                    Thread.sleep(1_000L);
                                                } catch (InterruptedException ignore) {
                                                    Thread.currentThread().interrupt();
                                                    break;
                                                }
                                            }
                                        }

                                        PositioningHub.getInstance().removeCallbackOnce(callback);
                                        throw new OfoLocateException("can't get valid location in " + timeoutInSeconds + " seconds");
                                    } else {
                                        throw new NoLocationPermissionException("have no location permission!");
                                    }
                                }
                            });
                }
            }
        }

    }

    /**
     * 如果本地有被cached的location，则不用定位；
     */
    public static Single<CommonPosition> locateOrCached(final int timeoutInSeconds, Activity activity) {
        // A cached position is returned whatever its age; only an empty cache leads to
        // locateWithPermission, with its provider check, permission request and freshness test.
        CommonPosition commonPosition = LocationCache.getInstance().getPosition();
        if (commonPosition != null) {
            return Single.just(commonPosition);
        } else {
            return locateWithPermission(timeoutInSeconds, activity);
        }
    }


    /**
     * Writes latitude, longitude, accuracy, time, speed, bearing, altitude and location type in
     * that fixed order, so readers must decode by position. Null input, or any exception while
     * building the array, gives "".
     */
    public static String toJson(CommonPosition commonPosition) {
        try {
            if (commonPosition != null) {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(commonPosition.getLatitude());
                jsonArray.put(commonPosition.getLongitude());
                jsonArray.put(commonPosition.getAccuracy());
                jsonArray.put(commonPosition.getTime());
                jsonArray.put(commonPosition.getSpeed());
                jsonArray.put(commonPosition.getBearing());
                jsonArray.put(commonPosition.getAltitude());
                jsonArray.put(commonPosition.getLocationType());
                return jsonArray.toString();
            }
        } catch (Exception ignore) {
        }
        return "";
    }
}
