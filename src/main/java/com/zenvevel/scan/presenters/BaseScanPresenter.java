/*
 * Drives one scanner engine for a scan view and acts as that engine's decoder callback. The start
 * paths (rescan, startWithHolder) start the scan-line animation and a timeout timer, then attach
 * this presenter as the callback; the stop paths cancel the timer, stop the animation and detach
 * it. A result cancels the timer, and the host's verdict decides whether the animation stops or
 * the timeout restarts. When the view allows it, decoder start launches light sensing that opens
 * the torch in the dark. initScanner must run, and getView must return a view, before any other
 * method, because scanner and view are used without null checks.
 */
package com.zenvevel.scan.presenters;

import android.graphics.Rect;
import android.os.CountDownTimer;
import android.view.SurfaceHolder;

import com.zenvevel.scan.camera.AutoFlashKit;
import com.zenvevel.scan.contract.BaseContract;
import com.zenvevel.scan.factory.IQrScanner;
import com.zenvevel.scan.factory.QrScannerFactory;
import com.zenvevel.scan.listeners.IDecoderCallback;
import com.zenvevel.scan.model.MPaasPreviewParam;
import com.zenvevel.scan.model.PreviewEntity;
import com.zenvevel.scan.model.PreviewParams;

public abstract class BaseScanPresenter implements BaseContract.BasePresenter, IDecoderCallback {
    /**
     * Tick interval for the timeout timer; onTick does nothing, so only onFinish matters.
     */
    private static final int DEFAULT_DELAY_MS = 1000;
    private CountDownTimer timeoutTimer;
    private AutoFlashKit autoFlashKit;
    private IQrScanner scanner;

    /**
     * Subclass constructors call this after assigning their view, because the factory needs
     * getView().getContext().
     */
    protected void initScanner(int type) {
        scanner = new QrScannerFactory(getView().getContext()).createScannerOfType(type);
        scanner.setDecoderCallback(this);
    }

    @Override
    public void stopScan(){
        cancelTimeoutTimer();
        getView().stopScanLineAnimation();
        // Detached before stopping; rescan and startWithHolder attach it again.
        scanner.setDecoderCallback(null);
        scanner.stopScan(true);
    }

    @Override
    public void rescan() {
        getView().startScanLineAnimation();
        startTimeoutTimer();
        scanner.setDecoderCallback(this);
        scanner.startScan();
    }

    @Override
    public void stopScanWhenTimeout() {
        cancelTimeoutTimer();
        getView().stopScanLineAnimation();
        scanner.setDecoderCallback(null);
        scanner.stopScanWhenTimeout();
    }


    protected void startWithHolder(SurfaceHolder holder) {
        startTimeoutTimer();
        getView().startScanLineAnimation();
        scanner.setDecoderCallback(this);
        scanner.setSurfaceHolder(holder);
    }

    /**
     * The timer stays cancelled while the host decides. True stops the animation, and false starts
     * a fresh full-length timeout, for example another 30000 ms with the view's default.
     */
    @Override
    public boolean handleScanResult(String answer) {
        cancelTimeoutTimer();
        boolean isValidCallback = getView().handleScanResult(answer);
        if (isValidCallback) {
            getView().stopScanLineAnimation();
        } else {
            startTimeoutTimer();
        }
        return isValidCallback;
    }

    /**
     * Engine-neutral defaults; MPaasScanPresenter and ZXingScanPresenter override the ones their
     * engine uses.
     */
    @Override
    public PreviewEntity getPreviewEntity() {
        return null;
    }

    @Override
    public Rect calculateMPaasPreviewRect(MPaasPreviewParam params) {
        return null;
    }

    @Override
    public Rect calculatePreviewRect(PreviewParams params) {
        return null;
    }

    @Override
    public void adjustPreviewTransform() {

    }

    /**
     * Stops the timer and animation and tells the host, but makes no call on the scanner.
     */
    @Override
    public void onDecodeError() {
        cancelTimeoutTimer();
        getView().stopScanLineAnimation();
        getView().notifyScanError();
    }

    @Override
    public void openTorch() {
        scanner.openTorch();
        getView().notifyTorchOpened();
    }

    @Override
    public void destroy() {
        if (autoFlashKit != null) {
            autoFlashKit.stop();
        }
        cancelTimeoutTimer();
        scanner.destroy();
    }

    @Override
    public void onDecoderStart() {
        startAutoFlash();
    }

    @Override
    public void closeTorch() {
        scanner.closeTorch();
        getView().notifyTorchClosed();
    }

    public void openTorchInDarkEnv() {
        scanner.openTorch();
        getView().notifyTorchOpened();
    }

    /**
     * Runs only when the view's dark-environment setting is true; the kit is created once and
     * restarted on each decoder start.
     */
    private void startAutoFlash() {
        if (getView().getDarkEvnConfig()) {
            if (autoFlashKit == null) {
                autoFlashKit = new AutoFlashKit(getView().getContext());
            }
            autoFlashKit.start(new AutoFlashKit.Listener() {
                @Override
                public boolean onLuxChanged(Boolean isDark, float lux) {
                    if (isDark) {
                        openTorchInDarkEnv();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * Cancelling first keeps at most one timer pending; the duration is read from the view again
     * on every start.
     */
    private void startTimeoutTimer() {
        cancelTimeoutTimer();
        int timeoutDuration = getView().getScanTimeoutDuration();
        timeoutTimer = new CountDownTimer(timeoutDuration, DEFAULT_DELAY_MS) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // onTimeout releases the scanner before the host is told through notifyScanTimeout.
                onTimeout();
                getView().notifyScanTimeout();
            }
        };
        timeoutTimer.start();
    }

    /**
     * Same steps as stopScanWhenTimeout, plus stopping the light sensor; it is called from the
     * timer's onFinish.
     */
    private void onTimeout(){
        if (autoFlashKit != null) {
            autoFlashKit.stop();
        }
        cancelTimeoutTimer();
        getView().stopScanLineAnimation();
        scanner.setDecoderCallback(null);
        scanner.stopScanWhenTimeout();
    }

    private void cancelTimeoutTimer() {
        if (timeoutTimer != null)
            timeoutTimer.cancel();
    }

    public abstract BaseContract.BaseView getView();
}
