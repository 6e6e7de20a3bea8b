/*
 * Connects to outside payment apps. payWithAlipay runs an Alipay SDK payment and reports the
 * outcome on the main thread. openUriWithCallback parks one callback in a static slot, which
 * deliverResult later fires with the returned uri.
 */
package com.zenvevel.pandora.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alipay.sdk.app.PayTask;
import com.zenvevel.pandora.R;
import com.zenvevel.pandora.common.Callback;

import java.util.Map;

public class AlipayAdapter {
    private static Callback<Uri> pendingCallback;

    public static void payWithAlipay(final Activity activity, final String orderInfo, final Runnable successAction) {
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the payment flow ends, so it runs inside the posted runnable
                // and only UI work goes through runOnMainThread.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                String status = result.get("resultStatus");
                // Only status "9000" counts as success; any other or missing status shows the
                // failure tip followed by the SDK's memo text.
                if ("9000".equals(status)) {
                    RxSchedulers.runOnMainThread(successAction);
                } else {
                    final String memo = result.get("memo");
                    RxSchedulers.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            WindowUtils.showToast(activity.getString(R.string.pay_failure_tip) + "：" + memo);
                        }
                    });
                }
            }
        });
    }

    // Opens the url in an external app and keeps the callback until the result uri is delivered.
    public static void openUriWithCallback(Context context, String url, Callback<Uri> callback) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);

            // The callback is stored only once startActivity succeeds, and a later call replaces
            // it; when no app can open the url, the toast shows and any earlier callback stays in
            // place.
            pendingCallback = callback;
        } catch (ActivityNotFoundException e) {
            WindowUtils.showToast(context.getString(R.string.no_alipay_tip));
        }
    }

    public static void deliverResult(Uri uri) {
        if (pendingCallback != null) {
            pendingCallback.onResult(uri);
            // Clearing the slot after the call makes each callback fire at most once.
            pendingCallback = null;
        }
    }
}
