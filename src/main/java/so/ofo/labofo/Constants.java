/*
 * Holds shared compile-time constants: string keys, small integer codes, request and result codes,
 * and two nested groups for a URL and share types. Being static final primitives and strings, the
 * values are inlined into callers at compile time, so changing one means rebuilding the code that
 * uses it.
 */
package so.ofo.labofo;

/**
 * 常量
 */
public class Constants {
    /**
     * 传递扫描类型
     */
    public static final String EXTRA_SCAN_TYPE = "scan_type";
    /**
     * Several codes share a value: STATE_ONE, FLAG_ONE, TYPE_ONE, KIND_ONE and LEVEL_ONE all equal
     * 1. An int compared against one of them therefore also matches the others.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_ONE = 1;
    public static final int FLAG_ONE = 1;
    public static final String EXTRA_IS_ENTER_SELECTION = "isEnterSelection";
    public static final int LEVEL_TWO = 2;
    public static final int MODE_NONE = 0;
    public static final int LEVEL_THREE = 3;
    public static final int KIND_TWO = 2;
    /**
     * CODE_ONE and CODE_TWO are strings, so they must be compared with equals and never against
     * the int codes of the same number.
     */
    public static final String CODE_ONE = "1";
    public static final String ZMXY_KEY = "zmxy";
    public static final String CODE_TWO = "2";
    /**
     * 报修类型
     */
    public static final String EXTRA_REPORT_TYPE = "report_type";
    public static final int TYPE_THREE = 3;
    public static final String EXTRA_REPORT_TYPE_URL = "report_type_url";
    public static final String WALLET_TYPE = "wallet";
    public static final int STATE_TWO = 2;
    public static final String EXTRA_IS_CAN_SHOW = "is_can_show";
    public static final String EXTRA_REMAIN_TIME = "remain_time";

    public static final int TYPE_ONE = 1;

    public static final String EXTRA_STAKE_FINE_PRICE = "stakeFinePrice";

    /**
     * String keys must match exactly between the code that stores a value under them and the code
     * that reads it back.
     */
    public static final String EXTRA_PHONE_UUID = "extra_phone_uuid";

    public static final String EXTRA_UNLOCK_CODE = "unlock_code";

    public static final String EXTRA_RED_PACKAGE_DETAIL = "red_package_detail";

    public static final String EXTRA_FROM_PAGE = "extra_from_page";

    public static final String EXTRA_IS_BACK_CLOSE = "isBackClose";

    public static final String EXTRA_CAR_NUMBER_FROM_QRCODE = "car_number_from_qrcode";
    public static final int KIND_ONE = 1;
    public static final int LEVEL_ONE = 1;
    public static final int TYPE_FOUR = 4;

    public static final String EXTRA_IS_SKIP_TUTORIAL = "isSkipTutorial";

    public static final String EXTRA_RED_PACKAGE_URL = "red_package_url";

    public static final String EXTRA_ORDER_NUM = "ordernum";

    public static final String EXTRA_LOCK_STATUS = "lockStatus";

    public static final String EXTRA_OLD_PHONE = "extra_old_phone";
    public static final String EXTRA_NO_REMIND_AGAIN = "no_remind_again";
    public static final String EXTRA_CAR_NO = "carno";
    public static final String EXTRA_PRIVILEGE_CODE = "PRIVILEGE_CODE_STRING_INTENT_EXTRA";
    /**
     * Request codes 10009, 10010 and 10011 are distinct, so one result handler can tell them
     * apart; RESULT_CODE_292 is a separate result value.
     */
    public static final int REQUEST_CODE_PICK = 10010;
    public static final int RESULT_CODE_292 = 292;
    public static final int REQUEST_CODE_SECOND = 10011;
    public static final String EXTRA_BLUE_BAR_ID = "blue_bar_id";
    public static final int REQUEST_CODE_LOGIN = 10009;
    public static final String EXTRA_PILE_TUTORIAL_COUNT = "pile_tutorial_count";

    /*仅URL*/
    public static class URL {
        public static final String BAIDU_URL = "http://www.baidu.com";
    }

    /*仅分享*/
    public static class Share {
        /**
         * Both share types are declared in one statement: text is 0 and image is 1.
         */
        public static final int SHARE_TYPE_TEXT = 0, SHARE_TYPE_IMAGE = 1;
    }
}
