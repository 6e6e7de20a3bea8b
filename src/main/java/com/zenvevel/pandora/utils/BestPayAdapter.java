/*
 * Starts a BestPay payment by passing the given JSON string to a PaymentTask created for the
 * activity.
 */
package com.zenvevel.pandora.utils;

import android.app.Activity;

import com.bestpay.app.PaymentTask;

public class BestPayAdapter {
    public static void pay(Activity activity, String backJson) {
        PaymentTask task = new PaymentTask(activity);
        task.pay(backJson);
    }
}
