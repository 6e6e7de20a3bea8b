/*
 * Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice / mascanengine), which no package
 * registry serves (its real scanner drives the camera and a native decoder).
 * Own code: the decoder's notices, under the obfuscated names the caller implements:
 * 苹果(float) = code size in the frame (for zoom), 苹果(int) = average grey level.
 */
package com.alipay.mobile.mascanengine;

public interface IOnMaSDKDecodeInfo {
    void 苹果(float proportion);

    void 苹果(int averageGray);
}
