/*
 * A process-wide singleton that wraps each outcome in a JSON string with resultCode, resultMsg and
 * resultData and hands it to a single registered ResultListener. The callbacks in this package
 * report through it.
 */
package com.unicom.xiaowo.login.callback;

import com.unicom.xiaowo.login.ResultListener;

import org.json.JSONObject;

public class ResultDispatcher {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ResultDispatcher instance = null;

    private ResultDispatcher() {
    }

    public static ResultDispatcher getInstance() {
        if (instance == null) {
            synchronized (ResultDispatcher.class) {
                if (instance == null) {
                    instance = new ResultDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Must be set through setListener before any notify call. With no listener, the
     * NullPointerException is swallowed and the result is lost.
     */
    private ResultListener listener;

    public final void setListener(ResultListener resultListener) {
        this.listener = resultListener;
    }

    public final void notifyFailure(String resultMsg) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Failure uses resultCode 1 with an empty resultData; success uses 0.
            jsonObject.put("resultCode", 1);
            jsonObject.put("resultMsg", resultMsg);
            jsonObject.put("resultData", "");
            listener.onResult(jsonObject.toString());
        } catch (Exception ignore) {
        }
    }

    public final void notifySuccess(String resultMsg, String resultData) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("resultCode", 0);
            jsonObject.put("resultMsg", resultMsg);
            // resultData must be a JSON object string. If it fails to parse, the exception is
            // swallowed and nothing reaches the listener.
            jsonObject.put("resultData", new JSONObject(resultData));
            listener.onResult(jsonObject.toString());
        } catch (Exception ignore) {
        }
    }
}
