/*
 * Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice / mascanengine), which no package
 * registry serves (its real scanner drives the camera and a native decoder).
 * Own code, written from the one caller (MPaasScanner), which uses the obfuscated names:
 * 苹果(context, callback) = open the camera, 杏子() = start the preview, 槟榔() = configure after the
 * surface is ready, 香蕉() = stop the preview, 苹果(serviceId) = release. There is no camera here:
 * opening it reports BQCScanError CAMERA_OPEN_FAILED to the callback, and nothing else happens.
 */
package com.alipay.mobile.bqcscanservice;

import android.content.Context;

public class CameraHandler {
    private BQCScanCallback callback;

    public void 苹果(Context context, BQCScanCallback callback) {
        this.callback = callback;
        if (callback != null) {
            callback.苹果(new BQCScanError(BQCScanError.CAMERA_OPEN_FAILED, "camera not available"));
        }
    }

    public void 杏子() {
    }

    public void 槟榔() {
    }

    public void 香蕉() {
    }

    public void 苹果(long serviceId) {
        callback = null;
    }
}
