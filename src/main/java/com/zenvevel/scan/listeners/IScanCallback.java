package com.zenvevel.scan.listeners;

/**
 * Callback to let the host class know how the scan result going
 */
public interface IScanCallback{
    void onTorchClosed();

    void onTorchOpened();

    void onScanTimeout();

    /**
     * The returned flag decides whether the scan line stops or the timeout restarts.
     */
    boolean onScanSucceed(String result);

    void onScanError();

}
