/*
 * Calls a scanner engine makes into its presenter: scan results, decoder start and errors, and the
 * preview geometry it needs.
 */
package com.zenvevel.scan.listeners;

import android.graphics.Rect;

import com.zenvevel.scan.model.MPaasPreviewParam;
import com.zenvevel.scan.model.PreviewEntity;
import com.zenvevel.scan.model.PreviewParams;

/**
 * IDecoderCallback to provide a interface for the scanner
 */
public interface IDecoderCallback {
    /**
     * True means the host accepted the result; on false BaseScanPresenter restarts its timeout
     * timer.
     */
    boolean handleScanResult(String answer);

    void onDecoderStart();

    Rect calculateMPaasPreviewRect(MPaasPreviewParam params);

    Rect calculatePreviewRect(PreviewParams params);

    PreviewEntity getPreviewEntity();

    void adjustPreviewTransform();

    void onDecodeError();
}
