/*
 * Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice / mascanengine), which no package
 * registry serves (its real scanner drives the camera and a native decoder).
 * Own code, written from the one caller (MPaasScanner): init(context, callback), openCamera(),
 * onSurfaceViewAvailable(), closeCamera(), release(pipeId). There is no camera here: init reports
 * BQCScanError CAMERA_OPEN_FAILED to the callback, and nothing else happens.
 */
package com.alipay.mobile.bqcscanservice;

import android.content.Context;

public class CameraHandler {
    private BQCScanCallback callback;

    public void init(Context context, BQCScanCallback callback) {
        this.callback = callback;
        if (callback != null) {
            callback.onError(new BQCScanError(BQCScanError.CAMERA_OPEN_FAILED, "camera not available"));
        }
    }

    public void openCamera() {
    }

    public void onSurfaceViewAvailable() {
    }

    public void closeCamera() {
    }

    public void release(long pipeId) {
        callback = null;
    }
}
