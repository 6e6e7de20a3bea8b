/*
 * Shared keys and state codes for the journey screen. String keys name values passed between
 * screens, integer codes 0 to 6 tag the state after a scan, and JourneyStatus names the same
 * states as an enum. Nothing here converts between the codes and the enum.
 */
package so.ofo.labofo.model;

public class JourneyConstants {
    public static final String FROM       = "from";
    public static final String SCAN_RESULT = "scan_result";
    /**
     * The integer codes do not follow the enum's ordinal order: ABOUT_BEGIN has code 6 but ordinal
     * 0, and INPUT has ordinal 1 but SCAN_RESULT_MANUAL_INPUT_STATE is 0. Converting with
     * ordinal() would therefore give the wrong state.
     */
    public static final int SCAN_RESULT_MANUAL_INPUT_STATE = 0;
    public static final int SCAN_RESULT_UNLOCKING_STATE = 1;
    public static final int SCAN_RESULT_TOURING_STATE = 2;
    public static final int SCAN_RESULT_BILL_STATE = 3;
    public static final int SCAN_RESULT_MECHANICS_STATE = 4;
    public static final int SCAN_RESULT_UNLOCK_SUCCESS = 5;
    public static final int SCAN_RESULT_ABOUT_BEGIN = 6;
    public static final String SCAN_RESULT_PARAM = "scan_result_param";

    /**
     * 开灯关灯状态
     */
    public static final String FLASH_LIGHT_STATE = "initial_flash_light_state";

    /**
     * This key is a separate string from SCAN_RESULT, so a value stored under one key cannot be
     * read under the other.
     */
    public static final String JOURNEY_STATE_AFTER_SCAN = "journey_state_after_scan";

    /**
     * 把进入单车状态页面的状态封装为枚举类型
     */
    public enum JourneyStatus {
        /**
         * 骑行开始，进入行程模块之前
         */
        ABOUT_BEGIN,
        /**
         * 输入车牌号
         */
        INPUT,
        /**
         * 开锁中
         */
        UNLOCKING,
        /**
         * 开锁成功
         */
        UNLOCK_SUCCESS,
        /**
         * 骑行中的页面
         */
        TOURING,
        /**
         * 行程结束，支付界面
         */
        PAY_BILL,
        /**
         * 报修
         */
        MECHANICS
    }
}
