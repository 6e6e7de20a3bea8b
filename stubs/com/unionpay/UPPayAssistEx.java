/*
 * Stand-in for the UnionPay payment SDK (com.unionpay.UPPayAssistEx), which no package registry serves.
 * Own code, written from the one caller (UnionPayAdapter). There is no UnionPay payment plugin behind it:
 * nothing is paid and no payment screen opens. startPay / startSEPay answer PLUGIN_NOT_FOUND (the caller
 * shows its "starting" toast only for 0), and the secure-element query answers onError.
 */
package com.unionpay;

import android.content.Context;

public final class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    private UPPayAssistEx() {
    }

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }

    public static int startSEPay(Context context, String spId, String sysProvider, String orderInfo, String mode,
                                 String seType) {
        return PLUGIN_NOT_FOUND;
    }

    public static int getSEPayInfo(Context context, UPQuerySEPayInfoCallback callback) {
        if (callback != null) {
            callback.onError(null, null, String.valueOf(PLUGIN_NOT_FOUND), "UnionPay is not available");
        }
        return PLUGIN_NOT_FOUND;
    }
}
