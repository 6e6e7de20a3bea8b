/*
 * Sends analytics events to two backends, SelvaNia and Sensors. Each event method posts a task
 * with RxSchedulers.post that builds a single-use StatisticEvent, holding the event name and a
 * JSON property object. The task sends this first to SelvaNia, together with the shared
 * CommonProperties, and then to Sensors. Shared state is static: the lazily created Sensors
 * instance, the CommonProperties with channel, location and user id, the login id, and a Gson that
 * serializes EventTrack objects under SOURCE_KEY. login, trackLocation, addCommonProperties and
 * updateAbTest change that state, while reset logs out of Sensors and drops its instance so the
 * next call builds it again.
 */
package com.zenvevel.pandora.track;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.R;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.RxSchedulers;
import com.selvania.analytics.sdk.CommonProperties;
import com.selvania.analytics.sdk.LocationWrap;
import com.selvania.analytics.sdk.SelvaNia;
import com.selvania.analytics.sdk.bean.IPerformanceLog;
import com.selvania.analytics.sdk.util.DeviceInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A event tracker.
 */
public class StatisticEvent {

    /**
     * 定义一个通用的来源字段
     */
    public static final String SOURCE_KEY = "_SD$query$from";

    /**
     * Sensors receives the location in a posted task. The shared common properties are updated
     * right away on this thread, so later SelvaNia events carry the new location even before that
     * task runs.
     */
    public static void trackLocation(final float latitude, final float longitude, final String address) {
        // The JSON is built inside the task, so a JSONException, for example from a NaN latitude,
        // is only logged.
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SensorsDataAPI sensorsDataAPI = getSensorsApi();
                    JSONObject locationJson = new JSONObject();
                    locationJson.put("lat", latitude);
                    locationJson.put("lon", longitude);
                    locationJson.put("location", address);
                    sensorsDataAPI.registerSuperProperties(locationJson);
                } catch (Exception e) {
                    LogUtil.error(e, "track occur exception !");
                }
            }
        });
        // The cache is filled only when empty; when it already exists, getCommonProperties is not
        // called, so the user id is refreshed at the next send and not here.
        if (commonProperties == null) {
            commonProperties = getCommonProperties();
        }
        LocationWrap locationWrap = new LocationWrap();
        locationWrap.setLatitude(latitude);
        locationWrap.setLongitude(longitude);
        locationWrap.setAddress(address);
        commonProperties.setLocation(locationWrap);
    }

    /**
     * The string resource is resolved on the caller's thread, and unlike the EventTrack overloads
     * below, a failed lookup is not caught here.
     */
    public static void trackClick(@StringRes final int eventNameId, final String key) {
        String eventName = PandoraModule.getContext().getString(eventNameId);
        trackEvent(eventName, "Click", key);
    }

    public static void trackView(@StringRes final int eventNameId, final String key) {
        String eventName = PandoraModule.getContext().getString(eventNameId);
        trackEvent(eventName, "View", key);
    }

    public static void trackView(final String eventName, final String key) {
        trackEvent(eventName, "View", key);
    }

    public static void trackActive(@StringRes final int activeName, final String key) {
        String post = "Active";
        String eventName = PandoraModule.getContext().getString(activeName);
        trackEvent(eventName, post, key);
    }

    /**
     * Each event carries one property, type -> key. For example, trackClick(id, "x") sends
     * {"Click": "x"}. It goes to SelvaNia first, then Sensors. Only Sensors InvalidDataException
     * is caught inside the task.
     */
    public static void trackEvent(final String eventName, final String type, final String key) {
        // The type is logged as "key" and the key as "value", matching the property pair it
        // becomes.
        LogUtil.info("track event name is %s, key is %s, value is %s", eventName, type, key);

        // The task has no try/catch of its own: only addProperty's catch and sendToSelvaNia's
        // InvalidDataException handler apply, so an error from Sensors leaves run() uncaught.
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                StatisticEvent tracker = new StatisticEvent(eventName);
                tracker.addProperty(type, key);
                tracker.sendToSelvaNia();
                tracker.sendToSensors();
            }
        });
    }

    /**
     * Each EventTrack overload wraps its work in try/catch, so a failed resource lookup is only
     * logged; the actual send happens later inside trackRaw's task.
     */
    public static void trackClick(@StringRes final int eventNameId, final String key, EventTrack eventTrack) {
        try {
            String eventName = PandoraModule.getContext().getString(eventNameId);
            trackRaw(eventName, "Click", key, eventTrack);
        } catch (Throwable throwable) {
            LogUtil.error("track click", throwable);
        }
    }

    public static void trackView(@StringRes final int eventNameId, final String key, EventTrack eventTrack) {
        try {
            String eventName = PandoraModule.getContext().getString(eventNameId);
            trackRaw(eventName, "View", key, eventTrack);
        } catch (Throwable throwable) {
            LogUtil.error("track view", throwable);
        }
    }

    public static void trackView(final String eventName, EventTrack eventTrack) {
        try {
            trackRaw(eventName, "View", "", eventTrack);
        } catch (Throwable throwable) {
            LogUtil.error("track view", throwable);
        }
    }

    public static void trackClick(final String eventName, EventTrack eventTrack) {
        try {
            trackRaw(eventName, "Click", "", eventTrack);
        } catch (Throwable throwable) {
            LogUtil.error("track Click", throwable);
        }
    }

    public static void trackScroll(final String eventName, EventTrack eventTrack) {
        try {
            trackRaw(eventName, "Scroll", "", eventTrack);
        } catch (Throwable throwable) {
            LogUtil.error("track Scroll", throwable);
        }
    }


    public static void trackActive(final String activeName, EventTrack eventTrack) {
        try {
            trackRaw(activeName, "Active", "", eventTrack);
        } catch (Throwable throwable) {
            LogUtil.error("track Active", throwable);
        }
    }

    /**
     * Adds two properties: key -> value, and SOURCE_KEY -> eventTrack as JSON. For example,
     * trackClick("x", t), with t built by setPage("homepg").setType(CLICK), sends {"Click": "",
     * "_SD$query$from": "{\"event_page\":\"homepg\",\"event_type\":\"Click\"}"}.
     */
    public static void trackRaw(final String eventName, final String key, final String value, final EventTrack eventTrack) {
        LogUtil.info("track event name is %s, key is %s, value is %s", eventName, key, value);
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                // The whole task is guarded, so a failure from either backend is logged instead of
                // escaping run(), although an exception from SelvaNia also skips the Sensors send.
                try {
                    StatisticEvent tracker = new StatisticEvent(eventName);
                    tracker.addProperty(key, value);
                    // A null eventTrack serializes as the text null and does not fail.
                    tracker.addProperty(SOURCE_KEY, gson.toJson(eventTrack));
                    tracker.sendToSelvaNia();
                    tracker.sendToSensors();
                } catch (Throwable throwable) {
                    LogUtil.error(throwable, "track rawTrackForMoreValues exception!");
                }
            }
        });
    }

    /**
     * 只在web页面统计使用
     */
    public static void trackRawWeb(final String eventName, final String key, final String value, final String source) {
        LogUtil.info("track event name is %s, key is %s, value is %s", eventName, key, value);
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                try {
                    StatisticEvent tracker = new StatisticEvent(eventName);
                    tracker.addProperty(key, value);
                    // The source string is stored as given, without serialization, so the caller
                    // supplies the already-encoded value.
                    tracker.addProperty(SOURCE_KEY, source);
                    tracker.sendToSelvaNia();
                    tracker.sendToSensors();
                } catch (Throwable throwable) {
                    LogUtil.error(throwable, "track rawTrackForWeb exception!");
                }
            }
        });
    }

    /**
     * 增加埋点共公字段
     */
    public static void addCommonProperties(JSONObject superProperties) {
        // A null object is ignored. getSensorsApi runs outside the try, so a failure while
        // creating the instance reaches the caller.
        if (superProperties == null) {
            return;
        }
        SensorsDataAPI sensorsDataAPI = getSensorsApi();
        try {
            sensorsDataAPI.registerSuperProperties(superProperties);
        } catch (Exception e) {
            LogUtil.error(e, "track add common properties occur exception!");
        }
    }

    public static void login(String loginId) {
        try {
            SensorsDataAPI sensorsDataAPI = getSensorsApi();
            // loginId is stored only after the Sensors login returns normally, so an id whose
            // login threw is not picked up by getCommonProperties.
            sensorsDataAPI.login(loginId);
            StatisticEvent.loginId = loginId;
        } catch (Exception e) {
            LogUtil.error(e, "track login occur exception!");
        }
    }

    public static void updateAbTest(@NonNull HashMap<String, Integer> newABTestMap) {
        try {
            SensorsDataAPI sensorsDataAPI = getSensorsApi();
            JSONObject abTest = new JSONObject();
            // Drops every current super property whose key starts with "AbTest_", then registers
            // the new keys exactly as given. For example, with {AbTest_a: 1, Cid: x} registered
            // and {AbTest_b: 2} passed, the result holds Cid and AbTest_b; a new key without the
            // prefix would not be dropped by the next update.
            for (Iterator<String> iterator = sensorsDataAPI.getSuperProperties().keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                if (key.startsWith("AbTest_")) {
                    sensorsDataAPI.unregisterSuperProperty(key);
                }
            }
            for (Map.Entry<String, Integer> entry : newABTestMap.entrySet()) {
                abTest.put(entry.getKey(), entry.getValue());
            }
            sensorsDataAPI.registerSuperProperties(abTest);
        } catch (JSONException e) {
            LogUtil.error(e, e.getMessage());
        }
    }

    public static void reset() {
        if (sensorsApi != null) {
            sensorsApi.logout();
            sensorsApi.clearSuperProperties();
        }
        // Nulling the field makes the next getSensorsApi call run its setup again, setting the
        // channel and posting the device properties anew.
        sensorsApi = null;
    }

    private final String eventName;

    /**
     * Filled by addProperty inside a single posted task, then passed to both backends.
     */
    private final JSONObject properties = new JSONObject();

    private StatisticEvent(@NonNull String eventName) {
        this.eventName = eventName;
    }

    /**
     * An empty key is only logged, and the put still stores the pair. A null key makes put throw,
     * which the catch logs, and a null value removes the key.
     */
    private void addProperty(@NonNull String key, @NonNull Object value) {
        try {
            if (TextUtils.isEmpty(key)) {
                LogUtil.error(new RuntimeException("track key is empty"), "key is empty for " + value);
            }
            properties.put(key, value);
        } catch (Exception exception) {
            LogUtil.error(exception, exception.getMessage());
        }
    }

    /**
     * The served SensorsData SDK no longer throws InvalidDataException: whatever it throws reaches the caller's task,
     * which trackRaw catches and trackEvent does not.
     */
    private void sendToSensors() {
        SensorsDataAPI sensorsDataAPI = getSensorsApi();
        sensorsDataAPI.track(eventName, properties);
    }

    /**
     * Written on the caller's thread by trackLocation and from posted tasks through
     * getCommonProperties, without any locking.
     */
    private static CommonProperties commonProperties;
    /**
     * Set only by login, and read by getCommonProperties as the preferred user id.
     */
    private static String loginId;

    /**
     * The shared instance is created once, but the user id is recomputed on every call. The stored
     * loginId is used first, else "Cid" from getSuperProperties(). If the lookup fails, the empty or null stored
     * value is set.
     */
    @NonNull
    private static CommonProperties getCommonProperties() {
        if (commonProperties == null) {
            commonProperties = new CommonProperties();
            commonProperties.setChannel(PandoraModule.getOfoConfigModule().getChannel());
            commonProperties.setLocation(new LocationWrap());
        }
        // The local variable shadows the field, so the Cid fallback never overwrites the stored
        // login id.
        String loginId = StatisticEvent.loginId;
        if (TextUtils.isEmpty(loginId)) {
            try {
                final String cid = "Cid";
                // Reads the field directly instead of calling getSensorsApi; if reset() has left
                // it null, the resulting NullPointerException lands in the catch.
                loginId = (String) StatisticEvent.sensorsApi.getSuperProperties().get(cid);
            } catch (Exception e) {
                LogUtil.error(e.toString());
            }
        }
        commonProperties.setUserId(loginId);

        return commonProperties;
    }

    /**
     * Initialized when the class loads by calling getSensorsApi, so the first use of
     * StatisticEvent creates the Sensors instance and reads PandoraModule's context and config.
     */
    private static SensorsDataAPI sensorsApi = getSensorsApi();

    /**
     * HTML escaping is off, so characters such as <, >, & and = appear literally in the SOURCE_KEY
     * JSON.
     */
    private static Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Lazy and unsynchronized. The release flag chooses the server URL. The channel is set with profileSetOnce
     * before returning, while the device fields are set with registerSuperProperties in a task posted to run later.
     */
    private static SensorsDataAPI getSensorsApi() {
        Context context = PandoraModule.getContext();
        if (sensorsApi == null) {

            final String url = PandoraModule.getOfoConfigModule().isRelease() ?
                    context.getString(R.string.SA_SERVER_URL) : context.getString(R.string.SA_SERVER_URL_TEST);
            sensorsApi = SensorsDataAPI.sharedInstance(context, url, SensorsDataAPI.DebugMode.DEBUG_OFF);
            try {
                JSONObject channelObj = new JSONObject();
                channelObj.put("OriginChannel", PandoraModule.getOfoConfigModule().getChannel());
                sensorsApi.profileSetOnce(channelObj);

                JSONObject ipterObj = new JSONObject();
                ipterObj.put("Source", 2);
                //currentChannel 与 OriginChannel 设置成相同值
                ipterObj.put("CurrentChannel", PandoraModule.getOfoConfigModule().getChannel());
                // Equals 1 only when isDebug is false and isRelease is true; every other
                // combination gives 0.
                ipterObj.put("IfAvailable", (!PandoraModule.getOfoConfigModule().isDebug() &&
                        PandoraModule.getOfoConfigModule().isRelease()) ? 1 : 0);
                ipterObj.put("imei", DeviceInfo.getImei(context));
                ipterObj.put("cuid", DeviceInfo.getCuid(context));
                ipterObj.put("android_id", DeviceInfo.getAndroidId(context));
                // A final copy is needed so the anonymous Runnable can capture it.
                final JSONObject params = ipterObj;
                RxSchedulers.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Reads the field when the task runs; if reset() has cleared it by
                            // then, the NullPointerException is caught and logged.
                            sensorsApi.registerSuperProperties(params);
                        } catch (Exception e) {
                            LogUtil.error(e, "track occur exception !");
                        }
                    }
                });
            } catch (JSONException exception) {
                LogUtil.error(exception, "track occur exception !");
            }
        }
        return sensorsApi;
    }

    public static void trackWebView(WebView webView) {
        // Creates the Sensors instance first if needed, then hands its current super properties to
        // the web view.
        SensorsDataAPI sensor = getSensorsApi();
        sensor.showUpWebView(webView, true, sensor.getSuperProperties());
    }

    /**
     * The SelvaNia instance with its upload addresses: the paths of the collecting service on the
     * configured API host, set on each call so an environment switch takes effect.
     */
    private static SelvaNia getSelvaNia() {
        Context context = PandoraModule.getContext();
        String host = PandoraModule.getOfoConfigModule().getBaseUrl();
        // One trailing slash is removed, e.g. host "h/" becomes "h", before the resource paths are
        // appended; "h//" would keep one slash.
        if (host != null && host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return SelvaNia.getInstance(context).setServerUrls(
                host + context.getString(R.string.url_selvania_track),
                host + context.getString(R.string.url_selvania_performance),
                host + context.getString(R.string.url_selvania_suid));
    }

    /**
     * The same shared CommonProperties object is passed to the SelvaNia instance on every send, so
     * location and user id reflect the latest updates.
     */
    private void sendToSelvaNia() {
        CommonProperties commonProps = getCommonProperties();

        try {
            // Only SelvaNia's InvalidDataException is caught. Any other exception escapes to the
            // caller's task and skips the Sensors send that follows it.
            getSelvaNia().setCommonProperties(commonProps).track(eventName,
                    properties);
        } catch (com.selvania.analytics.sdk.exceptions.InvalidDataException ex) {
            LogUtil.error(ex.toString());
        }
    }

    /**
     * Unlike the event methods, this runs on the calling thread, sends only to SelvaNia, and
     * catches every Exception.
     */
    public static void trackPerformance(IPerformanceLog netPerformance) {
        CommonProperties commonProps = getCommonProperties();
        try {
            getSelvaNia().setCommonProperties(commonProps).trackPerformance(netPerformance);
            if (PandoraModule.getOfoConfigModule().isDebug()) {
                LogUtil.info("network performance log :%s ", netPerformance.getContent());
            }
        } catch (Exception e) {
            LogUtil.error(e.toString());
        }
    }

}
