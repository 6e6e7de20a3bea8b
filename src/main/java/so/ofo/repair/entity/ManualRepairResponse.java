/*
 * Serializable response whose lock type is a string rather than an int.
 */
package so.ofo.repair.entity;

import java.io.Serializable;

/**
 * 人工报修，故障申报，车牌识别请求
 */
public class ManualRepairResponse implements Serializable {

    public String lockType;
}
