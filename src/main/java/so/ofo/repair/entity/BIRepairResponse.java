/*
 * Serializable fault-report response that holds a lock type as an int.
 */
package so.ofo.repair.entity;

import java.io.Serializable;

/**
 * 骑行保障，故障申报
 */
public class BIRepairResponse implements Serializable {
    public int lockType;
}
