/*
 * Stand-in for the Bestpay (翼支付) payment SDK class com.bestpay.app.PaymentTask, which no package
 * registry serves. Own code, written from the one caller (BestPayAdapter: new PaymentTask(activity).pay(json)).
 * There is no Bestpay app behind it: pay() opens nothing and nothing is paid, so no payment result
 * ever reaches the caller.
 */
package com.bestpay.app;

import android.app.Activity;

public class PaymentTask {
    private final Activity activity;

    public PaymentTask(Activity activity) {
        this.activity = activity;
    }

    public void pay(String orderJson) {
    }
}
