/*
 * Implements the base dialog's onNext hook by forwarding to a settable listener. When no listener
 * is set, it does nothing.
 */
package com.zenvevel.pandora.widget;

import com.zenvevel.pandora.common.OnNextDialogListener;

/**
 * 带下一步的dialog基类
 *
 */
public abstract class OfoBaseOnNextDialog extends OfoBaseDialog {

    protected OnNextDialogListener onNextListener;

    public void setOnNextListener(OnNextDialogListener onNextListener) {
        this.onNextListener = onNextListener;
    }

    @Override
    protected void onNext() {
        if (onNextListener != null) {
            onNextListener.onNext();
        }
    }
}
