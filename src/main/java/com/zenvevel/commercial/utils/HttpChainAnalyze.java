/*
 * Collects timing and outcome data for the splash ad request only, in one shared instance fed by
 * HttpEvent callbacks, and turns it into a report map. Each callback first checks its URL with
 * isTargetUrl and drops events for any other request. Matching events store a timestamp, size,
 * status, protocol or exception in a field. onCallStart stamps the start, onCallCancel or
 * onCallFailed stamp the end, and buildReport subtracts stored values in pairs with diffMillis.
 * Nothing here resets the fields, so values from an earlier matching call remain until
 * overwritten.
 */
package com.zenvevel.commercial.utils;

import android.text.TextUtils;
import android.util.Log;

import com.zenvevel.pandora.common.HttpEvent;
import com.zenvevel.pandora.network.OkHttpDns;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.HttpUrl;

public class HttpChainAnalyze implements HttpEvent {
    private static final String TAG = "network";
    private long callStart;
    private long dnsStart;
    private long dnsEnd;
    private long connectStart;
    private long connectEnd;
    private long secureConnectStart;
    private long secureConnectEnd;
    private long connectionAcquired;
    private long requestHeaderStart;
    private long requestHeaderEnd;
    private long requestBodyStart;
    private long requestBodyEnd;
    private long responseHeaderStart;
    private long responseHeaderEnd;
    private long responseBodyStart;
    private long responseBodyEnd;
    private long connectionReleased;
    private long callEnd;
    /**
     * Whether OkHttpDns reported HTTP DNS in use when the call was cancelled or failed.
     */
    private boolean httpDns;
    private long dataSize;
    private String protocol;
    private Exception exception;
    private String apiUrl;
    private int httpCode;
    /**
     * Decides whether buildReport includes the detailed metrics. onCallStart sets it true;
     * onSuccess then replaces it with the flag it receives.
     */
    private boolean tracked;
    /**
     * Set only by onCallCancel. It makes cost_time use callEnd rather than callFailedAt.
     */
    private boolean callEnded;
    private long callFailedAt;

    /**
     * Written by callers rather than by the network callbacks. buildReport reports these only when
     * tracked is true.
     */
    public long preAdStart;
    public long preAdEnd;
    public boolean imageFromCache;
    public boolean imageLoadSuccess;
    public String imageUrl;
    public long imageSize;
    public long imageDownloadCost;
    public String imageErrorMsg;
    public String tag;


    /**
     * isTargetUrl needs both: the encoded path must equal adPath exactly, and the full URL text
     * must contain splashPathPart.
     */
    private String adPath = "/ads/getAd";
    private String splashPathPart = "/ads/getAd?slot=splash";

    @Override
    public void onSuccess(boolean success, HttpUrl url) {
        if (isTargetUrl(url)) {
            // A false here hides the detailed half of the report even after onCallStart.
            tracked = success;
        }
    }

    @Override
    public void onContentLength(long contentLength, HttpUrl url) {
        if (isTargetUrl(url)) {
            // This value becomes dnsStart: the start of dns_cost_time and the end of
            // task_cost_time in buildReport.
            dnsStart = contentLength;
        }
    }

    @Override
    public void onUploadStart(long uploadStart, HttpUrl url) {
        if (isTargetUrl(url)) {
            // dnsEnd ends dns_cost_time and starts tcp_cost_time.
            dnsEnd = uploadStart;
        }
    }

    @Override
    public void onRequestBodyEnd(long requestBodyEnd, HttpUrl url) {
        if (isTargetUrl(url)) {
            connectStart = requestBodyEnd;
        }
    }

    @Override
    public void onRead(long readBodyTime, HttpUrl url) {
        if (isTargetUrl(url)) {
            // connectEnd is shown only by toString and is not in the report.
            connectEnd = readBodyTime;
        }
    }

    @Override
    public void onTimeout(long timeOut, HttpUrl url) {
        if (isTargetUrl(url)) {
            // secureConnectStart ends tcp_cost_time and starts ssl_cost_time.
            secureConnectStart = timeOut;
        }
    }

    @Override
    public void onResponseHeadersEnd(long responseHeadersEnd, HttpUrl url) {
        if (isTargetUrl(url)) {
            // secureConnectEnd ends ssl_cost_time.
            secureConnectEnd = responseHeadersEnd;
        }
    }

    @Override
    public void onRetryStart(long retryStart, HttpUrl url) {
        if (isTargetUrl(url)) {
            // requestHeaderStart starts request_cost_time.
            requestHeaderStart = retryStart;
        }
    }

    @Override
    public void onWrite(long responseBodyStart, HttpUrl url) {
        if (isTargetUrl(url)) {
            requestHeaderEnd = responseBodyStart;
        }
    }

    @Override
    public void onConnectStart(long requestBodyStart, HttpUrl url) {
        if (isTargetUrl(url)) {
            this.requestBodyStart = requestBodyStart;
        }
    }

    @Override
    public void onRequestHeadersEnd(long requestBodyEnd, HttpUrl url) {
        if (isTargetUrl(url)) {
            // requestBodyEnd ends request_cost_time and starts first_pack_cost_time.
            this.requestBodyEnd = requestBodyEnd;
        }
    }

    @Override
    public void onResponseStart(long responseHeaderStart, HttpUrl url) {
        if (isTargetUrl(url)) {
            // responseHeaderStart ends first_pack_cost_time and starts response_header_cost_time.
            this.responseHeaderStart = responseHeaderStart;
        }
    }

    @Override
    public void onConnectEnd(long responseHeaderEnd, HttpUrl url) {
        if (isTargetUrl(url)) {
            this.responseHeaderEnd = responseHeaderEnd;
        }
    }

    @Override
    public void onDownloadProgress(long responseBodyStart, HttpUrl url) {
        if (isTargetUrl(url)) {
            // responseBodyStart and responseBodyEnd bound response_body_cost_time.
            this.responseBodyStart = responseBodyStart;
        }
    }

    @Override
    public void onResponseEnd(long responseBodyEnd, HttpUrl url) {
        if (isTargetUrl(url)) {
            this.responseBodyEnd = responseBodyEnd;
        }
    }

    @Override
    public void onRequestBodyStart(long connectionAcquired, HttpUrl url) {
        if (isTargetUrl(url)) {
            this.connectionAcquired = connectionAcquired;
        }
    }

    @Override
    public void onRedirect(long connectionReleased, HttpUrl url) {
        if (isTargetUrl(url)) {
            this.connectionReleased = connectionReleased;
        }
    }

    @Override
    public void onDownloadStart(long dataSize, HttpUrl url) {
        if (isTargetUrl(url)) {
            this.dataSize = dataSize;
        }
    }

    @Override
    public void onStatusCode(int statusCode, HttpUrl url) {
        if (isTargetUrl(url)) {
            // buildReport replaces this code whenever an exception is recorded.
            httpCode = statusCode;
        }
    }

    @Override
    public void onMessage(String message, HttpUrl url) {
        if (isTargetUrl(url)) {
            protocol = message;
        }
    }

    @Override
    public void onError(Exception e, HttpUrl url) {
        if (isTargetUrl(url)) {
            // onCallFailed can also set this field, and the later of the two wins.
            exception = e;
        }
    }

    public void setTag(String id) {
        this.tag = id;
    }

    @Override
    public void onCallStart(Call call) {
        // Records the start time, reopens the detailed report and keeps the full URL text for the
        // api entry.
        if (isTargetUrl(call.request().url())) {
            callStart = System.currentTimeMillis();
            tracked = true;
            apiUrl = call.request().url().toString();
        }
    }

    @Override
    public void onCallCancel(Call call) {
        if (isTargetUrl(call.request().url())) {
            // Cancellation is the only path here that sets callEnd.
            callEnded = true;
            callEnd = System.currentTimeMillis();
            httpDns = OkHttpDns.getInstance().isHttpDns();
        }
    }

    @Override
    public void onCallFailed(Call call, IOException e) {
        if (isTargetUrl(call.request().url())) {
            exception = e;
            httpDns = OkHttpDns.getInstance().isHttpDns();
            // Leaves callEnded unchanged, so cost_time is measured to this time unless a cancel
            // was seen.
            callFailedAt = System.currentTimeMillis();
        }
    }

    /**
     * The holder class creates the single instance when getInstance first touches it. Class
     * initialization makes that creation happen once.
     */
    private static class HttpChainAnalyzeHandler {
        public static final HttpChainAnalyze INSTANCE = new HttpChainAnalyze();
    }

    public static HttpChainAnalyze getInstance() {
        return HttpChainAnalyzeHandler.INSTANCE;
    }

    /**
     * Builds a new map on each call from the current field values. Any exception while filling it
     * is printed, and the entries added so far are returned.
     */
    public HashMap<String, Object> buildReport() {
        HashMap<String, Object> map = new HashMap<>();
        try {
            map.put("request_time", callStart);
            map.put("dns_cost_time", diffMillis(dnsStart, dnsEnd));
            map.put("tcp_cost_time", diffMillis(dnsEnd, secureConnectStart));
            map.put("ssl_cost_time", diffMillis(secureConnectStart, secureConnectEnd));
            // Gives the stack trace text of the recorded exception, or an empty string when there
            // is none.
            map.put("err_msg",Log.getStackTraceString(exception));
            // A recorded exception overrides the HTTP status: unknown host 901, connect failure
            // 902, timeout 903, TLS handshake 904, anything else 905.
            if (exception != null) {
                if (exception instanceof UnknownHostException) {
                    httpCode = 901;
                } else if (exception instanceof SocketTimeoutException) {
                    httpCode = 903;
                } else if (exception instanceof ConnectException) {
                    httpCode = 902;
                } else if (exception instanceof SSLHandshakeException) {
                    httpCode = 904;
                } else {
                    httpCode = 905;
                }
            }
            map.put("http_code", httpCode);
            if (tracked) {
                map.put("request_cost_time", diffMillis(requestHeaderStart, requestBodyEnd));
                map.put("first_pack_cost_time", diffMillis(requestBodyEnd, responseHeaderStart));
                map.put("response_body_cost_time", diffMillis(responseBodyStart, responseBodyEnd));
                map.put("response_header_cost_time", diffMillis(responseHeaderStart, responseHeaderEnd));
                // Measured from call start to the value stored by onContentLength.
                map.put("task_cost_time", diffMillis(callStart, dnsStart));

                // image download param
                map.put("image_download_cost_time", imageDownloadCost);
                map.put("image_size", imageSize);

                map.put("api", apiUrl);
                map.put("data_size", dataSize);
                map.put("protocol", protocol);
                map.put("is_http_dns", httpDns);

                // pre_ad_cost
                map.put("pre_ad_cost_time", diffMillis(preAdStart, preAdEnd));
                map.put("load_image_is_success", imageLoadSuccess);
                map.put("image_url", imageUrl);
                map.put("image_from_cache", imageFromCache);
                map.put("image_err_msg", TextUtils.isEmpty(imageErrorMsg) ? "" : imageErrorMsg);
                // Uses callFailedAt unless a cancel was seen. If neither end time was set,
                // diffMillis gives 0.
                if (!callEnded) {
                    map.put("cost_time", diffMillis(callStart, callFailedAt));
                } else {
                    map.put("cost_time", diffMillis(callStart, callEnd));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;

    }


    @Override
    public String toString() {
        return "request " +
                "------------------------------ >>> dns start------->>>" + diffMillis(callStart, dnsStart) + "\n" +
                "request" +
                "------------------------------ >>>dns end------->>>" + diffMillis(callStart, dnsEnd) + "\n" +
                "request" +
                "------------------------------connect >>>------->>>" + diffMillis(callStart, connectEnd) + "\n" +
                "request " +
                "------------------------------ssl >>>------->>>" + diffMillis(callStart, secureConnectEnd) + "\n" +
                "request" +
                "------------------------------connectionAcquired >>>------->>>" + diffMillis(callStart, connectionAcquired) + "\n" +
                "request " +
                "------------------------------request header >>>------->>>" + diffMillis(callStart, requestHeaderStart) + "\n" +
                "request " +
                "------------------------------header end >>> ------->>>" + diffMillis(callStart, requestHeaderEnd) + "\n" +
                "request " +
                "------------------------------request body >>> ------->>>" + diffMillis(callStart, requestBodyStart) + "\n" +
                "request " +
                "------------------------------body end >>>------->>>" + diffMillis(callStart, requestBodyEnd) + "\n" +
                "request " +
                "------------------------------response header >>>------->>>" + diffMillis(callStart, responseHeaderStart) + "\n" +
                "request " +
                "------------------------------header end>>>------->>>" + diffMillis(callStart, responseHeaderEnd) + "\n" +
                "request " +
                "------------------------------response body >>>------->>>" + diffMillis(callStart, responseBodyStart) + "\n" +
                "request " +
                "------------------------------body end >>>------->>>" + diffMillis(callStart, responseBodyEnd) + "\n" +
                "request" +
                "------------------------------connectionReleased >>>------->>>" + diffMillis(callStart, connectionReleased) + "\n" +
                "request " +
                "------------------------------all time >>>------->>>" + diffMillis(callStart, callEnd);
    }

    /**
     * Example: a URL with path "/ads/getAd" and query "slot=splash" matches; the same path with
     * "slot=popup" does not.
     */
    private boolean isTargetUrl(HttpUrl request) {
        String url = request.toString();
        if (!TextUtils.isEmpty(url)) {
            return url.contains(splashPathPart) && request.encodedPath().equals(adPath);
        }
        return false;
    }

    private long diffMillis(long start, long end) {
        // A missing start or an end before the start gives 0 instead of a negative or epoch-sized
        // value. Example: start 1000 and end 1250 give 250; start 1000 and end 900 give 0.
        if (start == 0 || end < start) {
            return 0;
        }
        return end - start;
    }
}
