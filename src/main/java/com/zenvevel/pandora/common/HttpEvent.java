/*
 * Reports one HTTP call piece by piece. Most methods carry a single value (a time, size, status
 * code, message or exception) with the HttpUrl it belongs to, so an implementation can tell which
 * request each value is for. The last three take the okhttp3 Call itself, for the call's start,
 * cancel and failure.
 */
package com.zenvevel.pandora.common;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;

/**
 * Timing and outcome events of an HTTP call (what a request report records).
 */
public interface HttpEvent {
    /**
     * success is the call's outcome flag for that URL.
     */
    void onSuccess(boolean success, HttpUrl url);

    void onContentLength(long contentLength, HttpUrl url);

    void onUploadStart(long uploadStart, HttpUrl url);

    void onRequestBodyEnd(long requestBodyEnd, HttpUrl url);

    void onRead(long readBodyTime, HttpUrl url);

    void onTimeout(long timeOut, HttpUrl url);

    void onResponseHeadersEnd(long responseHeadersEnd, HttpUrl url);

    void onRetryStart(long retryStart, HttpUrl url);

    void onWrite(long responseBodyStart, HttpUrl url);

    void onConnectStart(long requestBodyStart, HttpUrl url);

    void onRequestHeadersEnd(long requestBodyEnd, HttpUrl url);

    void onResponseStart(long responseHeaderStart, HttpUrl url);

    void onConnectEnd(long responseHeaderEnd, HttpUrl url);

    void onDownloadProgress(long responseBodyStart, HttpUrl url);

    void onResponseEnd(long responseBodyEnd, HttpUrl url);

    void onRequestBodyStart(long connectionAcquired, HttpUrl url);

    void onRedirect(long connectionReleased, HttpUrl url);

    void onDownloadStart(long dataSize, HttpUrl url);

    /**
     * The response's HTTP status code, kept apart from the timing values.
     */
    void onStatusCode(int statusCode, HttpUrl url);

    void onMessage(String message, HttpUrl url);

    /**
     * Carries the exception object itself, where onMessage carries only text.
     */
    void onError(Exception e, HttpUrl url);

    void onCallStart(Call call);

    void onCallCancel(Call call);

    /**
     * Takes the IOException that ended the call, paired with the Call rather than a URL.
     */
    void onCallFailed(Call call, IOException e);
}
