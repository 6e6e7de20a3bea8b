/*
 * Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice / mascanengine), which no package
 * registry serves (its real scanner drives the camera and a native decoder).
 * Own code, written from the one caller (MPaasScanner), which reads the fields msg (the message) and
 * errorType (the error type).
 */
package com.alipay.mobile.bqcscanservice;

public class BQCScanError {
    public static final int CAMERA_OPEN_FAILED = 1;

    public final int errorType;
    public final String msg;

    public BQCScanError(int type, String message) {
        this.errorType = type;
        this.msg = message;
    }
}
