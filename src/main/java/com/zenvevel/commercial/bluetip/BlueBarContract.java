/*
 * Pairs the blue bar presenter, which loads, requests and shows bar content, with a view that
 * supplies the Activity needed when a bar is tapped.
 */
package com.zenvevel.commercial.bluetip;

import android.app.Activity;

import com.zenvevel.pandora.BaseView;
import com.zenvevel.pandora.module.ICommercialModule;

public interface BlueBarContract {
    interface Presenter {
        void loadBlueBar();

        void requestAds();

        void showBlueBar();

        void setCallback(ICommercialModule.BlueBarCallback callback);
    }

    interface View extends BaseView<BlueBarContract.Presenter> {
        Activity getActivity();
    }
}
