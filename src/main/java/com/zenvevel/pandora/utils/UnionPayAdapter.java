/*
 * Thin wrappers that start a UnionPay payment, query secure element pay info, or start a secure
 * element payment through UPPayAssistEx. Both start calls pass the release environment constant
 * and null for the second and third arguments.
 */
package com.zenvevel.pandora.utils;

import android.app.Activity;

import com.zenvevel.pandora.R;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

public class UnionPayAdapter {

    private static final String PAY_ENV_RELEASE = "00";
    private static final String PAY_ENV_TEST = "01";

    public static void startPay(Activity activity, String tn) {
        String pay_env = PAY_ENV_RELEASE;
        int result = UPPayAssistEx.startPay(activity, null, null, tn, pay_env);
        // Only a result of 0 shows the toast; any other result is ignored here.
        if(result == 0){
            WindowUtils.showToast(R.string.pandora_plugin_installed_starting);
        }
    }

    public static void querySEPayInfo(Activity activity, UPQuerySEPayInfoCallback callback) {
        UPPayAssistEx.getSEPayInfo(activity, callback);
    }

    public static void startSEPay(Activity activity, String tn, String seInfo) {
        String pay_env = PAY_ENV_RELEASE;
        UPPayAssistEx.startSEPay(activity, null, null, tn, pay_env,seInfo);
    }
}
