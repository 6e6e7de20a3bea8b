/*
 * Defines the string values used as BLE status and event identifiers; they are plain strings
 * rather than an enum, so a caller can pass any value, and only an exact, case-sensitive match
 * selects one of these.
 */
package so.ofo.bluetooth.constants;

public class BLEStatus {
    /**
     * These two values are upper case and spell their own constant names, while every other value
     * here is lower case with a ble_ prefix, so values cannot be derived from names by a single
     * rule.
     */
    public static final String BLE_STATUS_HAND_FAIL = "BLE_STATUS_HAND_FAIL";
    public static final String BLE_STATUS_HAND_OK = "BLE_STATUS_HAND_OK";
    /**
     * Every value in this class is distinct, so equality checks never confuse two statuses; keep
     * any new value unique too.
     */
    public static final String CHARACTER_CHANGE = "ble_character_change";
    public static final String CHARACTER_READ = "ble_character_read";
    public static final String CLOSE_LOCK_FAIL = "ble_close_lock_fail";
    public static final String CLOSE_LOCK_SUCCESS = "ble_close_lock_success";
    public static final String CONNECTING = "ble_connecting";
    public static final String CONNECT_FAIL = "ble_connect_fail";
    public static final String CONNECT_SUCCESS = "ble_connect_success";
    public static final String FINDING_SERVICE = "ble_finding_service";
    public static final String FIND_SERVICE_FAIL = "ble_find_service_fail";
    public static final String FIND_SERVICE_SUCCESS = "ble_find_service_success";
    public static final String HAD_CONNECTED_DEVICE = "ble_had_connected_device";
    public static final String HAD_SEND_OPEN = "ble_had_send_open";
    public static final String HAD_SEND_TOKEN = "ble_had_send_token";
    public static final String NOT_SUPPORT_DEVICE = "ble_not_support_device";
    public static final String NOT_SUPPORT_LOCK = "ble_not_support_lock";
    public static final String ORDER_DEAL_OVER = "ble_order_deal_over";
    public static final String OPEN_LOCK_TIME_OUT = "ble_open_lock_time_out";
    public static final String PARAMS_ERROR = "ble_params_error";
    public static final String RECONNECT_FIND_SERVICE_SUCCESS = "ble_reconnect_find_service_success";
    public static final String REQUEST_SN_FAIL = "ble_request_sn_fail";
    public static final String REQUEST_SN_SUCCESS = "ble_request_sn_success";
    public static final String RESPONSE_CLOSE_PACKAGE = "ble_response_close_package";
    public static final String RSSI_CHANGE = "ble_rssi_change";
    public static final String SCAN_ING = "ble_scan_ing";
    public static final String  SCAN_END_SUCCESS = "ble_scan_end_success";
    public static final String SERVICE_OPEN_FAIL = "ble_service_open_fail";
    public static final String SERVICE_OPEN_SUCCESS = "ble_service_open_success";
    public static final String UNLOCK_OPEN_FAIL = "ble_unlock_open_fail";
    public static final String UNLOCK_OPEN_SUCCESS = "ble_unlock_open_success";
}
