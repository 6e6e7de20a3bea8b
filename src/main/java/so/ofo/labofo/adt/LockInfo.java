/*
 * Describes a lock for both Parceler and Java serialization, with a nullable boxed type, a nested
 * detail, an end type and an array of unlock-type codes.
 */
package so.ofo.labofo.adt;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class LockInfo implements Serializable {

    /**
     * Integer constants for lock kinds. Their values are not contiguous, and 9, 10, 14 and 16 are
     * skipped.
     */
    public static final int LOCK_TYPE_COMMON = 1;
    public static final int LOCK_TYPE_XI_AN_WAIBAO = 2;
    public static final int LOCK_TYPE_QIBEI_1 = 3;
    public static final int LOCK_TYPE_QIBEI_2 = 4;
    public static final int LOCK_TYPE_TIANWANGXING = 5;
    public static final int LOCK_TYPE_NOCK_LOCK = 6;
    public static final int LOCK_TYPE_ZHANGLAOSHI = 7;
    public static final int LOCK_TYPE_NBIOT = 8;
    public static final int LOCK_TYPE_XIOABAI_LOCK = 11;
    public static final int LOCK_TYPE_MERCURY = 12;
    public static final int LOCK_TYPE_TIANWEI7 = 13;
    public static final int LOCK_TYPE_BAOZHA = 15;
    public static final int LOCK_TYPE_TUXING = 17;


    public Integer type;
    public LockInfoDetail info;
    public int endType;
    public int[] unlockType;


}
