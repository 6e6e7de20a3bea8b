package com.selvania.analytics.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.selvania.analytics.sdk.bean.IPerformanceLog;
import com.selvania.analytics.sdk.exceptions.InvalidDataException;

import org.json.JSONObject;

/**
 * Entry point of the analytics SDK. Events are stored in the local database by AnalyticsMessages
 * and uploaded in batches to the configured server URL: track events (table 0) to the server URL,
 * performance logs (table 1) to the debug URL. The SUID URL hands out the server-side id that
 * uploads wait for.
 */
public class SelvaNia {
    private static final String DB_NAME = "selvania_analytics.db";
    private static volatile SelvaNia instance;

    private final Context context;
    private final AnalyticsMessages messages;
    private CommonProperties commonProperties;

    private String serverUrl;
    private String debugUrl;
    private String suidUrl;
    private boolean debugMode;
    private boolean debugWriteData = true;
    private int flushBulkSize = 100;
    private boolean flushByTime = true;
    private int flushInterval = 15 * 1000;

    private SelvaNia(Context context) {
        this.context = context.getApplicationContext();
        this.messages = AnalyticsMessages.getInstance(this.context, DB_NAME);
    }

    public static SelvaNia getInstance(Context context) {
        if (instance == null) {
            synchronized (SelvaNia.class) {
                if (instance == null) {
                    instance = new SelvaNia(context);
                }
            }
        }
        return instance;
    }

    /**
     * Sets the upload addresses: events, performance logs and SUID requests.
     */
    public SelvaNia setServerUrls(String serverUrl, String debugUrl, String suidUrl) {
        this.serverUrl = serverUrl;
        this.debugUrl = debugUrl;
        this.suidUrl = suidUrl;
        return this;
    }

    public SelvaNia setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public SelvaNia setCommonProperties(CommonProperties commonProperties) {
        this.commonProperties = commonProperties;
        return this;
    }

    public CommonProperties getCommonProperties() {
        return commonProperties;
    }

    public void track(String eventName, JSONObject properties) throws InvalidDataException {
        if (TextUtils.isEmpty(eventName)) {
            throw new InvalidDataException("event name is empty");
        }
        messages.enqueueEvent(0, eventName, properties == null ? new JSONObject() : properties, false);
    }

    public void trackPerformance(IPerformanceLog log) {
        if (log == null) {
            return;
        }
        messages.enqueueEvent(1, log.getLogType(), log.toJson(), false);
    }

    /**
     * Sends the stored events now.
     */
    public void flush() {
        messages.flush();
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isDebugWriteData() {
        return debugWriteData;
    }

    public int getFlushBulkSize() {
        return flushBulkSize;
    }

    public boolean isFlushByTime() {
        return flushByTime;
    }

    public int getFlushInterval() {
        return flushInterval;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getDebugUrl() {
        return debugUrl;
    }

    public String getSuidUrl() {
        return suidUrl;
    }
}
