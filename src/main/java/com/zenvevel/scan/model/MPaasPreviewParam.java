/*
 * Preview height and width that MPaasScanView scales the on-screen crop frame into.
 */
package com.zenvevel.scan.model;

public class MPaasPreviewParam {
    public int previewHeight;
    public int previewWidth;

    public MPaasPreviewParam(int previewHeight, int previewWidth) {
        this.previewHeight = previewHeight;
        this.previewWidth = previewWidth;
    }
}
