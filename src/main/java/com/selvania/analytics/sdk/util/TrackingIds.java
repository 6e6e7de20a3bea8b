package com.selvania.analytics.sdk.util;

import android.content.Context;

import com.selvania.analytics.sdk.Constants;
import com.selvania.analytics.sdk.SpUtils;

/**
 * The ids the analytics SDK knows this device by: its own id (cuid) and the server's (suid).
 */
public class TrackingIds {
    public static String getTrackingId(Context context) {
        return DeviceInfo.getCuid(context);
    }

    public static String getTrackingToken(Context context) {
        return SpUtils.getString(context, Constants.SUID_KEY, "");
    }
}
