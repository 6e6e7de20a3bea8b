/*
 * Holds string constants: six ascending percentage values from "30" to "99" and three status tags
 * for open, disconnect and end of progress.
 */
package so.ofo.labofo.adt;

public class BtStatus {
    public static final String BT_UNLOCK_1 = "30";
    public static final String BT_UNLOCK_2 = "60";
    public static final String BT_UNLOCK_3 = "70";
    public static final String BT_UNLOCK_4 = "80";
    public static final String BT_UNLOCK_5 = "95";
    public static final String BT_UNLOCK_6 = "99";

    public static final String BT_UNLOCK_OPEN = "BT_HAS_OPEN";
    public static final String BT_DISCONNECT = "BT_DISCONNECT";
    public static final String BT_END_PROGRESS = "BT_END_PROGRESS";
}
