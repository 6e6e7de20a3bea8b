/*
 * Holds the timestamps and outcome of one HTTP call and turns them into a JSON record tagged
 * "network", or into a readable timing dump. The caller fills the public fields directly. toJson
 * and toString derive durations from pairs of timestamps through costBetween, which yields 0 for
 * an unset or out-of-order pair. toJson also overwrites httpCode from the exception, so calling it
 * changes the object.
 */
package com.selvania.analytics.sdk.bean;

import android.util.Log;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkPerformanceLog implements IPerformanceLog {

    private static final String TYPE_NAME = "network";

    /**
     * When true, toJson adds request, first-data, response and total costs plus api, size,
     * protocol and the HTTP DNS flag.
     */
    public boolean isDetailed;
    public int httpCode;
    public long dataSize;
    public String protocol;
    public long dnsStart;//DNS start time
    public long dnsEnd;//DNS end time
    public long callStart;//request start time
    public long callEnd;//request end time
    public long connectStart;//TCP connection start time
    public long sslEnd;//SSL connection end time
    public long requestHeaderStart;//request header start time
    public long requestHeaderEnd;//request header end time
    public long requestBodyStart;//request body start time
    public long requestBodyEnd;//request body end time
    public long responseHeaderStart;//response header start time
    public long responseHeaderEnd;//response header end time
    public long responseBodyStart;//response body start time
    public long responseBodyEnd;//response body end time
    /**
     * End point of cost_time unless useTotalTime selects callEnd instead.
     */
    public long responseEnd;
    public long connectionAcquired;
    public long connectionReleased;
    public long tlsStart;
    public long connectEnd;
    /**
     * Chooses callEnd rather than responseEnd as the end of cost_time.
     */
    public boolean useTotalTime;
    public String apiName;
    public boolean isHttpDns;
    /**
     * When non-null, toJson replaces httpCode with a local code from 901 to 905 by exception
     * class.
     */
    public Exception exception;

    @Override
    public String getLogType() {
        return TYPE_NAME;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try{
            json.put("request_time", callStart);
            // dns_cost_time runs from callStart, not dnsStart, so it includes time before the
            // lookup; e.g. callStart 1000 and dnsEnd 1040 give 40, while dnsEnd 0 gives 0 and then
            // tcp_cost_time is also 0 because its start is 0.
            json.put("dns_cost_time",costBetween(callStart, dnsEnd));
            json.put("tcp_cost_time",costBetween(dnsEnd, connectEnd));
            json.put("ssl_cost_time",costBetween(connectEnd, sslEnd));
            // err_msg is written before the null check, so the key is present even with no
            // exception.
            json.put("err_msg", Log.getStackTraceString(exception));
            // The mapped code is stored back into the field, so later reads of httpCode see it;
            // any exception class not listed becomes 905.
            if (exception!=null){
                if (exception instanceof UnknownHostException){
                    httpCode = 901;
                }else if (exception instanceof SocketTimeoutException){
                    httpCode = 903;
                }else if (exception instanceof ConnectException){
                    httpCode = 902;
                }else if (exception instanceof SSLHandshakeException){
                    httpCode = 904;
                } else {
                    httpCode = 905;
                }
            }
            json.put("http_code", httpCode);

            if (isDetailed){
                json.put("request_cost_time",costBetween(requestHeaderStart, requestBodyEnd));
                // first_data_cost_time is 0 whenever sslEnd is 0, since costBetween treats a zero
                // start as unset.
                json.put("first_data_cost_time", costBetween(sslEnd, requestHeaderStart));
                json.put("response_cost_time",costBetween(responseHeaderStart, responseBodyEnd));
                json.put("api", apiName);
                json.put("data_size", dataSize);
                json.put("protocol", protocol);
                json.put("is_http_dns", isHttpDns);
                if (!useTotalTime){
                    //cost time = request start -> response end
                    json.put("cost_time",costBetween(callStart, responseEnd));
                }else {
                    json.put("cost_time",costBetween(callStart, callEnd));
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getContent() {
        return toString();
    }

    @Override
    public String toString() {
        // Every line is an offset from callStart, so values are cumulative rather than per phase.
        return "request ------------------------------ >>> dns start------->>>"
                + costBetween(callStart,dnsStart)
                +"\nrequest------------------------------ >>>dns end------->>>"
                + costBetween(callStart,dnsEnd)
                +"\nrequest------------------------------connect >>>------->>>"
                + costBetween(callStart,connectStart)
                + "\nrequest ------------------------------ssl >>>------->>>" + costBetween(callStart,sslEnd)
                + "\nrequest------------------------------connectionAcquired >>>------->>>" + costBetween(callStart, connectionAcquired)
                + "\nrequest ------------------------------request header >>>------->>>" + costBetween(callStart, requestHeaderStart)
                + "\nrequest ------------------------------header end >>> ------->>>" + costBetween(callStart, requestHeaderEnd)
                + "\nrequest ------------------------------request body >>> ------->>>" + costBetween(callStart, requestBodyStart)
                + "\nrequest ------------------------------body end >>>------->>>" + costBetween(callStart, requestBodyEnd)
                + "\nrequest ------------------------------response header >>>------->>>" + costBetween(callStart, responseHeaderStart)
                + "\nrequest ------------------------------header end>>>------->>>" + costBetween(callStart, responseHeaderEnd)
                + "\nrequest ------------------------------response body >>>------->>>" + costBetween(callStart, responseBodyStart)
                + "\nrequest ------------------------------body end >>>------->>>" + costBetween(callStart, responseBodyEnd)
                + "\nrequest------------------------------connectionReleased >>>------->>>" + costBetween(callStart, connectionReleased)
                + "\nrequest ------------------------------all time >>>------->>>" + costBetween(callStart, callEnd);
    }

    /**
     * Returns end minus start only when start is set and end is not earlier, e.g. (1000, 1250)
     * gives 250, while (1000, 0) and (0, 500) give 0.
     */
    private long costBetween(long start, long end){
        if (start !=0 && end >= start){
            return end - start;
        }
        return 0;
    }

}
