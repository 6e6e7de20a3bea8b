package com.zenvevel.scan.listeners;

/**
 * Callback reporting the torch status (open or close)
 */
public interface ITorchCallback {
    /**
     * Receives torch state changes from the scanner.
     */
    void onTorchOpened();

    void onTorchClosed();

    void onError();
}
