package com.zenvevel.scan.contract;

import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.zenvevel.scan.model.PreviewParams;

/**
 * The ZXing engine previews into a SurfaceView; the presenter follows the surface's lifetime.
 */
public interface ZXingScanContract {

    interface View extends BaseContract.BaseView {
        SurfaceHolder getSurfaceHolder();

        Rect calculatePreviewRect(PreviewParams params);
    }

    interface Presenter extends BaseContract.BasePresenter {
        void startPreview(SurfaceHolder surfaceHolder);

        void stopPreview();

        BaseContract.BaseView getView();
    }
}
