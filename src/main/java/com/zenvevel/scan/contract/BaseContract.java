package com.zenvevel.scan.contract;

import android.content.Context;

import com.zenvevel.scan.listeners.IScanCallback;

/**
 * What a scan view and its presenter say to each other. BaseScanView and BaseScanPresenter
 * implement these; the engine-specific contracts extend them.
 */
public interface BaseContract {

    interface BaseView {
        /**
         * Hands a decoded text to the host; true when the host accepts it.
         */
        boolean handleScanResult(String answer);

        Context getContext();

        boolean getDarkEvnConfig();

        int getScanTimeoutDuration();

        void notifyTorchClosed();

        void notifyTorchOpened();

        void stopScanLineAnimation();

        void startScanLineAnimation();

        void notifyScanTimeout();

        void notifyScanError();

        void stopScanWhenTimeout();

        void openTorch();

        void closeTorch();

        void stopScan();

        void setScanCallback(IScanCallback scanCallback);

        void start();

        void stop();

        void startScan();
    }

    interface BasePresenter {
        void startScan();

        void openTorch();

        void stopScanWhenTimeout();

        void rescan();

        void closeTorch();

        void destroy();

        void stopScan();
    }
}
