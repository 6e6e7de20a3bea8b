/*
 * Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice / mascanengine), which no package
 * registry serves (its real scanner drives the camera and a native decoder).
 * Own code, written from the one caller (MPaasScanner): serviceInit, getCameraHandler, setScanEnable,
 * setTorch, serviceOut, setZoom, setDisplay (the preview surface), setScanRegion, setScanType,
 * regScanEngine (a decoder engine per scan type) and getCamera (the open Camera: none here, null).
 * With no camera, no frame is ever decoded.
 */
package com.alipay.mobile.bqcscanservice.impl;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.TextureView;

import com.alipay.mobile.bqcscanservice.CameraHandler;

import java.util.HashMap;
import java.util.Map;

public class MPaasScanServiceImpl {
    private CameraHandler cameraHandler;
    private boolean scanEnabled;
    private boolean torchOn;
    private int zoomStep;
    private Rect scanRegion;
    private TextureView display;
    private String scanType;
    private final Map<String, Object> engines = new HashMap<>();

    public void serviceInit() {
        cameraHandler = new CameraHandler();
    }

    public CameraHandler getCameraHandler() {
        if (cameraHandler == null) {
            cameraHandler = new CameraHandler();
        }
        return cameraHandler;
    }

    public void setScanEnable(boolean enable) {
        scanEnabled = enable;
    }

    public void setTorch(boolean on) {
        torchOn = on;
    }

    public void serviceOut() {
        scanEnabled = false;
        engines.clear();
    }

    public void setZoom(int step) {
        zoomStep = step;
    }

    public void setDisplay(TextureView view) {
        display = view;
    }

    public void setScanRegion(Rect region) {
        scanRegion = region;
    }

    public void setScanType(String type) {
        scanType = type;
    }

    public void regScanEngine(String type, Class<?> engineClass, Object engineCallback) {
        engines.put(type, engineCallback);
    }

    public Camera getCamera() {
        return null;
    }
}
