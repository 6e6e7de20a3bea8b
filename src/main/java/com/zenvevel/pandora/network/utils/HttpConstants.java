/*
 * Holds shared request-parameter names for the network layer plus a flat set of numeric and text
 * constants, with no behaviour or state. Every field is a compile-time constant, so Java copies
 * its value into each class that reads it, and changing a value means recompiling those classes.
 */
package com.zenvevel.pandora.network.utils;

public class HttpConstants {

    /**
     * Parameter names. SOURCE_VERSION and SOURCE_VERSION_CAMEL are two distinct keys, one
     * hyphenated and one camel-case, so the spelling a request needs must be picked exactly.
     */
    public static final class CommonParams {
        public static final String CUID = "cuid";
        public static final String TOKEN = "token";
        public static final String SOURCE_MODEL = "source-model";
        public static final String SOURCE_SYSTEM = "source-system";
        public static final String SOURCE_VERSION = "source-version";
        public static final String SOURCE_VERSION_CAMEL = "sourceVersion";
        public static final String APP_VERSION = "appVersion";
        public static final String CID = "cid";
        public static final String SOURCE_LOCALE = "source-locale";
        public static final String LOCATION = "location";
        public static final String SOURCE = "source";
        /**
         * The digit 2 as a String, for places that need text rather than an int.
         */
        public static final String FIXED_VALUE_TWO = "2";
    }

    /**
     * Several names share a value: 200 for 04 and 38; 1 for 15, 32, 35, 39 and 41; 0 for 11 and
     * 50; 2 for 02 and 45. They are separate constants, so editing one leaves the others
     * unchanged.
     */
    public static final int CONFIG_VALUE_01 = 2000008;
    public static final int CONFIG_VALUE_02 = 2;
    public static final int CONFIG_VALUE_03 = 40006;
    public static final int CONFIG_VALUE_04 = 200;
    public static final int CONFIG_VALUE_05 = 40011;
    public static final int CONFIG_VALUE_06 = 40001;
    /**
     * A String rather than a number. Its value is larger than the int maximum of about 2.1
     * billion, so parsing it needs a long.
     */
    public static final String CONFIG_STRING_01 = "1000000000000";
    public static final int CONFIG_VALUE_07 = 200002;
    public static final int CONFIG_VALUE_08 = 200003;
    public static final int CONFIG_VALUE_09 = 10020;
    public static final int CONFIG_VALUE_10 = 30003;
    public static final int CONFIG_VALUE_11 = 0;
    public static final int CONFIG_VALUE_12 = 30005;
    public static final int CONFIG_VALUE_13 = 190028;
    public static final int CONFIG_VALUE_14 = 190029;
    public static final int CONFIG_VALUE_15 = 1;
    public static final int CONFIG_VALUE_16 = 10;
    public static final int CONFIG_VALUE_17 = 30004;
    public static final int CONFIG_VALUE_18 = 40002;
    public static final int CONFIG_VALUE_19 = 20;
    public static final int CONFIG_VALUE_20 = 15114;
    public static final int CONFIG_VALUE_21 = 40003;
    public static final int CONFIG_VALUE_22 = 80002;
    public static final int CONFIG_VALUE_23 = 10031;
    public static final int CONFIG_VALUE_24 = 15113;
    public static final int CONFIG_VALUE_25 = 40009;
    public static final int CONFIG_VALUE_26 = 15125;
    public static final int CONFIG_VALUE_27 = 13012;
    public static final int CONFIG_VALUE_28 = 50001;
    public static final int CONFIG_VALUE_29 = 40014;
    public static final int CONFIG_VALUE_30 = 91001;
    public static final int CONFIG_VALUE_31 = 3;
    public static final int CONFIG_VALUE_32 = 1;
    public static final int CONFIG_VALUE_33 = 200004;
    public static final int CONFIG_VALUE_34 = -1;
    public static final int CONFIG_VALUE_35 = 1;
    public static final int CONFIG_VALUE_36 = 190030;
    public static final int CONFIG_VALUE_37 = 40065;
    public static final String PLATFORM_NAME = "Android";
    public static final String GRAPHQL_PATH = "/graphql";
    public static final int CONFIG_VALUE_38 = 200;
    public static final int CONFIG_VALUE_39 = 1;
    public static final int CONFIG_VALUE_40 = 80006;
    public static final int CONFIG_VALUE_41 = 1;
    public static final int CONFIG_VALUE_42 = 200001;
    public static final String UNKNOWN_VALUE = "Unknown";
    public static final int CONFIG_VALUE_43 = 40012;
    public static final int CONFIG_VALUE_44 = 10016;
    public static final int CONFIG_VALUE_45 = 2;
    public static final int CONFIG_VALUE_46 = 13014;
    public static final int CONFIG_VALUE_47 = 40005;
    public static final int CONFIG_VALUE_48 = 10003;
    public static final int CONFIG_VALUE_49 = 13010;
    public static final int CONFIG_VALUE_50 = 0;
    public static final int CONFIG_VALUE_51 = 11001;
    public static final int CONFIG_VALUE_52 = 20007;

}
