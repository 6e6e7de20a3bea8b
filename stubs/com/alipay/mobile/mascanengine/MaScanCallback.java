/*
 * Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice / mascanengine), which no package
 * registry serves (its real scanner drives the camera and a native decoder).
 * Own code: the decoder's result, handed to the caller's implementation.
 */
package com.alipay.mobile.mascanengine;

public interface MaScanCallback {
    void onResultMa(MaScanResult result);
}
