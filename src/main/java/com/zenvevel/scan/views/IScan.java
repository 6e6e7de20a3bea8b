package com.zenvevel.scan.views;

import com.zenvevel.scan.listeners.IScanCallback;

/**
 * Control surface of a scan view. BaseScanView routes each call to its presenter.
 */
public interface IScan {
    void start();

    void stop();

    void startScan();

    void enableTorch();

    void onTorchOpened();

    void onTorchClosed();

    void setScanCallback(IScanCallback iScanCallback);

    void showToast();
}
