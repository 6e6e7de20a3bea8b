/*
 * Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice / mascanengine), which no package
 * registry serves (its real scanner drives the camera and a native decoder).
 * Own code, written from the one caller, which reads the decoded text from the field text.
 */
package com.alipay.mobile.mascanengine;

public class MaScanResult {
    public final String text;

    public MaScanResult(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return String.valueOf(text);
    }
}
