/*
 * Answers from a fixed list of LockType constants. Any type not listed, including unknown values
 * from the server, counts as unsupported.
 */
package so.ofo.labofo.utils.lock;

import so.ofo.bluetooth.constants.LockType;

/**
 * Lock types the Bluetooth module (so.ofo.bluetooth) knows how to open.
 */
public class LockTypeUtils {

    public static boolean isSupported(int lockType) {
        // The cases fall through to one return, so supporting a new type needs only its case
        // label.
        switch (lockType) {
            case LockType.TYPE_5:
            case LockType.TYPE_6:
            case LockType.TYPE_7:
            case LockType.TYPE_8:
            case LockType.TYPE_10:
            case LockType.TYPE_12:
            case LockType.TYPE_13:
            case LockType.TYPE_15:
            case LockType.TYPE_17:
                return true;
            default:
                return false;
        }
    }
}
