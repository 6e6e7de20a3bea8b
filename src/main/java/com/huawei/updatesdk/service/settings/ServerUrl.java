/*
 * Holds the process-wide store url, taken from ServerConfig when the class loads. An app id can be
 * inserted into it once, and a switch redirects callers to the backup url that DeviceSession
 * keeps.
 */
package com.huawei.updatesdk.service.settings;

import android.text.TextUtils;

public class ServerUrl {

    private static String url;
    private static boolean useStoreBackup;
    private static boolean urlPrefixAdded;

    static {
        url = ServerConfig.getInstance().getStoreUrl();
        useStoreBackup = false;
        urlPrefixAdded = false;
    }

    public static String getActiveUrl() {
        String activeUrl = url;
        // The backup is returned only when the switch is on and DeviceSession has a non-empty
        // backup url; otherwise the primary url is returned.
        if (useStoreBackup) {
            String backupUrl = DeviceSession.getInstance().getStoreBackupUrl();
            if (!TextUtils.isEmpty(backupUrl)) {
                return backupUrl;
            }
        }
        return activeUrl;
    }

    public static boolean getUseStoreBackup() {
        return useStoreBackup;
    }

    public static String getUrl() {
        return url;
    }

    // Inserts the id before the first dot of the url once; skipped for addresses containing "192".
    public static void setUrlPrefix(int appId) {
        if (urlPrefixAdded || appId == 0) {
            return;
        }
        if (url.contains("192")) {
            return;
        }
        urlPrefixAdded = true;
        url = url.replaceFirst("\\.", appId + ".");
    }

    public static void setUseStoreBackup(boolean useBackup) {
        useStoreBackup = useBackup;
    }
}
