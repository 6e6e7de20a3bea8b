/*
 * Log record for an ad event. It carries the log type, request and slot ids, show time in
 * milliseconds, press and leave coordinates and ad size as strings, a cache flag and the show
 * position.
 */
package com.zenvevel.commercial.model;

import com.zenvevel.pandora.model.Base;

public class BusinessAdsLogRequest extends Base {

    public int logType;
    public String requestId;
    public String logInfo;
    public long adShowTimeMs;
    public String slotId;
    public String apiVersion;
    public String pressX;
    public String pressY;
    public String leaveX;
    public String leaveY;
    public String adLocationWidth;
    public String adLocationHeight;
    public String isCache;
    public int showPosition;
}
