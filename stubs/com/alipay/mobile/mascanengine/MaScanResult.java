/*
 * Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice / mascanengine), which no package
 * registry serves (its real scanner drives the camera and a native decoder).
 * Own code, written from the one caller, which reads the decoded text from the obfuscated field 杏子.
 */
package com.alipay.mobile.mascanengine;

public class MaScanResult {
    public final String 杏子;

    public MaScanResult(String text) {
        this.杏子 = text;
    }

    @Override
    public String toString() {
        return String.valueOf(杏子);
    }
}
