/*
 * Host-facing controls of a scan view: lifecycle, scanning, torch, result callback and error
 * notice. BaseScanView implements it.
 */
package com.zenvevel.scan.views;

import com.zenvevel.scan.listeners.IScanCallback;

public interface IScan {
    void start();

    void stop();

    void startScan();

    void stopScan();

    void openTorch();

    void closeTorch();

    void setScanCallback(IScanCallback iScanCallback);

    void notifyScanError();
}
