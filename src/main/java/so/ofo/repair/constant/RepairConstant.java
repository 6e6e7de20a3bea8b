/*
 * Numeric repair codes; only the error code is final, the others can be reassigned.
 */
package so.ofo.repair.constant;

public class RepairConstant {
    public static final int repairErrorCode = 40004;
    public static int repairDefaultCode = 10001;
    public static int repairStatusCode = 1;
}
