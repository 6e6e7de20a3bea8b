package com.zenvevel.scan.model;

import android.view.SurfaceView;
import android.view.TextureView;

/**
 * Holds the preview surface. MPaasScanPresenter fills only textureView, so surfaceView stays null
 * there.
 */
public class PreviewEntity {
    public SurfaceView surfaceView;
    public TextureView textureView;
    /**
     * Handed by MPaasScanner to the scan service once set up; nothing fills it, so it stays 0.
     */
    public int previewWidth;
}
