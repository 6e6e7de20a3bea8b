/*
 * Sets a 36 dp side margin, so dialogs built on this class are the screen width minus 72 dp wide.
 */
package com.zenvevel.pandora.widget.dialog;

import com.zenvevel.pandora.utils.common.ScreenUtils;

public abstract class OfoDialog extends OfoBaseOnNextDialog {
    @Override
    protected int getMargins() {
        return ScreenUtils.dpToPxInt(getContext(), 36.0F);
    }

    @Override
    protected int getWidth() {
        return ScreenUtils.getScreenSize(getActivity()).x - getMargins() * 2;
    }

}
