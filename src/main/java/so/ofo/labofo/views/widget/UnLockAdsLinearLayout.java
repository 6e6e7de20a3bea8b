/*
 * A LinearLayout that paints a bitmap behind its children, cropped so it fills the whole view
 * without distortion. Before each frame, a pre-draw listener recomputes the source crop and
 * destination rectangles from the current view size and bitmap size. onDraw then draws the bitmap
 * with those rectangles. setAdsBackground swaps the bitmap and invalidates; the listener is
 * re-registered on attach and removed on detach.
 */
package so.ofo.labofo.views.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.zenvevel.pandora.utils.LogUtil;

import so.ofo.labofo.R;

/**
 * 开锁广告背景
 */

public class UnLockAdsLinearLayout extends LinearLayout {
    /**
     * While null, nothing is drawn and the rects are not recomputed.
     */
    private Bitmap adsBitmap;

    // 源矩形
    private Rect srcRect;
    // 目标矩形
    private Rect destRect;


    public UnLockAdsLinearLayout(@NonNull Context context) {
        super(context);
        initRects();
    }

    public UnLockAdsLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initRects();
        // Lets onDraw run for this layout, which a ViewGroup otherwise skips when it has no
        // background.
        this.setWillNotDraw(false);

    }


    private void initRects() {
        srcRect = new Rect();
        destRect = new Rect();

        // 每次绘制前按当前宽高重新计算裁剪区域
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }


    /**
     * Returning true lets the pending draw go ahead with the freshly computed rects.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            calculateSrcDestRects();
            return true;
        }
    };

    private void calculateSrcDestRects() {
        if (adsBitmap != null) {
            int destWidth = this.getWidth();
            int destHeight = this.getHeight();
            LogUtil.info("calculateSrcDestRects %s", destHeight);
            int copyWidth = adsBitmap.getWidth();
            int copyHeight = adsBitmap.getHeight();

            destRect.left = 0;
            destRect.right = destWidth;
            destRect.top = 0;
            destRect.bottom = destHeight;

            // Each ratio is the scale needed to stretch the bitmap to the view in one dimension.
            // The larger one wins so the scaled bitmap covers the view, and the other dimension is
            // cropped.
            float adsRatio = (float) destWidth / (float) copyWidth;
            float imgRatio = (float) destHeight / (float) copyHeight;

        /*
         * adsRatio不小于imgRatio，那么取出整个图像的宽度。
         * 得到的比例尺是 宽度 destWidth / copyWidth。然后求 destHeight 对应的图像高度。
         *
         * 剪料为 0, copyWidth, 0, copyWidth / destWidth * destHeight
         */

            if (adsRatio >= imgRatio) {
                // Width-limited case, e.g. a 1080x540 view and a 720x720 bitmap: the ratios are
                // 1.5 and 0.75, so the full width is kept and the bottom becomes 720 / 1080 * 540
                // = 360. The top 720x360 of the bitmap is drawn.
                srcRect.left = 0;
                srcRect.right = copyWidth;
                srcRect.top = 0;

                //得此比例下，所得的顶部高度，并截取顶部高度
                srcRect.bottom = (int) ((float) copyWidth / (float) destWidth * destHeight);

            } else {
                /*
                 * imgRatio大，那么取出整个图像的高度，左右居中裁剪。
                 * 得到的比例尺是 高度 destHeight / copyHeight。然后求 destWidth 对应的图像宽度。
                 *
                 * 剪料为 左：(copyWidth - destWidth * copyHeight / destHeight) / 2, 0, 右：copyWidth - 左, copyHeight。
                 */
                int copyLeft = (int) ((copyWidth - destWidth * ((float) copyHeight / destHeight)) / 2f);
                // Height-limited case, e.g. a 540x1080 view and a 720x720 bitmap: the ratios are
                // 0.75 and 1.5, so copyLeft = (720 - 540 * 720 / 1080) / 2 = 180. The centred
                // columns 180 to 540 are drawn at full height.
                srcRect.top = 0;
                srcRect.bottom = copyHeight;
                srcRect.left = copyLeft;
                srcRect.right = copyWidth - copyLeft;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (adsBitmap != null) {
            // Drawn after the layout's own onDraw and before its children are dispatched, so the
            // bitmap stays behind the child views.
            canvas.drawBitmap(adsBitmap, srcRect, destRect, null);
        }

    }


    public void setAdsBackground(Bitmap adsBitmap) {
        // Replaces any previous background with a transparent colour so only the bitmap shows
        // behind the children.
        this.setBackgroundResource(R.color.transparent);
        this.adsBitmap = adsBitmap;
        // The redraw runs the pre-draw listener first, so the rects match the new bitmap before it
        // is painted.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps a single registration, since the listener was already added
        // in the constructor.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters the listener so recalculation stops while the view is detached.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);

        super.onDetachedFromWindow();
    }
}
