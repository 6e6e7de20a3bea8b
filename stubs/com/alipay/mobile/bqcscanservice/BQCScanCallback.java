/*
 * Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice / mascanengine), which no package
 * registry serves (its real scanner drives the camera and a native decoder).
 * Own code, written from the caller's anonymous implementation, which overrides every callback; it
 * ignores onCameraReady, onCameraAutoFocus and onOuterEnvDetected.
 */
package com.alipay.mobile.bqcscanservice;

public interface BQCScanCallback {
    void onCameraReady();

    void onError(BQCScanError error);

    void onCameraAutoFocus(boolean success);

    void onOuterEnvDetected(boolean shouldShow);

    void onSurfaceAvaliable();

    void onCameraOpened();

    void onPreviewFrameShow();

    void onParametersSetted(long pipeId);
}
