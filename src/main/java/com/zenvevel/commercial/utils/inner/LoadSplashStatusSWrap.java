package com.zenvevel.commercial.utils.inner;

import com.zenvevel.pandora.model.Point;
import com.zenvevel.pandora.module.ICommercialModule;

/**
 * No-op callback, so subclasses override only the events they care about.
 */
public class LoadSplashStatusSWrap implements ICommercialModule.LoadSplashStatusCallback {

    @Override
    public void onStart() {
        // nothing to do
    }

    @Override
    public void onSkip() {
        // nothing to do
    }

    @Override
    public void onComplete() {
        // nothing to do
    }

    @Override
    public void onResult(boolean success, Object data) {
        // nothing to do
    }

    @Override
    public void onPositionsReady(Point start, Point end) {
        // nothing to do
    }
}
