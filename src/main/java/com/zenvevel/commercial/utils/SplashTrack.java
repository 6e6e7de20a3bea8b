/*
 * Collects one launch's splash events into a static string map: createNewSplashMap starts it with
 * event "splashFunnel", each setter writes keys through put, and sendTack takes the map once and
 * hands it to BusinessTrack.sendTrack. All access to the map goes through the class lock, so
 * setters on different threads and a sender do not tear it. After sending, the map is null until a
 * setter or createNewSplashMap starts a new one.
 */
package com.zenvevel.commercial.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Per-launch funnel of the splash slot. createNewSplashMap starts a new record, the setters fill
 * it, and sendTack sends it once through BusinessTrack.sendTrack. sendTackDelay waits a little so
 * that a late image result can still be recorded after a timeout.
 */
public class SplashTrack {
    public static final String AD_DATA_STATUS_DATA_INVALID = "dataInvalid";
    public static final String AD_DATA_STATUS_DATA_VALID = "dataValid";
    public static final String AD_DATA_STATUS_NO_IMAGE_URL = "noImageUrl";

    public static final String CACHE_STATUS_EXPIRE = "expire";
    public static final String CACHE_STATUS_NO_CACHE = "noCache";

    public static final String HAS_VALID_IMAGE_STATUS_CACHE = "cache";
    public static final String HAS_VALID_IMAGE_STATUS_FAIL = "fail";
    public static final String HAS_VALID_IMAGE_STATUS_SUCCESS = "success";

    public static final String REQUEST_AD_FAIL = "fail";
    public static final String REQUEST_AD_SUCCESS = "success";

    public static final String SHOW_AD_FROM_CACHE = "cache";
    public static final String SHOW_AD_FROM_INTERVAL = "interval";
    public static final String SHOW_AD_FROM_ONLINE = "online";

    public static final String SHOW_TYPE_AD = "ad";
    public static final String SHOW_TYPE_CAMPAIGN = "activity";

    /**
     * Delay used by sendTackDelay: three seconds.
     */
    private static final long SEND_DELAY_MS = 3000;

    /**
     * Replaced, not cleared, by createNewSplashMap, so a map already taken by sendTack is not
     * changed afterwards.
     */
    private static HashMap<String, String> splashMap = new HashMap<>();

    public static synchronized void createNewSplashMap() {
        splashMap = new HashMap<>();
        splashMap.put("event", "splashFunnel");
    }

    /**
     * A setter called after sendTack starts a fresh record, with its "event" key, instead of
     * failing on null; null values are stored as "".
     */
    private static synchronized void put(String key, String value) {
        if (splashMap == null) {
            createNewSplashMap();
        }
        splashMap.put(key, value == null ? "" : value);
    }

    public static void setLaunchType(boolean onlyShowSplash) {
        // A splash-only launch is the app coming back from the background.
        put("launchType", onlyShowSplash ? "hot" : "cold");
    }

    public static void setShowType(String showType) {
        put("showType", showType);
    }

    public static void setShowFrom(String showFrom) {
        put("showFrom", showFrom);
    }

    public static void setAdDataStatus(String status) {
        put("adDataStatus", status);
    }

    public static void setCacheStatus(String status) {
        put("cacheStatus", status);
    }

    /**
     * Shares the "imageStatus" key with setImageInfoRT; whichever runs last wins.
     */
    public static void setHasValidImageStatus(String status) {
        put("imageStatus", status);
    }

    public static void setRequestAdData(String result) {
        put("requestAd", result);
    }

    public static void setRequestId(String requestId) {
        put("requestId", requestId);
    }

    /**
     * For example true, null and 1200 give showAd "true", failReason "" and showCost "1200".
     */
    public static void setShowAdStatus(boolean shown, String reason, long costMs) {
        put("showAd", String.valueOf(shown));
        put("failReason", reason);
        put("showCost", String.valueOf(costMs));
    }

    public static void setImageInfoRT(String status, boolean fromNetwork, long loadMs, int imageSize,
                                      String imageUrl, long totalMs) {
        put("imageStatus", status);
        put("imageFromNetwork", String.valueOf(fromNetwork));
        put("imageLoadCost", String.valueOf(loadMs));
        put("imageSize", String.valueOf(imageSize));
        put("imageUrl", imageUrl);
        put("totalCost", String.valueOf(totalMs));
    }

    /**
     * Marks that this launch started a background refresh of the splash cache.
     */
    public static void setCacheData() {
        put("cacheData", "refresh");
    }

    /**
     * Sends the current record once; the record is then emptied so a second call sends nothing.
     */
    public static void sendTack() {
        HashMap<String, String> map;
        // The swap under the lock lets only one caller take the record; a concurrent or later call
        // finds null and returns.
        synchronized (SplashTrack.class) {
            map = splashMap;
            splashMap = null;
        }
        if (map == null || map.isEmpty()) {
            return;
        }
        try {
            // Tracking errors are swallowed so sending never breaks the splash flow.
            BusinessTrack.sendTrack(map);
        } catch (Throwable ignored) {
        }
    }

    public static void sendTackDelay() {
        // Runs on the main thread after three seconds whatever thread calls it; an earlier
        // sendTack leaves this one nothing to send unless a new record was started.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                sendTack();
            }
        }, SEND_DELAY_MS);
    }
}
