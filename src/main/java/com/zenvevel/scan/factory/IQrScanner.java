package com.zenvevel.scan.factory;

import android.view.SurfaceHolder;

import com.zenvevel.scan.listeners.IDecoderCallback;
import com.zenvevel.scan.listeners.ITorchCallback;

/**
 * Interface for quick response code scanner
 */
public interface IQrScanner {
    /**
     * Turn the torch on while scanning
     */
    void openTorch();

    /**
     * Set the surface holder to display the preview
     */
    void setSurfaceHolder(SurfaceHolder surfaceHolder);

    /**
     * Close the scanner
     */
    void closeScanner();

    /**
     * Turn the torch off while scanning
     */
    void closeTorch();

    /**
     * Turn the torch off and close the camera, telling the callback
     */
    void turnOffTorch(ITorchCallback callback);

    /**
     * Open the camera if needed and turn the torch on, telling the callback
     */
    void turnOnTorch(ITorchCallback torchCallback);

    /**
     * Set Decoder callback
     */
    void setDecoderCallback(IDecoderCallback decoderCallback);

    /**
     * Start to scan
     */
    void startScan();

    /**
     * Release the camera and the related resources
     */
    void destroy();

    /**
     * Stop scanning when the scan timed out
     */
    void stopScanWhenTimeout();

    /**
     * Stop scanning, and also turn the torch off if torchOff is true
     */
    void stopScan(boolean torchOff);
}
