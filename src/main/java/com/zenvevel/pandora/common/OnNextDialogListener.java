package com.zenvevel.pandora.common;

/**
 * Told when a queued dialog is done, so the next one can show.
 */
public interface OnNextDialogListener {
    void onNext();
}
