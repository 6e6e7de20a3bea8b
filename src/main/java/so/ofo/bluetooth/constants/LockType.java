/*
 * Numbers the lock types and maps each one to a BLEVersion string.
 */
package so.ofo.bluetooth.constants;

/**
 * 锁的类型
 */
public class LockType {
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_10 = 10;
    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;
    public static final int TYPE_15 = 15;
    public static final int TYPE_17 = 17;

    /**
     * Types 5, 8 and 10 give 1.0, type 7 gives 2.0, types 6 and 12 give 3.0, and types 13, 15 and
     * 17 give 4.0; any other number, such as 9, matches no case and keeps the 1.0 default.
     */
    public static String getVersionForType(int type) {
        String lockVersion = BLEVersion.VERSION_1;
        switch (type) {
            case TYPE_5:
            case TYPE_8:
            case TYPE_10:
                lockVersion = BLEVersion.VERSION_1;
                break;
            case TYPE_6:
            case TYPE_12:
                lockVersion = BLEVersion.VERSION_3;
                break;
            case TYPE_7:
                lockVersion = BLEVersion.VERSION_2;
                break;
            case TYPE_13:
            case TYPE_15:
            case TYPE_17:
                lockVersion = BLEVersion.VERSION_4;
                break;
        }
        return lockVersion;
    }
}
