/*
 * Lists the string keys the app uses to store and read values such as the user phone, the riding
 * order id, the apk download etag and MD5, display counters and last-seen times. The key actually
 * used is each field's value, not its name, so changing a value leaves data saved under the old
 * key unreachable.
 */
package so.ofo.labofo.constants;

public class StorageConstants {

    /**
     * The values mix styles (KEY_ prefixes, key_ prefixes, bare camelCase and snake_case), so copy
     * them exactly rather than retyping them.
     */
    public static final String userPhoneKey = "KEY_PARAM_USER_PHONE";

    public static final String getuiSwitchKey = "getuiSwitch";

    public static final String showNewUserGuideKey = "KEY_SHOW_NEW_USER_GUIDE";

    public static final String showForbiddenFenceCountKey = "key_show_forbidden_fence_count";

    public static final String showParkingFenceCountKey = "key_show_parking_fence_count";

    public static final String riddingOrderIdKey = "key_ridding_order_id";

    public static final String totalEnergyKey = "key_total_energy";

    public static final String billingInstructionsKey = "key_billing_instructions";

    public static final String payOrderInfoKey = "key_pay_order_info";


    public static final String lastDownloadApkEtagKey = "key_last_download_apk_etag";

    public static final String downloadedApkMd5Key = "key_downloaded_apk_md5";

    public static final String lastActivityTimeKey = "last_activity_time";

    public static final String needRecheckPermissionKey = "KEY_IS_NEED_RECHECK_PERMISSION";

    public static final String redPacketUsedKey = "KEY_RED_PACKET_USED";

    public static final String lastOfoNoticeTimeKey = "last_ofo_notice_time";

    public static final String showEnergyHubEntranceKey = "key_show_energy_hub_entrance";

    public static final String kumamonShowCountKey = "key_kumamon_show_count";

    public static final String checkAuthLaterKey = "KEY_CHECK_AUTH_LATER";

    public static final String adImmersiveCountKey = "ad_immersive_count";

    public static final String lastPoliceTimeKey = "last_police_time";

    public static final String unfinishedInfoKey = "key_unfinished_info";

    public static final String lockTypeKey = "key_lock_type";
}
