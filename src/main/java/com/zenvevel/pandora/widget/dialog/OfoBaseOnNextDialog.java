/*
 * Adds a next-step callback: every dismissal reported by the base class fires onNext() on the
 * listener, if one is set. dialogId defaults to the runtime class's full name.
 */
package com.zenvevel.pandora.widget.dialog;

import com.zenvevel.pandora.common.OnNextDialogListener;

public abstract class OfoBaseOnNextDialog extends OfoBaseDialog {
    public String dialogId;
    protected OnNextDialogListener mOnNextDialogListener;

    public OfoBaseOnNextDialog() {
        this.dialogId = getClass().getName();
    }

    public void setOnNextListener(OnNextDialogListener listener) {
        this.mOnNextDialogListener = listener;
    }

    @Override
    protected void onDialogDismiss() {
        if (mOnNextDialogListener != null) mOnNextDialogListener.onNext();
    }

}
