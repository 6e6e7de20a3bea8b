/*
 * Draws rings behind its children, each growing from the centre to half the shorter side while
 * fading out. One repeating ValueAnimator drives a shared phase from 0 to 1, and every update
 * redraws. onDraw draws nothing while there is no animator, so stopping the animator hides the
 * rings.
 */
package so.ofo.labofo.utils.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Rings that grow from the centre and fade out, in a loop, behind the views it holds (the unlock
 * progress screen). startRippleAnimation starts the loop, stopRippleAnimation ends it.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION_MS = 3000L;
    private static final int MIN_SIZE_DP = 120;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this line the rings would never be drawn.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(255, 209, 0));
        // At density 3 this gives 360 px.
        int minSize = (int) (MIN_SIZE_DP * context.getResources().getDisplayMetrics().density);
        setMinimumWidth(minSize);
        setMinimumHeight(minSize);
    }

    public void startRippleAnimation() {
        // A second start while the animation runs is ignored, so two animators never drive phase
        // at once.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Redraws so that onDraw, now seeing no animator, clears the rings.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so the animator does not keep invalidating a view that is no longer
        // shown.
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // The rings sit a third of a cycle apart: a phase of 0.5 gives p values of 0.5, 0.83
            // and 0.17.
            float p = (phase + (float) i / RIPPLE_COUNT) % 1f;
            // Alpha falls from 153 at the centre to 0 at full size; p 0.5 gives 76.
            paint.setAlpha((int) (255 * (1f - p) * 0.6f));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * p, paint);
        }
    }
}
