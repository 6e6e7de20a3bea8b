/*
 * Widens the horizontal margin to 36dp per side and computes the width with it. For example, a
 * 1080px-wide screen at density 3.0 gives 1080 − 2 × 108 = 864px.
 */
package com.zenvevel.pandora.widget;

import com.zenvevel.pandora.utils.common.ScreenUtils;

/**
 * ofo使用的dialog的基类
 *
 */
public abstract class OfoDialog extends OfoBaseOnNextDialog {


    @Override
    protected int getHorizontalMargin() {
        return ScreenUtils.dpToPxInt(getContext(), 36);
    }

    /**
     * 获取Dialog的宽度
     */

    @Override
    protected int getDialogWidth() {
        return ScreenUtils.getScreenSize(getActivity()).x - getHorizontalMargin() * 2;
    }
}
