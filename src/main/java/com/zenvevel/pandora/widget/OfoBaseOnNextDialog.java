package com.zenvevel.pandora.widget;

import com.zenvevel.pandora.common.OnNextListener;

/**
 * 带下一步的dialog基类
 *
 */
public abstract class OfoBaseOnNextDialog extends OfoBaseDialog {

    protected OnNextListener onNextListener;

    public void setOnNextListener(OnNextListener onNextListener) {
        this.onNextListener = onNextListener;
    }

    @Override
    protected void onNext() {
        // A null listener makes onNext a no-op. dismiss calls it after dismissing.
        if (onNextListener != null) {
            onNextListener.onNext();
        }
    }
}
