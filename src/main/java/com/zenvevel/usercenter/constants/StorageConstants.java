/*
 * Holds the string keys under which user-center values are kept, such as user info, the phone
 * number, fence counts, downloaded package tags, last-seen times and a switch flag.
 */
package com.zenvevel.usercenter.constants;

public class StorageConstants {
    /**
     * The key strings mix upper-case and lower-case styles. The string value, not the field name,
     * identifies a stored entry, so changing a value would leave data saved under the old key out
     * of reach.
     */
    public final static String touristModeTestKey = "KEY_IS_TEST_FOR_TOURIST_MODE";
    public final static String userMainInfoKey = "user_main_info";
    public final static String userPhoneKey = "KEY_PARAM_USER_PHONE";
    public final static String parkingFenceCountKey = "key_show_parking_fence_count";
    public final static String forbiddenFenceCountKey = "key_show_forbidden_fence_count";
    public final static String redPacketUsedKey = "KEY_RED_PACKET_USED";

    public final static String lastDownloadApkEtagKey = "key_last_download_apk_etag";
    public final static String downloadedApkMd5Key = "key_downloaded_apk_md5";
    public final static String lastActivityTimeKey = "last_activity_time";
    public final static String lastPoliceTimeKey = "last_police_time";
    public final static String lastNoticeTimeKey = "last_ofo_notice_time";
    public final static String getuiSwitchKey = "getuiSwitch";
}
