/*
 * Subclasses override just the back event they handle; the other one does nothing.
 */
package com.zenvevel.pandora.common;

/**
 * BackClickListener with empty defaults.
 */
public abstract class BackClickForFinancial implements BackClickListener {
    @Override
    public void onBackClick() {
    }

    @Override
    public void onBackClickWithText(String text) {
    }
}
