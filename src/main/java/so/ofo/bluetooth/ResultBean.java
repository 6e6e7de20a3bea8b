/*
 * Status codes and failure reasons sent to observers, plus a serializable result that pairs a code
 * with either one reason or a list of values. In BLEController, codes 1 to 6 follow an unlock from
 * scanning to sending the open command; 7 and 10 report its outcome, and 11 and 12 report closing.
 */
package so.ofo.bluetooth;

import java.io.Serializable;

public class ResultBean implements Serializable {
    public static final int BT_UNLOCK_1 = 1;

    public static final int BT_UNLOCK_2 = 2;

    public static final int BT_UNLOCK_3 = 3;

    public static final int BT_UNLOCK_4 = 4;

    public static final int BT_UNLOCK_5 = 5;

    public static final int BT_UNLOCK_6 = 6;

    public static final int BT_UNLOCK_OPEN = 7;

    public static final int BT_UNLOCK_CONNECTED = 8;

    public static final int BT_RESPONDE_CLOSE_PACKAGE = 9;

    public static final int BT_UNLOCK_OPEN_FAIL = 10;

    public static final int BT_LOCK_CLOSE_SUCCESS = 11;

    public static final int BT_LOCK_CLOSE_FAIL = 12;

    public static final int BT_SCAN_LOCK = 13;

    public static final int BLE_STATUS_HAND_ING = 14;

    public static final int BLE_STATUS_HAND_OK = 15;

    public static final int BLE_STATUS_HAND_FAIL = 16;

    public static final int BLE_REQUEST_SN_SUCCESS = 20;

    public static final int BLE_REQUEST_SN_FAIL = 21;

    public static final int BT_RESPONDE_RSSI = 22;



    private String[] value;
    private int result;
    private String reason;



    /**
     * Reasons for failures detected by this library itself; other failures pass the broadcast's
     * value or status name as the reason.
     */
    public static class ErrorReason{
        public static String TIME_OUT = "unlock_time_out";
        public static String PARAMS_ERROR = "unlock_params_error";
        public static String VERSION_NOT_SUPPORT = "unlock_version_not_support";
        public static String NO_BLE_SERVICE = "unlock_no_ble_service";
        public static String  CONNECT_FAIL= "ble_connect_fail";
    }

    public ResultBean(int result,String reason){
        this.result = result;
        this.reason = reason;
    }

    /**
     * Each constructor leaves the other field null; a call with one String argument selects the
     * reason constructor, not this one.
     */
    public ResultBean(int result,String... values){
        this.result = result;
        this.value = values;
    }

    public String[] getValue(){
        return value;
    }


    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * value is left out, so a result built with values prints reason='null'.
     */
    @Override
    public String toString() {
        return "ResultBean{" +
                "result=" + result +
                ", reason='" + reason + '\'' +
                '}';
    }
}
