/*
 * Repair tracking event codes; open and view share a value, as do submit and cancel.
 */
package so.ofo.repair.constant;

public class RepairTrackConstant {
    public static final String trackEventSubmit = "2";
    public static final String trackEventOpen = "1";
    public static final String trackEventView = "1";
    public static final String trackEventCancel = "2";
}
