/*
 * Texture-backed scan view for the MPaas engine. Construction inflates the layout, wires up the
 * crop frame and scan line, then creates the presenter. The presenter calls back for the texture
 * view, for a crop rect in preview coordinates, and for a texture zoom once the texture is ready.
 */
package com.zenvevel.scan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;

import com.zenvevel.scan.R;
import com.zenvevel.scan.contract.BaseContract;
import com.zenvevel.scan.contract.MPaasScanContract;
import com.zenvevel.scan.model.MPaasPreviewParam;
import com.zenvevel.scan.presenters.MPaasScanPresenter;
import com.zenvevel.pandora.utils.common.ScreenUtils;

public class MPaasScanView extends BaseScanView implements MPaasScanContract.View {

    private MPaasScanPresenter presenter;
    private TextureView textureView;

    public MPaasScanView(Context context, AttributeSet attrs, TypedArray typedArray) {
        super(context, attrs);
        initPresenter();
    }

    /**
     * The layout comes first, so cropView, scanLineView and textureView exist before the presenter
     * can call back.
     */
    private void initPresenter() {
        initLayout();
        presenter = new MPaasScanPresenter(this);
    }

    private void initLayout() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.mpaas_scan_layout, this);
        textureView = (TextureView) inflate.findViewById(R.id.mpass_surface);
        initViews(inflate);
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    protected BaseContract.BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public TextureView getTextureView() {
        return textureView;
    }

    @Override
    public Rect calculatePreviewRect(MPaasPreviewParam params) {
        return calculateRect(params.previewHeight, params.previewWidth);
    }

    // The returned rect holds (x, y, width, height) in preview coordinates, squared and aligned to 4
    private Rect calculateRect(int previewHeight, int previewWidth) {
        // Crop frame in screen coordinates, built from its on-screen location and size.
        int[] cropViewRawLocation = new int[2];
        cropView.getLocationOnScreen(cropViewRawLocation);
        Rect framRect = new Rect(cropViewRawLocation[0], cropViewRawLocation[1]
                , cropViewRawLocation[0] + cropView.getWidth(),
                cropViewRawLocation[1] + cropView.getHeight());
        double ratioX = (double) previewWidth / textureView.getWidth();
        double ratioY = (double) previewHeight / textureView.getHeight();
        // A margin of 5% of the crop size is added on every side, for example 25 px for a 500 px
        // frame.
        int OFFSET = (int) (cropView.getWidth() * 0.05);
        int OFFSET_Height = (int) (cropView.getHeight() * 0.05);
        // The screen axes are swapped here. The frame's vertical extent, scaled by ratioY, fills
        // left and right, and its horizontal extent, scaled by ratioX, fills top and bottom.
        Rect rect = new Rect((int) ((framRect.top - OFFSET_Height) * ratioY),
                (int) ((framRect.left - OFFSET) * ratioX),
                (int) ((OFFSET_Height + framRect.bottom) * ratioY),
                (int) ((OFFSET + framRect.right) * ratioX));
        int rectWidth = rect.width();
        int rectHeight = rect.height();
        rect.left = rect.left < 0 ? 0 : rect.left;
        rect.top = rect.top < 0 ? 0 : rect.top;
        // From here right and bottom hold width and height; width is capped at previewHeight and
        // height at previewWidth, matching the swap.
        rect.right = rectWidth <= previewHeight ? rectWidth : previewHeight;
        rect.bottom = rectHeight <= previewWidth ? rectHeight : previewWidth;
        // Integer division rounds each value down to a multiple of 4, so 203 becomes 200.
        rect.left = (rect.left / 4) * 4;
        rect.top = (rect.top / 4) * 4;
        rect.right = (rect.right / 4) * 4;
        rect.bottom = (rect.bottom / 4) * 4;
        int max = Math.max(rect.right, rect.bottom);
        // Half the side difference, rounded down to a multiple of 4. Width 400 and height 320 give
        // max 400 and interval 40, so the top moves up 40 to centre a 400 square.
        int topInterval = Math.abs(rect.right - rect.bottom) / 8 * 4;
        if (rect.right > rect.bottom) {
            rect = new Rect(rect.left, rect.top - topInterval, max, max);
        } else {
            rect = new Rect(rect.left - topInterval, rect.top, max, max);
        }
        return rect;
    }

    @Override
    public void onTextureReady() {
        // Zero before the crop view is laid out, and then the transform is left unchanged.
        float width = 1.1F * this.cropView.getWidth();
        if (width > 0) {
            float textureWidth = (float) ScreenUtils.getScreenWidth(getContext());
            float textureHeight = (float) ScreenUtils.getScreenHeight(getContext());
            float scaleX = 1.0F;
            float scaleY = 1.0F;
            // Scale is the screen width over the padded crop width, clamped to 1..1.5; a 1080 px
            // screen and a 600 px crop give 1080/660 ≈ 1.64, which is clamped to 1.5.
            scaleX = textureWidth / width;
            if (scaleX < 1) {
                scaleX = 1;
            }
            if (scaleX > 1.5) {
                scaleX = (float) 1.5;
            }
            scaleY = scaleX;
            Matrix transform = new Matrix();
            // Uniform scale pivoting on the screen centre.
            transform.setScale(scaleX, scaleY, textureWidth / 2, textureHeight / 2);
            textureView.setTransform(transform);
        }
    }
}
