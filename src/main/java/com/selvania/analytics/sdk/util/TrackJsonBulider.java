/*
 * Builds event JSON from the caller's properties plus the common properties held by the SelvaNia
 * singleton, and wraps stored events with a device header for upload. buildTrackJson and
 * buildProfileJson differ only in the type string they pass to build. The header reads ids,
 * network state and app version when the batch is built, not when each event was stored.
 */
package com.selvania.analytics.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.selvania.analytics.sdk.CommonProperties;
import com.selvania.analytics.sdk.Constants;
import com.selvania.analytics.sdk.LocationWrap;
import com.selvania.analytics.sdk.SelvaNia;
import com.selvania.analytics.sdk.SpUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON that is stored per event and the body of an upload batch.
 * An event: {"type": "track"|"profile", "event", "time", "properties": {the caller's properties,
 * then the common ones: channel, user_id, lat, lng, address, extra properties}}.
 * A batch: {"header": {cuid, suid, os, os_version, model, app_version, network}, "events": [...]}.
 */
public class TrackJsonBulider {

    public static JSONObject buildTrackJson(String eventName, JSONObject properties, Context context) {
        return build("track", eventName, properties, context);
    }

    public static JSONObject buildProfileJson(String eventName, JSONObject properties, Context context) {
        return build("profile", eventName, properties, context);
    }

    public static String buildBatchJson(JSONArray events, Context context) throws JSONException {
        JSONObject header = new JSONObject();
        // The cuid is created here if it is missing; with no suid yet the header carries an empty
        // string.
        header.put("cuid", DeviceInfo.getCuid(context));
        header.put("suid", SpUtils.getString(context, Constants.SUID_KEY, ""));
        header.put("os", "Android");
        header.put("os_version", Build.VERSION.RELEASE);
        header.put("model", Build.MODEL);
        header.put("app_version", appVersion(context));
        header.put("network", DeviceInfo.getNetworkType(context));
        JSONObject batch = new JSONObject();
        batch.put("header", header);
        batch.put("events", events);
        return batch.toString();
    }

    private static JSONObject build(String type, String eventName, JSONObject properties, Context context) {
        JSONObject data = new JSONObject();
        try {
            // Copying into a new object leaves the caller's JSONObject unchanged.
            JSONObject props = new JSONObject();
            if (properties != null) {
                Iterator<String> keys = properties.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    props.put(key, properties.get(key));
                }
            }
            // getInstance creates the singleton if none exists. Common keys are put after the
            // caller's, so they replace caller keys of the same name, such as "channel"; putting a
            // null value removes the key, so a null channel or address is left out.
            CommonProperties common = SelvaNia.getInstance(context).getCommonProperties();
            if (common != null) {
                props.put("channel", common.getChannel());
                props.put("user_id", common.getUserId());
                LocationWrap location = common.getLocation();
                if (location != null) {
                    // Floats are widened to double; a NaN or infinite value makes put throw
                    // JSONException.
                    props.put("lat", location.getLatitude());
                    props.put("lng", location.getLongitude());
                    props.put("address", location.getAddress());
                }
                if (common.getExtraProperties() != null) {
                    for (Map.Entry<String, String> entry : common.getExtraProperties().entrySet()) {
                        props.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            data.put("type", type);
            data.put("event", eventName);
            data.put("time", System.currentTimeMillis());
            data.put("properties", props);
        } catch (JSONException e) {
            // After a failure the object keeps only what was put before it: a NaN latitude fails
            // while props is filled, so data comes back empty.
            L.error(e.toString());
        }
        return data;
    }

    private static String appVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can be null, and putting null leaves app_version out of the header.
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
