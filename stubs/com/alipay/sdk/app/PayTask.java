/*
 * Stand-in for the Alipay SDK's order payment (com.alipay.sdk.app.PayTask). The served alipaysdk-android
 * AAR holds a PayTask that opens the Alipay app or its H5 cashier; this copy is built instead of the AAR's
 * class (same name, compiled over it). Own code, written from the one caller (pandora AlipayAdapter:
 * new PayTask(activity).payV2(orderInfo, true), reading "resultStatus" and "memo"). There is no Alipay
 * behind it: nothing is paid, and every payment answers the user-cancelled status (6001), never 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The status Alipay reports when the order was not paid because the payment was left. */
    static final String NOT_PAID = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", NOT_PAID);
        result.put("memo", "未支付");
        result.put("result", "");
        return result;
    }
}
