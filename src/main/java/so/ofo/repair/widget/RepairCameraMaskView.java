/*
 * An overlay that masks everything outside a square frame, centered horizontally and placed
 * frameTop pixels from the top. Inside the frame, a fill fades out while the border fades in as
 * fraction goes from 0 to 1. Attributes override the defaults before the paints are built. A
 * pre-draw listener recomputes the frame before each draw. createFractionAnimator returns the
 * animator that drives fraction.
 */
package so.ofo.repair.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.Dimension;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import so.ofo.repair.R;

public class RepairCameraMaskView extends FrameLayout {
    private Paint
            fillPaint,
            maskPaint,
            borderPaint;
    /**
     * These are pixel defaults used when no attribute is given: a 740 px frame, a 6 px border and
     * a 220 px top offset.
     */
    @Dimension
    private int
            frameSize = 370 * 2,
            borderWidth = 6,
            frameTop = 110 * 2;
    @ColorInt
    private int
            borderColor = Color.YELLOW,
            overlayColor = Color.GRAY;

    private Rect frameRect = new Rect();

    /**
     * At 0 the frame is fully filled and has no border. At 1 the border is opaque and the fill is
     * transparent.
     */
    private float fraction = 0;

    public RepairCameraMaskView(Context context) {
        this(context, null);
    }

    public RepairCameraMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RepairCameraMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before setup, because initPaints copies the colors and the
        // border width at that moment.
        readAttributes(context, attrs);

        setup();
        // FrameLayout skips onDraw unless this is cleared.
        setWillNotDraw(false);

        // Below API 18, hardware acceleration does not support clipRect with Region.Op.DIFFERENCE,
        // which onDraw uses.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void setup() {
        initPaints();
        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Uses the current width, so the frame stays centered after a resize. With width
                // 1080 and frameSize 740: left 170, right 910, top 220, bottom 960. Returning true
                // lets the draw go ahead.
                updateFrameRect();
                return true;
            }
        });
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RepairCameraMaskView);
        frameSize = array.getDimensionPixelSize(R.styleable.RepairCameraMaskView_repair_frame_size, frameSize);
        borderWidth = array.getDimensionPixelSize(R.styleable.RepairCameraMaskView_repair_frame_border_width, borderWidth);
        borderColor = array.getColor(R.styleable.RepairCameraMaskView_repair_frame_border_color, borderColor);
        overlayColor = array.getColor(R.styleable.RepairCameraMaskView_repair_overlay_color, overlayColor);
        frameTop = array.getDimensionPixelSize(R.styleable.RepairCameraMaskView_repair_frame_top, frameTop);
        array.recycle();
    }

    private void updateFrameRect() {
        int width = getWidth();
        frameRect.left = width / 2 - frameSize / 2;
        frameRect.right = frameRect.left + frameSize;
        frameRect.top = frameTop;
        frameRect.bottom = frameTop + frameSize;
    }

    private void initPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(overlayColor);
        fillPaint.setStyle(Paint.Style.FILL);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The style does not matter here, since this paint is only used with drawPaint.
        maskPaint.setColor(overlayColor);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // For an opaque yellow border at fraction 0.5, the alpha is 255 × 0.5, which gives 127.
        borderPaint.setAlpha((int) (Color.alpha(borderColor) * fraction));
        // The base alpha comes from maskPaint, which is never changed, so the fill starts at the
        // overlay's own alpha and reaches 0 at fraction 1.
        fillPaint.setAlpha((int) (maskPaint.getAlpha() * (1 - fraction)));

        canvas.save();
        // The DIFFERENCE clip excludes the frame, so the mask covers only the area around it.
        canvas.clipRect(frameRect, Region.Op.DIFFERENCE);
        canvas.drawPaint(maskPaint);
        canvas.restore();

        canvas.save();
        // A stroke is centered on the rect edge, so this clip keeps only its inner half: 3 px of a
        // 6 px border.
        canvas.clipRect(frameRect);
        canvas.drawRect(frameRect, fillPaint);
        canvas.drawRect(frameRect, borderPaint);
        canvas.restore();
    }

    /**
     * Resets fraction without redrawing and returns an unstarted animator. The caller sets the
     * duration and starts it.
     */
    public ValueAnimator createFractionAnimator() {
        fraction = 0;
        ValueAnimator animator = new ValueAnimator();
        animator.setFloatValues(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The values run from 0 to 1, so the animated fraction equals the value itself.
                fraction = animation.getAnimatedFraction();
                invalidate();
            }
        });
        return animator;
    }
}
