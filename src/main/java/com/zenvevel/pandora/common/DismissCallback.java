package com.zenvevel.pandora.common;

import com.zenvevel.pandora.widget.OfoBaseDialog;

/**
 * Told when a dialog of the older widget generation is dismissed.
 */
public interface DismissCallback {
    void onDismiss(OfoBaseDialog dialog);
}
