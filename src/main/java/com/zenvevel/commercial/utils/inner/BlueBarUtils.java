/*
 * Decides whether a blue bar notice or an AdInfo ad is displayed, and which icon a bar uses. Rate
 * limits are kept as millisecond timestamps in PreferencesManager. chooseDisplayItem relies on
 * isSpecialBar and on the interval check. That check compares the time since the stored show time
 * with the ad's showInterval. Callers record that time with saveShowTime, and record the request
 * time separately with saveRequestTime. The AdDetail overloads apply the same special and priority
 * rules to that model, reading targetUrl and textType in place of action and type.
 */
package com.zenvevel.commercial.utils.inner;

import android.net.Uri;
import android.text.TextUtils;

import com.zenvevel.commercial.R;
import com.zenvevel.commercial.model.AdInfo;
import com.zenvevel.commercial.model.BlueBarResponse;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;

import java.util.ArrayList;

public class BlueBarUtils {

    private static final int TYPE_NONE = 0;
    private static final int TYPE_ALERT = 1;
    private static final int TYPE_SPECIAL = 3;
    private static final int TYPE_FORBIDDEN = 2;

    private static final int TYPE_ALERT_DEFAULT = TYPE_ALERT;

    /**
     * A bar whose action URI host appears here counts as special whatever its type. The match is
     * exact String equality on the parsed host, so case and subdomains matter.
     */
    private static final ArrayList<String> WHITELISTED_HOSTS = new ArrayList<>();

    static {
        WHITELISTED_HOSTS.add("purchase");
        WHITELISTED_HOSTS.add("bond");
        WHITELISTED_HOSTS.add("certify");
    }

    public static boolean isAlert(int type) {
        return type == TYPE_ALERT;
    }

    /**
     * Type 3 has no case of its own, so special bars get the message icon, as unknown types do.
     */
    public static int getIconResource(int type) {
        switch (type) {
            case TYPE_FORBIDDEN:
                return R.drawable.bluebar_forbidden;
            case TYPE_ALERT:
                return R.drawable.blue_bar_alert;
            case TYPE_NONE:
            default:
                return R.drawable.blue_bar_message;
        }
    }

    /**
     * A bar with no action text is never special, even with type 3. Otherwise either type 3 or a
     * listed host is enough.
     */
    public static boolean isSpecialBar(BlueBarResponse.BlueBar blueBar) {
        if (blueBar == null || TextUtils.isEmpty(blueBar.action)) {
            return false;
        }
        Uri uri = Uri.parse(blueBar.action);
        if (uri == null) {
            return false;
        }
        if (blueBar.type == TYPE_SPECIAL) {
            return true;
        }
        if (WHITELISTED_HOSTS.contains(uri.getHost())) {
            return true;
        }
        return false;
    }

    /**
     * Checks run in a fixed order and the first match wins: a special bar, then a missing ad, then
     * a missing bar, then an interval not yet passed, then priority. Example: a bar of type 1 with
     * an unlisted host, and an ad with priority 1 whose interval has elapsed, gives the ad. The
     * same ad with priority 2 gives the bar. The result is null only when both inputs are null.
     */
    public static Object chooseDisplayItem(AdInfo info, BlueBarResponse.BlueBar blueBar) {
        if (isSpecialBar(blueBar)) {
            return blueBar;
        }
        if (info == null) {
            return blueBar;
        }
        if (blueBar == null) {
            return info;
        }
        if (!BlueBarUtils.isShowIntervalElapsed(info)) {
            return blueBar;
        }
        if (BlueBarUtils.isTopPriority(info)) {
            return info;
        }
        return blueBar;
    }

    private static boolean isTopPriority(AdInfo info) {
        return info != null && info.priority == 1;
    }

    public static void saveShowTime() {
        PreferencesManager.getInstance().put("BUSINESS_BLUE_BAR_LAST_SHOW_TIME", System.currentTimeMillis());
    }

    /**
     * A null ad counts as elapsed. The comparison is strict: 1000 ms since the last show with
     * showInterval 1000 gives false, and 1001 ms gives true.
     */
    public static boolean isShowIntervalElapsed(AdInfo info) {
        return info == null || (System.currentTimeMillis() - getLastShowTime()) > info.showInterval;
    }

    private static long getLastShowTime() {
        return PreferencesManager.getInstance().getLong("BUSINESS_BLUE_BAR_LAST_SHOW_TIME");
    }

    public static long getTimeSinceLastShow() {
        return System.currentTimeMillis() - getLastShowTime();
    }

    public static void saveRequestTime() {
        PreferencesManager.getInstance().put("BUSINESS_BLUE_BAR_LAST_REQUEST_TIME", System.currentTimeMillis());
    }

    public static long getTimeSinceLastRequest() {
        return System.currentTimeMillis() - PreferencesManager.getInstance().getLong("BUSINESS_BLUE_BAR_LAST_REQUEST_TIME");
    }

    public static int getBlueBarIcon(int type) {
        return BlueBarUtils.getIconResource(type);
    }

    /**
     * The right argument wins when present: (2, 5) gives 5, (2, null) gives 2, and (null, null)
     * gives 0.
     */
    public static int pickFirstNonNull(Integer left, Integer right) {
        return right != null ? right : (left != null ? left : 0);
    }

    /**
     * Applies the same strict rule as the AdInfo overload and reads the same stored show time,
     * logging elapsed time, interval and outcome first.
     */
    public static boolean isShowIntervalElapsed(AdDetail info) {
        if (info == null) {
            return true;
        }
        LogUtil.error("tester123 %s %s %s", System.currentTimeMillis() - getLastShowTime(), info.showInterval, (System.currentTimeMillis() - getLastShowTime()) > info.showInterval);
        return (System.currentTimeMillis() - getLastShowTime()) > info.showInterval;
    }

    public static boolean isSpecialDetail(AdDetail detail) {
        if (detail == null || TextUtils.isEmpty(detail.targetUrl)) {
            return false;
        }
        Uri uri = Uri.parse(detail.targetUrl);
        if (uri == null) {
            return false;
        }
        if (detail.textType == TYPE_SPECIAL) {
            return true;
        }
        if (WHITELISTED_HOSTS.contains(uri.getHost())) {
            return true;
        }
        return false;
    }

    /**
     * Only a priority of exactly 1 counts; 0, 2 and negative values do not.
     */
    public static boolean isTopPriority(AdDetail detail) {
        return detail != null && detail.priority == 1;
    }

}
