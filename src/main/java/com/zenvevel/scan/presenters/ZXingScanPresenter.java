/*
 * Binds the ZXing engine to a surface-backed view and starts scans only while a surface exists.
 * startPreview and stopPreview track the surface's life, startScan restarts on the view's current
 * holder, and crop-rect math is delegated to the view.
 */
package com.zenvevel.scan.presenters;

import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;

import com.zenvevel.scan.contract.BaseContract;
import com.zenvevel.scan.contract.ZXingScanContract;
import com.zenvevel.scan.model.PreviewParams;
import com.zenvevel.scan.utils.QrScannerConstants;

public class ZXingScanPresenter extends BaseScanPresenter implements ZXingScanContract.Presenter {

    /**
     * Tracks whether the surface exists. startScan starts only when it does. Otherwise startPreview
     * starts the scan once the surface arrives.
     */
    private boolean hasSurface;
    private ZXingScanContract.View view;

    public ZXingScanPresenter(ZXingScanContract.View view) {
        this.view = view;
        initScanner(QrScannerConstants.TYPE_ZXING);
    }

    @Override
    public BaseContract.BaseView getView() {
        return view;
    }

    @Override
    public void startPreview(SurfaceHolder surfaceHolder) {
        logDebug("onSurfaceCreated mIsHasSurface ==" + hasSurface);
        // Only the first call after creation or after stopPreview starts scanning; later calls
        // just keep the flag set.
        if (!hasSurface) {
            // startWithHolder starts the animation again; because startScanLineAnimation clears
            // first, the second call only restarts it.
            view.startScanLineAnimation();
            startWithHolder(surfaceHolder);
        }
        hasSurface = true;
    }

    @Override
    public void stopPreview() {
        // Only the flag changes; nothing here stops the scanner.
        hasSurface = false;
    }

    @Override
    public void startScan() {
        logDebug("start scan mIsHasSurface==" + hasSurface);
        if (hasSurface) {
            view.startScanLineAnimation();
            startWithHolder(view.getSurfaceHolder());
        }
    }

    @Override
    public Rect calculatePreviewRect(PreviewParams params) {
        return view.calculatePreviewRect(params);
    }


    private void logDebug(String msg) {
        if (QrScannerConstants.isDebugEnabled()) {
            Log.d("ZxingScanner", msg);
        }
    }
}
