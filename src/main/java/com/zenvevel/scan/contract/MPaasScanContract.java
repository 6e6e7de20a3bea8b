package com.zenvevel.scan.contract;

import android.graphics.Rect;
import android.view.TextureView;

import com.zenvevel.scan.model.MPaasPreviewParam;

/**
 * The mPaaS engine previews into a TextureView; the view maps the crop frame into preview pixels.
 */
public interface MPaasScanContract {

    interface View extends BaseContract.BaseView {
        TextureView getTextureView();

        Rect calculatePreviewRect(MPaasPreviewParam params);

        void onTextureReady();
    }

    interface Presenter extends BaseContract.BasePresenter {
        BaseContract.BaseView getView();
    }
}
