/*
 * Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice / mascanengine), which no package
 * registry serves (its real scanner drives the camera and a native decoder).
 * Own code: the decoder's notices the caller implements: onGetMaProportion = code size in the frame
 * (for zoom), onGetAvgGray = average grey level.
 */
package com.alipay.mobile.mascanengine;

public interface IOnMaSDKDecodeInfo {
    void onGetMaProportion(float proportion);

    void onGetAvgGray(int averageGray);
}
