/*
 * Groups the request code and intent extra keys used to open the repair report screen and to carry
 * its default option, its lock type and the data it returns.
 */
package so.ofo.labofo.constants;

public class RepairReportConstants {
    public static final int requestCodeRepair = 111;
    public static final String extraResponseCodeInt = "RESPONSE_CODE_IN_RETURNED_INT_INTENT_EXTRA";
    public static final String extraDefaultOptionString = "DEFAULT_OPTION_STRING_INTENT_EXTRA";
    public static final String extraUnfinishedInfo = "RESPONSE_UNFINISHED_INFO_IN_RETURNED_PARCELABLE_INTENT_EXTRA";
    public static final String extraLockType = "EXTRA_LOCK_TYPE";
}
