/*
 * Stand-in for the UnionPay payment SDK (com.unionpay.UPPayAssistEx), which no package registry serves.
 * Own code, written from the project's anonymous implementation in ShopFragment.
 */
package com.unionpay;

import android.os.Bundle;

public interface UPQuerySEPayInfoCallback {
    void onResult(String seName, String seType, int status, Bundle extras);

    void onError(String seName, String seType, String errorCode, String errorDesc);
}
