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
        boolean checkPermission(String answer);

        Context getContext2();

        boolean getDarkEvnConfig();

        int getScanTimeoutDuration();

        void onCameraError();

        void onScanFailed();

        void showError();

        void showLoading();

        void hideLoading();

        void showToast();

        void onPreviewStarted();

        void onTorchOpened();

        void onTorchClosed();

        void enableTorch();

        void setScanCallback(IScanCallback scanCallback);

        void start();

        void stop();

        void startScan();
    }

    interface BasePresenter {
        void onCreate();

        void onStart();

        void onResume();

        void onPause();

        void onStop();

        void onRestart();

        void onDestroy();
    }
}
