package com.zenvevel.scan.factory;

import android.view.SurfaceHolder;

import com.zenvevel.scan.listeners.IDecoderCallback;
import com.zenvevel.scan.listeners.ITorchCallback;

/**
 * Interface for quick response code scanner
 */
public interface IQrScanner {
    /**
     * Stop the preview
     */
    void stopPreview();

    /**
     * Set the surface holder to display the preview
     */
    void setSurfaceHolder(SurfaceHolder surfaceHolder);

    /**
     * Close the scanner
     */
    void closeScanner();

    /**
     * Restart the scanner to resume preview
     */
    void restartScanner();

    /**
     * Toggle the flashlight
     */
    void enableTorch(ITorchCallback callback);

    /**
     * Set the callback to listen to torch status
     */
    void setTorchCallback(ITorchCallback torchCallback);

    /**
     * Set Decoder callback
     */
    void setDecoderCallback(IDecoderCallback decoderCallback);

    /**
     * Start to scan
     */
    void startScan();

    /**
     * Stop scanning
     */
    void stopScan();

    /**
     * Release the related resources
     */
    void releaseScanner();

    /**
     * Enable torch or not
     */
    void setTorchEnabled(boolean isEnabled);
}
