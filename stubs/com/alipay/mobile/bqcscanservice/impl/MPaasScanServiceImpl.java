/*
 * Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice / mascanengine), which no package
 * registry serves (its real scanner drives the camera and a native decoder).
 * Own code, written from the one caller (MPaasScanner), which uses the obfuscated names:
 * 椰子() = set up, 樱桃() = its CameraHandler, 苹果(boolean) = scanning on/off, 杏子(boolean) = stop
 * (the flag: at once), 金桔() = tear down, 苹果(int) = zoom step, 苹果(Rect) = scan region,
 * 苹果(scanType) = scan type, 苹果(scanType, engine, callback) = register a decoder engine,
 * 黑莓() = the open Camera (none here: null). With no camera, no frame is ever decoded.
 */
package com.alipay.mobile.bqcscanservice.impl;

import android.graphics.Rect;
import android.hardware.Camera;

import com.alipay.mobile.bqcscanservice.CameraHandler;

import java.util.HashMap;
import java.util.Map;

public class MPaasScanServiceImpl {
    private CameraHandler cameraHandler;
    private boolean scanEnabled;
    private int zoomStep;
    private Rect scanRegion;
    private String scanType;
    private final Map<String, Object> engines = new HashMap<>();

    public void 椰子() {
        cameraHandler = new CameraHandler();
    }

    public CameraHandler 樱桃() {
        if (cameraHandler == null) {
            cameraHandler = new CameraHandler();
        }
        return cameraHandler;
    }

    public void 苹果(boolean enable) {
        scanEnabled = enable;
    }

    public void 杏子(boolean immediately) {
        scanEnabled = false;
    }

    public void 金桔() {
        scanEnabled = false;
        engines.clear();
    }

    public void 苹果(int step) {
        zoomStep = step;
    }

    public void 苹果(Rect region) {
        scanRegion = region;
    }

    public void 苹果(String type) {
        scanType = type;
    }

    public void 苹果(String type, Class<?> engineClass, Object engineCallback) {
        engines.put(type, engineCallback);
    }

    public Camera 黑莓() {
        return null;
    }
}
