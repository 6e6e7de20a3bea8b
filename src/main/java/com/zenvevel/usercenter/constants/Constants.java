/*
 * Holds the shared string keys and plain int values for the user-center screens. Nested Share and
 * URL classes group a few more. Only static final fields are declared, so every member is a
 * compile-time constant.
 */
package com.zenvevel.usercenter.constants;

public class Constants {

    /**
     * These key strings are matched by exact value. As compile-time constants they are copied into
     * the classes that use them, so changing one means rebuilding each of those classes.
     */
    public static final String reportTypeUrlKey = "report_type_url";
    public static final String reportTypeKey = "report_type";
    public static final String zmxyKey = "zmxy";
    public static final String redPackageUrlKey = "red_package_url";
    public static final String walletKey = "wallet";
    public static final String privilegeCodeExtraKey = "PRIVILEGE_CODE_STRING_INTENT_EXTRA";

    public static final String isEnterSelectionKey = "isEnterSelection";
    /** 版本名称 */
    public static final String versionNameKey = "key_version_name";
    /** 版本号 */
    public static final String versionCodeKey = "key_version_code";
    /** 小蓝条 */
    public static final String blueBarIdKey = "blue_bar_id";
    public static final String extraFromPageKey = "extra_from_page";
    public static final String isBackCloseKey = "isBackClose";
    public static final String carNumberFromQrcodeKey = "car_number_from_qrcode";
    public static final String redPackageDetailKey = "red_package_detail";
    /**
     * These ints hold only their literal values. valueZero and valueZeroAlt are equal, as are
     * valueTwo and valueTwoAlt and valueOne and valueOneAlt, so a comparison cannot tell either
     * pair apart.
     */
    public static final int valueMinusOne = -1;
    public static final int valueZero = 0;
    public static final int valueTwo = 2;
    public static final int valueOne = 1;
    public static final int valueZeroAlt = 0;
    public static final int valueTwoAlt = 2;
    public static final int valueThree = 3;
    public static final int valueFour = 4;
    public static final int valueNumber292 = 292;
    public static final int unitOne = 1;
    public static final int countThree = 3;
    public static final int valueOneAlt = 1;

    /**
     * 分享类型
     */
    public static class Share {
        public static final int typeOne = 1;

        public static final int typeZero = 0;
    }

    /**
     * 跳转连接
     *
     */
    public static class URL {
        /**
         * A hard-coded plain http address kept as a default string value.
         */
        public final static String defaultUrl = "http://www.baidu.com";
    }

    public final static int flagOne = 1;

}
