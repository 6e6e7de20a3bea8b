/*
 * Binds the MPaas engine to an MPaasScanView. It supplies the texture view, maps the preview size
 * to a crop rect through the view, and asks the view to transform the texture once it is ready.
 */
package com.zenvevel.scan.presenters;

import android.graphics.Rect;

import com.zenvevel.scan.contract.BaseContract;
import com.zenvevel.scan.contract.MPaasScanContract;
import com.zenvevel.scan.model.MPaasPreviewParam;
import com.zenvevel.scan.model.PreviewEntity;
import com.zenvevel.scan.utils.QrScannerConstants;

public class MPaasScanPresenter extends BaseScanPresenter implements MPaasScanContract.Presenter {

    private MPaasScanContract.View view;

    /**
     * The view is stored before initScanner because initScanner reads getView().
     */
    public MPaasScanPresenter(MPaasScanContract.View view) {
        this.view = view;
        initScanner(QrScannerConstants.TYPE_MPAAS);
    }

    /**
     * No surface holder is involved, so starting is the same as rescan.
     */
    @Override
    public void startScan() {
        rescan();
    }

    @Override
    public PreviewEntity getPreviewEntity() {
        PreviewEntity previewEntity = new PreviewEntity();
        previewEntity.textureView = view.getTextureView();
        return previewEntity;
    }

    @Override
    public Rect calculateMPaasPreviewRect(MPaasPreviewParam params) {
        return view.calculatePreviewRect(params);
    }

    @Override
    public void adjustPreviewTransform() {
        view.onTextureReady();
    }

    @Override
    public BaseContract.BaseView getView() {
        return view;
    }
}
