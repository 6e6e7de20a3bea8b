package com.zenvevel.pandora.common;

import android.support.v4.app.DialogFragment;

/**
 * Told when a dialog fragment is dismissed.
 */
public interface OnDismissListener {
    void onDismiss(DialogFragment dialog);
}
