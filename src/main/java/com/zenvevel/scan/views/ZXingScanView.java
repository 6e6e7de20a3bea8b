/*
 * Drives a camera scan screen: it inflates a layout holding a preview SurfaceView, creates the
 * presenter and lets surface events start and stop the presenter's preview. The layout is inflated
 * and the surface callback registered before the presenter exists; surface callbacks only arrive
 * once the view is attached to a window, after the constructor has finished. calculatePreviewRect
 * turns the on-screen crop frame into a rectangle in the given preview size.
 */
package com.zenvevel.scan.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zenvevel.scan.R;
import com.zenvevel.scan.contract.BaseContract;
import com.zenvevel.scan.contract.ZXingScanContract;
import com.zenvevel.scan.model.PreviewParams;
import com.zenvevel.scan.presenters.ZXingScanPresenter;

public class ZXingScanView extends BaseScanView implements SurfaceHolder.Callback, ZXingScanContract.View {
    private ZXingScanContract.Presenter presenter;
    private SurfaceView previewSurface;

    public ZXingScanView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPresenter();
    }

    private void initPresenter() {
        initView();
        presenter = new ZXingScanPresenter(this);
    }

    private void initView() {
        // Passing this as root attaches the inflated layout to this view, so the returned view is
        // this view and the lookups below search its new children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.scan_qrcode_layout, this);
        previewSurface = view.findViewById(R.id.capture_preview);
        initViews(view);
        // From here on, creating or destroying the surface starts or stops the preview through the
        // presenter.
        previewSurface.getHolder().addCallback(this);
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return previewSurface.getHolder();
    }

    @Override
    protected BaseContract.BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        presenter.startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        presenter.stopPreview();
    }

    @Override
    public void stop() {
        // Unregistering first means surface events that arrive after stopping no longer reach the
        // presenter.
        previewSurface.getHolder().removeCallback(this);
        super.stop();
    }

    @Override
    public Rect calculatePreviewRect(PreviewParams previewParams) {
        // With no parameters there is nothing to map, so callers receive null instead of a
        // rectangle.
        if (previewParams == null) {
            return null;
        }
        // The layout width only ever grows to the preview width here; a wider layout is left as it
        // is.
        if (previewParams.layoutParams.width < previewParams.width) {
            previewParams.layoutParams.width = previewParams.width;
        }
        return computeFrameRect(previewParams.width, previewParams.height);
    }

    // Maps the crop view's bounds into preview coordinates, widened by a margin of at most 40dp.
    private Rect computeFrameRect(int w, int h) {
        int[] cropLocation = new int[2];
        int[] previewLocation = new int[2];
        cropView.getLocationInWindow(cropLocation);
        previewSurface.getLocationInWindow(previewLocation);
        int offsetX = cropLocation[0] - previewLocation[0];
        int offsetY = cropLocation[1] - previewLocation[1];
        int width = cropView.getWidth();
        int height = cropView.getHeight();
        int previewWidth = previewSurface.getWidth();
        int previewHeight = previewSurface.getHeight();
        // Scales screen pixels to preview pixels with integer division; for example, an offset of
        // 100 in a 1080-wide surface with a preview width of 1920 gives 100*1920/1080 = 177.
        int left = (offsetX * w) / previewWidth;
        int top = (offsetY * h) / previewHeight;
        int frameWidth = (width * w) / previewWidth;
        int frameHeight = (height * h) / previewHeight;
        // The margin is the smallest of the four gaps between the frame and the preview edges and
        // 40dp. With gaps of 177, 300, 200 and 500 and 40dp = 120px at density 3, the margin is
        // 120.
        int min = Math.min(Math.min(Math.min(Math.min(left, top), w - left - frameWidth), h - top - frameHeight),
                (int) TypedValue.applyDimension(1, 40.0f, getResources().getDisplayMetrics()));
        return new Rect(left - min, top - min, (frameWidth + left) + min, (top + frameHeight) + min);
    }
}
