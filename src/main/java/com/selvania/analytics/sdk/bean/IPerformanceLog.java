package com.selvania.analytics.sdk.bean;

import org.json.JSONObject;

public interface IPerformanceLog {
    String getLogType();
    JSONObject toJson();

    /**
     * Readable form of the log, for debug output.
     */
    String getContent();
}
