/*
 * Runs SCAN_MA scanning through MPaasScanServiceImpl behind the IQrScanner interface. startScan
 * hands scanCallback to the camera handler, opens the camera and enables scanning. The service
 * then reports back through scanCallback, whose main-thread posts store the service id, attach the
 * preview texture, register the MA engine and set the scan region. Results from the cached engine
 * callback reach handleResult, which passes the text to the decoder callback and either leaves
 * scanning off or retries after a second. Proportion readings feed AutoZoomWorker, which calls
 * back into updateZoom.
 */
package com.zenvevel.scan.engine.zhifubao;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.BQCScanError;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanEngineService;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.impl.MaScanEngineServiceImpl;
import com.zenvevel.scan.engine.BaseScanner;
import com.zenvevel.scan.listeners.IDecoderCallback;
import com.zenvevel.scan.model.MPaasPreviewParam;
import com.zenvevel.scan.utils.QrScannerConstants;
import com.zenvevel.scan.utils.ScanType;

public class MPaasScanner extends BaseScanner implements AutoZoomWorker.IZoomCallback {

    private static final String TAG = "MPaasScanner";

    private Context context;

    private boolean scanning;

    private ScanType scanType;

    private MPaasScanServiceImpl scanService;

    private CameraHandler cameraHandler;

    /**
     * Set only in onServiceSetup and 0 before that, so a release in stopScan or destroy that runs
     * earlier passes 0.
     */
    private long serviceId;

    private Rect previewRect;

    private MPassEngineCallback engineCallback;

    /**
     * The error, preview-frame, parameter and proportion callbacks post through this main-looper
     * handler, so their work runs on the main thread, and stopScan and destroy clear everything
     * queued on it at once.
     */
    private Handler handler;

    private AutoZoomWorker zoomWorker;

    /**
     * Kept as one instance so handleResult can remove an earlier queued retry before it posts a
     * new one.
     */
    private Runnable enableScanTask;

    private BQCScanCallback scanCallback = new BQCScanCallback() {

        @Override
        public void onCameraReady() {

        }

        @Override
        public void onError(BQCScanError e) {
            log("onError() " + e.msg + ",error type ==" + e.errorType);
            // Moves the error report onto the main thread before the decoder callback sees it.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    IDecoderCallback callback = getDecoderCallback();
                    if (callback != null) {
                        callback.onDecodeError();
                    }
                }
            });
        }

        @Override
        public void onCameraAutoFocus(boolean support) {}

        @Override
        public void onOuterEnvDetected(boolean support) {}

        @Override
        public void onSurfaceAvaliable() {
            log("onSurfaceAvaliable");
            if (scanService != null) {
                cameraHandler.onSurfaceViewAvailable();
            }
        }

        @Override
        public void onCameraOpened() {
            log("onCameraOpened");
        }

        @Override
        public void onPreviewFrameShow() {
            log("onPreviewFrameShow");
            // The scan region is applied before onDecoderStart is reported, and both run on the
            // main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setupPreviewRect();
                    IDecoderCallback callback = getDecoderCallback();
                    if (callback != null) {
                        callback.onDecoderStart();
                    }
                }
            });
        }

        @Override
        public void onParametersSetted(final long id) {
            // onServiceSetup runs later on the main thread with the id captured here.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (scanService != null) {
                        onServiceSetup(id);
                    }
                }
            });
        }
    };

    public MPaasScanner(Context context) {
        handler = new Handler(Looper.getMainLooper());
        scanType = ScanType.SCAN_MA;
        this.context = context;
        zoomWorker = new AutoZoomWorker(this);
        enableScanTask = new Runnable() {
            @Override
            public void run() {
                enableScan();
            }
        };
        // The service and its camera handler are created once per scanner, and every later call
        // reuses cameraHandler.
        scanService = new MPaasScanServiceImpl();
        scanService.serviceInit();
        cameraHandler = scanService.getCameraHandler();
    }

    @Override
    public void startScan() {
        log("reScan ==");
        openCamera();
    }

    private void openCamera() {
        // init gives scanCallback to the camera handler before the camera opens, so the service
        // events that follow reach it.
        cameraHandler.init(context, scanCallback);
        startPreview();
    }

    private void startPreview() {
        log("startPreview");
        cameraHandler.openCamera();
        //根据规则，开启预览之后就可以开启扫描
        enableScan();
    }

    /**
     * Drops all pending main-thread work, including a queued enableScanTask, and turns scanning
     * off. The flag only adds the setTorch(false) call.
     */
    @Override
    public void stopScan(boolean torchOff) {
        log("stopScan ==");
        handler.removeCallbacksAndMessages(null);
        cameraHandler.closeCamera();
        disableScan();
        if (torchOff) {
            scanService.setTorch(false);
        }
        cameraHandler.release(serviceId);
    }

    private void enableScan() {
        log("enableScan==");
        // handleResult reads this flag, and a result that arrives while it is false stops the
        // scanner.
        scanning = true;
        scanService.setScanEnable(true);
    }

    private void disableScan() {
        log("disableScan==");
        scanning = false;
        scanService.setScanEnable(false);
    }

    @Override
    public void openTorch() {
        // Each torch call repeats init with scanCallback before setTorch, as openCamera does, so
        // it does not depend on startScan having run.
        cameraHandler.init(context, scanCallback);
        scanService.setTorch(true);
    }

    @Override
    public void closeTorch() {
        cameraHandler.init(context, scanCallback);
        scanService.setTorch(false);
    }

    @Override
    public void destroy() {
        log("destroy==");
        handler.removeCallbacksAndMessages(null);
        zoomWorker.cancel();
        cameraHandler.release(serviceId);
        scanService.serviceOut();
    }

    @Override
    public void stopScanWhenTimeout() {
        // Only turns scanning off, and the camera stays open and the handler queue is left as it
        // is.
        log("stopScanWhenTimeout==");
        disableScan();
    }

    @Override
    public void updateZoom(int step) {
        // Receives each step from AutoZoomWorker, for example 6, 12 ... 60 when maxZoom is 60, and
        // passes it straight to setZoom.
        log("updateZoom==");
        scanService.setZoom(step);
    }

    private void log(String msg) {
        if (QrScannerConstants.isDebugEnabled()) {
            Log.d(TAG, msg);
        }
    }

    private void registerEngine() {
        log("registerAllEngine");
        MaScanEngineService maScanEngineService = new MaScanEngineServiceImpl();
        // Registers the MA engine with the single cached engine callback, so its results and
        // proportions reach handleResult and the zoom worker.
        scanService.regScanEngine(ScanType.SCAN_MA.toBqcScanType(), maScanEngineService.getEngineClazz(), getEngineCallback(ScanType.SCAN_MA));
    }

    private void handleResult(MaScanResult result) {
        // A result that comes with no listener, or while scanning is off, makes the scanner stop
        // itself through stopScan(true).
        if (getDecoderCallback() == null || !scanning) {
            stopScan(true);
            return;
        }
        // An empty result returns with scanning still enabled.
        if (result == null || TextUtils.isEmpty(result.text)) {
            return;
        }
        boolean success = getDecoderCallback().handleScanResult(result.text);
        // Once the listener accepts a result, scanning stays off until startScan or onServiceSetup
        // enables it again.
        if (success) {
            disableScan();
        } else {
            // On a rejected result scanning pauses and resumes 1000 ms later, and removing the
            // queued task first leaves only one retry pending even when results arrive quickly.
            disableScan();
            handler.removeCallbacks(enableScanTask);
            handler.postDelayed(enableScanTask, 1000);
        }
    }

    private MPassEngineCallback getEngineCallback(ScanType scanType) {
        if (scanType == ScanType.SCAN_MA) {
            // The callback is built once and reused, so every registerEngine call passes the same
            // instance, and for a type other than SCAN_MA the cached value is returned, which may
            // be null.
            if (engineCallback != null) {
                return engineCallback;
            }

            engineCallback = new MPassEngineCallback() {
                @Override
                public void onGetMaProportion(final float proportion) {
                    log("The ma proportion is " + proportion);
                    // Posting makes adjustZoom and the worker's counters run on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            zoomWorker.adjustZoom(proportion);
                        }
                    });
                }

                @Override
                public void onResultMa(MaScanResult result) {
                    log("onResultMa ==" + result);
                    // Called directly on the thread the engine uses for results, not posted to the
                    // handler.
                    handleResult(result);
                }

                @Override
                public void onGetAvgGray(int gray) {
                    log("onGetAvgGray " + gray);
                }
            };
        }
        return engineCallback;
    }

    private void setupPreviewRect() {
        // The region is computed once and cached, and later calls reapply the same previewRect.
        if (previewRect == null) {
            Camera.Size previewSize = null;
            try {
                previewSize = scanService.getCamera().getParameters().getPreviewSize();
            } catch (Exception e) {
                //ignore
            }
            if (previewSize != null) {
                IDecoderCallback callback = getDecoderCallback();
                if (callback != null) {
                    // Without a decoder callback previewRect stays null, setScanRegion receives
                    // null, and the next call tries the computation again.
                    previewRect = callback.calculateMPaasPreviewRect(new MPaasPreviewParam(previewSize.width, previewSize.height));
                }
                scanService.setScanRegion(previewRect);
            }
        } else {
            scanService.setScanRegion(previewRect);
        }
    }

    private void onServiceSetup(long id) {
        log("onServiceSetup");
        serviceId = id;
        // setDecoderCallback passes the same surface, so it arrives whichever of the two runs first.
        if (getDecoderCallback() != null && getDecoderCallback().getPreviewEntity() != null) {
            scanService.setDisplay(getDecoderCallback().getPreviewEntity().textureView);
        }
        cameraHandler.onSurfaceViewAvailable();
        // 先注册一遍，扫码会要用到
        registerEngine();
        scanService.setScanType(scanType.toBqcScanType());
        //根据规则，开启预览之后就可以开启扫描
        enableScan();
    }

    @Override
    public void setDecoderCallback(IDecoderCallback callback) {
        super.setDecoderCallback(callback);
        if (scanService != null && callback != null && callback.getPreviewEntity() != null) {
            scanService.setDisplay(getDecoderCallback().getPreviewEntity().textureView);
        }
    }

    /**
     * Joins the two SDK callback interfaces so that one object can be passed to regScanEngine.
     */
    public interface MPassEngineCallback extends IOnMaSDKDecodeInfo, MaScanCallback {
    }
}
