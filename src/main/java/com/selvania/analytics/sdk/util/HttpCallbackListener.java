package com.selvania.analytics.sdk.util;

/**
 * Result of HttpRequestUtil.request: the response body, a failed connection, or the server's
 * error code.
 */
public interface HttpCallbackListener {
    void onSuccess(String response);

    void onFailure(Exception e);

    void onError(int errCode);
}
