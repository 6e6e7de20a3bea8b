/*
 * Layout parameters and size that ZXingScanPresenter.calculatePreviewRect hands unchanged to its
 * view's calculatePreviewRect.
 */
package com.zenvevel.scan.model;

import android.view.ViewGroup;

public class PreviewParams {
    public ViewGroup.LayoutParams layoutParams;
    public int width;
    public int height;

    public PreviewParams(ViewGroup.LayoutParams layoutParams, int width, int height) {
        this.layoutParams = layoutParams;
        this.width = width;
        this.height = height;
    }
}
