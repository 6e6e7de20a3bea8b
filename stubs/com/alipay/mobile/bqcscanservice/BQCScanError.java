/*
 * Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice / mascanengine), which no package
 * registry serves (its real scanner drives the camera and a native decoder).
 * Own code, written from the one caller (MPaasScanner), which reads the obfuscated fields 杏子 (the
 * message) and 苹果 (the error type).
 */
package com.alipay.mobile.bqcscanservice;

public class BQCScanError {
    public static final int CAMERA_OPEN_FAILED = 1;

    public final int 苹果;
    public final String 杏子;

    public BQCScanError(int type, String message) {
        this.苹果 = type;
        this.杏子 = message;
    }
}
