/*
 * Decodes QR codes from camera preview frames through CameraManager and QrDecoder. Opening and
 * closing the camera and decoding frames are all queued on one background executor, while preview
 * setup and result handling run on the main thread through UIHandler. setSurfaceHolder opens the
 * camera if needed, then openPreview sizes the preview, gets a decode rectangle from the decoder
 * callback and starts a loop. In that loop one frame is requested, decoded on the executor and its
 * result handled on the main thread, which then requests the next frame or stops the preview. The
 * previewReady and previewing flags let startScan, stopScan and the torch methods resume or end
 * that loop.
 */
package com.zenvevel.scan.engine.zxing;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.google.zxing.Result;
import com.zenvevel.scan.camera.CameraManager;
import com.zenvevel.scan.decoder.QrDecoder;
import com.zenvevel.scan.engine.BaseScanner;
import com.zenvevel.scan.listeners.IDecoderCallback;
import com.zenvevel.scan.listeners.ITorchCallback;
import com.zenvevel.scan.model.PreviewParams;
import com.zenvevel.scan.utils.QrScannerConstants;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZXingScanner extends BaseScanner {

    private static final int MSG_OPEN_PREVIEW = 0;
    private static final int MSG_DECODE_RESULT = 1;

    private Handler uiHandler;
    private CameraManager cameraManager;

    private QrPreviewCallback previewCallback;

    /**
     * True once openPreview has attached the display and got preview params, and turnOffTorch and
     * releaseCamera clear it, so the next startScan goes back through setSurfaceHolder and reopens
     * the camera.
     */
    private boolean previewReady;
    /**
     * Set when the decode loop starts and cleared by stopScan, and handleResult drops any result
     * that arrives while it is false, which ends the loop.
     */
    private boolean previewing;
    /**
     * Computed by the decoder callback on the first successful openPreview and never cleared here,
     * so later previews reuse the same rectangle.
     */
    private Rect decodeRect;
    private SurfaceHolder surfaceHolder;

    /**
     * One thread, so camera open and close jobs and decode jobs run one at a time in the order
     * they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public ZXingScanner(Context context) {
        //初始化二维码扫码SDK预览
        cameraManager = new CameraManager(context);
        previewCallback = new QrPreviewCallback(this);
        uiHandler = new UIHandler(this);
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        // When the camera is already open, openPreview runs at once on the calling thread, and
        // otherwise the camera opens on the executor and openPreview follows on the main thread
        // through MSG_OPEN_PREVIEW.
        if (isCameraOpened()) {
            openPreview();
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    openCamera();
                    uiHandler.sendEmptyMessage(MSG_OPEN_PREVIEW);
                }
            });
        }
    }

    private void openPreview() {
        try {
            cameraManager.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            log("setPreviewDisplay error");
            previewReady = false;
            notifyPreviewError();
            return;
        }
        // With no decoder callback the display is attached, but nothing starts and previewReady
        // keeps its earlier value.
        IDecoderCallback callback = getDecoderCallback();
        if (callback != null) {
            PreviewParams params = null;
            try {
                // params may still be null, because getPreviewParams returns null after an
                // IOException, and that case does not count as ready.
                params = getPreviewParams(surfaceHolder);
                previewReady = params != null;
            } catch (Exception e) {
                previewReady = false;
                log("getPreviewParams error");
            }
            if (previewReady) {
                if (decodeRect == null) {
                    decodeRect = callback.calculatePreviewRect(params);
                }
                // onDecoderStart is reported before the first frame is requested.
                callback.onDecoderStart();

                startPreviewAndDecode();
            } else {
                notifyPreviewError();
            }
        }
    }

    private void notifyPreviewError() {
        IDecoderCallback callback = getDecoderCallback();
        if (callback != null) {
            callback.onDecodeError();
        }
    }

    private void startPreviewAndDecode() {
        log("startPreviewAndDecode");
        previewing = true;
        cameraManager.startPreview();
        // Frames come one request at a time, and each later request is made by handleResult once
        // the previous frame's result is in.
        requestPreviewFrame();
    }

    @Override
    public void startScan() {
        log("reScan");
        // When the preview is ready only the preview and decode loop restart, otherwise the whole
        // setSurfaceHolder path runs again with the stored holder, and with no holder stored
        // nothing happens.
        if (previewReady) {
            startPreviewAndDecode();
        } else if (surfaceHolder != null) {
            setSurfaceHolder(surfaceHolder);
        }
    }

    @Override
    public void stopScan(boolean torchOff) {
        log("stopScan");
        // Drops any queued open-preview or decode-result message, and a decode already running on
        // the executor still posts its result, which handleResult ignores because previewing is
        // now false.
        uiHandler.removeCallbacksAndMessages(null);
        previewing = false;
        stopPreview();
        if (torchOff) {
            closeTorch();
        }
    }

    @Override
    public void turnOnTorch(final ITorchCallback callback) {
        // The callback is held weakly, so if it has been collected by the time a notify runs,
        // nothing is delivered.
        final WeakReference<ITorchCallback> callbackRef = new WeakReference<>(callback);
        if (!isCameraOpened()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The camera is opened here only for the torch, and on failure onError is
                    // posted in place of onTorchOpened.
                    boolean success = openCamera();
                    if (success) {
                        cameraManager.startTorchPreview();
                        notifyTorchOpened(callbackRef);
                    } else {
                        notifyTorchError(callbackRef);
                    }
                }
            });
        } else {
            cameraManager.startTorchPreview();
            notifyTorchOpened(callbackRef);
        }
    }

    private void notifyTorchError(final WeakReference<ITorchCallback> ref) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ref != null && ref.get() != null) {
                    ref.get().onError();
                }
            }
        });
    }

    /**
     * Each notify method posts to the main thread, so torch callbacks run there even when the
     * executor triggers them.
     */
    private void notifyTorchOpened(final WeakReference<ITorchCallback> ref) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ref != null && ref.get() != null) {
                    ref.get().onTorchOpened();
                }
            }
        });
    }

    private void notifyTorchClosed(final WeakReference<ITorchCallback> ref) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ref != null && ref.get() != null) {
                    ref.get().onTorchClosed();
                }
            }
        });
    }

    @Override
    public void turnOffTorch(final ITorchCallback callback) {
        final WeakReference<ITorchCallback> callbackRef = new WeakReference<>(callback);
        // Acts only when the camera is open, and otherwise the callback is never notified.
        if (isCameraOpened()) {
            // Cleared before the close is queued, so a startScan after this reopens the camera
            // through setSurfaceHolder.
            previewReady = false;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // On the executor the torch is turned off, then the camera is closed, then the
                    // close is reported, in that order.
                    cameraManager.disableTorch();
                    cameraManager.close();
                    notifyTorchClosed(callbackRef);
                }
            });
        }
    }

    @Override
    public void openTorch() {
        cameraManager.enableTorch();
    }

    @Override
    public void closeTorch() {
        cameraManager.closeFlashForCapture();
    }

    @Override
    public void destroy() {
        // The decoder callback is cleared first, so a non-empty decode result posted after this
        // finds no listener while previewing is still true, and handleResult only stops the
        // preview.
        super.destroy();
        releaseCamera();
        uiHandler.removeCallbacksAndMessages(null);
    }

    private void releaseCamera() {
        if (isCameraOpened()) {
            previewReady = false;
            // The close is queued behind any open or decode job already waiting on the executor.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    cameraManager.close();
                }
            });
        }
    }

    private boolean isCameraOpened() {
        return cameraManager.isOpen();
    }

    private boolean openCamera() {
        boolean success = true;
        try {
            cameraManager.open();
        } catch (Exception e) {
            // Any exception from open is reported as false and not rethrown.
            success = false;
        }
        return success;
    }

    private PreviewParams getPreviewParams(SurfaceHolder holder) {
        if (holder == null) {
            // openPreview catches this exception and reports it to the decoder callback as a
            // preview error.
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        PreviewParams result = null;
        try {
            Point size = cameraManager.configureAndGetPreviewSize(holder);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size.x, size.y, Gravity.CENTER);
            Point cameraSize = cameraManager.getCameraResolution();
            result = new PreviewParams(lp, cameraSize.y, cameraSize.x);
        } catch (IOException ioe) {
            // Returning null here also makes openPreview treat the preview as not ready.
            log("openDriverPreview error");
        }
        return result;
    }

    private void decodeFrame(byte[] data) {
        IDecoderCallback callback = getDecoderCallback();
        if (callback != null) {
            Camera.Size size = cameraManager.getCurrentPreviewSize();
            // With no callback or no preview size, no decode is queued and no further frame is
            // requested, so the loop stops at this point.
            if (size != null) {
                int previewW = size.width;
                int previewH = size.height;
                QrDecoder.DecodeParams params = new QrDecoder.DecodeParams(data, previewW, previewH, decodeRect);
                executor.execute(new DecoderRunnable(params));
            }
        }
    }

    private void stopPreview() {
        log("stopPreview");
        cameraManager.stopPreviewAndAutoFocus();
    }

    private void handleResult(Result rawResult) {
        // Results that arrive after stopScan are dropped without requesting a new frame.
        if (!previewing) {
            return;
        }
        IDecoderCallback callback = getDecoderCallback();
        // No text in this frame, so the loop keeps going with another frame.
        if (rawResult == null || TextUtils.isEmpty(rawResult.getText())) {
            requestPreviewFrame();
            return;
        }

        if (callback == null) {
            stopPreview();
            return;
        }

        boolean success = callback.handleScanResult(rawResult.getText());
        // An accepted result ends the loop, and a rejected one requests the next frame.
        if (success) {
            stopPreview();
        } else {
            requestPreviewFrame();
        }
    }

    private void requestPreviewFrame() {
        cameraManager.requestOneShotPreviewCallback(previewCallback);
    }

    /**
     * Reaches the scanner through a WeakReference, so frames that arrive after the scanner has
     * been collected are dropped.
     */
    private static class QrPreviewCallback implements Camera.PreviewCallback {

        private WeakReference<ZXingScanner> scannerRef;

        public QrPreviewCallback(ZXingScanner scanner) {
            scannerRef = new WeakReference<>(scanner);
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (scannerRef != null && scannerRef.get() != null) {
                scannerRef.get().decodeFrame(data);
            }
        }
    }

    /**
     * A main-looper handler that holds the scanner weakly and turns MSG_OPEN_PREVIEW and
     * MSG_DECODE_RESULT into openPreview and handleResult calls on the main thread.
     */
    private static class UIHandler extends Handler {

        private WeakReference<ZXingScanner> scannerRef;

        public UIHandler(ZXingScanner scanner) {
            super(Looper.getMainLooper());
            scannerRef = new WeakReference<>(scanner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (scannerRef == null || scannerRef.get() == null) {
                return;
            }

            switch (msg.what) {
                case MSG_OPEN_PREVIEW:
                    scannerRef.get().openPreview();
                    break;
                case MSG_DECODE_RESULT:
                    Result result = (Result) msg.obj;
                    scannerRef.get().handleResult(result);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the executor, decodes one frame with QrDecoder.getInstance() and sends the Result
     * back to the main thread even when it is null, so handleResult can request the next frame.
     */
    private class DecoderRunnable implements Runnable {

        private QrDecoder.DecodeParams params;

        public DecoderRunnable(QrDecoder.DecodeParams params) {
            this.params = params;
        }

        @Override
        public void run() {
            if (params != null) {
                Result rawResult = QrDecoder.getInstance().decodeFrame(params);
                Message msg = uiHandler.obtainMessage(MSG_DECODE_RESULT);
                msg.obj = rawResult;
                uiHandler.sendMessage(msg);
            }
        }
    }

    private void log(String msg) {
        if (QrScannerConstants.isDebugEnabled()) {
            Log.d("ZXingScanner", msg);
        }
    }
}
