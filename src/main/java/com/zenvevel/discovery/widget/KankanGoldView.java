/*
 * Draws a progress ring around a fixed gold icon and animates a reward label above it. Callers set
 * max and progress, which only invalidate, so onDraw redraws the arc from those two fields.
 * setGoldCount fills the label and startGoldAnimation plays it. setForbidHeight triggers a new
 * layout, and onLayout then shifts the whole view up by translation when its bottom would enter
 * the reserved strip at the parent's bottom.
 */
package com.zenvevel.discovery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvevel.discovery.R;
import com.zenvevel.pandora.utils.common.ScreenUtils;

/**
 * The floating "read for gold" badge of the Kankan feed: a ring that fills as the user reads
 * (progress of max), a gold icon in the middle, and a "+N" label that floats up and fades when a
 * reward arrives. It keeps its bottom out of the parent's last forbidHeight pixels.
 */
public class KankanGoldView extends FrameLayout {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private TextView goldCountText;
    private View goldIcon;
    private int maxProgress = 100;
    private int progress;
    private int forbidHeight;

    public KankanGoldView(Context context) {
        this(context, null);
    }

    public KankanGoldView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KankanGoldView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default; without this call the ring would never be painted.
        setWillNotDraw(false);
        float stroke = ScreenUtils.dpToPx(context, 3);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(getResources().getColor(R.color.gold));

        int iconSize = ScreenUtils.dpToPxInt(context, 36);
        goldIcon = new View(context);
        goldIcon.setBackgroundResource(R.drawable.sign_in_seven_day_gold);
        // Children draw after onDraw, so the icon sits over the ring; it is centred inside the 6dp
        // padding, while the ring ignores padding.
        addView(goldIcon, new LayoutParams(iconSize, iconSize, Gravity.CENTER));

        goldCountText = new TextView(context);
        goldCountText.setTextColor(getResources().getColor(R.color.gold));
        goldCountText.setTextSize(14);
        // INVISIBLE rather than GONE keeps the label measured at the top centre between
        // animations.
        goldCountText.setVisibility(View.INVISIBLE);
        addView(goldCountText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));

        int padding = ScreenUtils.dpToPxInt(context, 6);
        setPadding(padding, padding, padding, padding);
        setMinimumWidth(ScreenUtils.dpToPxInt(context, 56));
        setMinimumHeight(ScreenUtils.dpToPxInt(context, 56));
    }

    public void setForbidHeight(int height) {
        this.forbidHeight = height;
        requestLayout();
    }

    public void setGoldCount(String count) {
        goldCountText.setText(count);
    }

    public void setMaxProgress(int max) {
        // Zero or negative max becomes 1, so setProgress's modulo never divides by zero; the
        // stored progress is only rewrapped at the next setProgress call.
        this.maxProgress = max > 0 ? max : 1;
        invalidate();
    }

    /**
     * Progress beyond max wraps, so the ring restarts after each full turn.
     */
    public void setProgress(int progress) {
        // With max 100, 250 gives 50, and exactly 100 gives 0, so a full ring is shown as empty.
        this.progress = progress % maxProgress;
        invalidate();
    }

    public void setOnGoldClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * Shows the gold label, moves it up and fades it out.
     */
    public void startGoldAnimation() {
        // Cancelling first drops the previous run's end action, which would otherwise hide the
        // label partway through this run; alpha and offset are then reset so each call starts from
        // rest.
        goldCountText.animate().cancel();
        goldCountText.setAlpha(1f);
        goldCountText.setTranslationY(0f);
        goldCountText.setVisibility(View.VISIBLE);
        goldCountText.animate()
                .translationY(-ScreenUtils.dpToPx(getContext(), 24))
                .alpha(0f)
                .setDuration(1200)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        goldCountText.setVisibility(View.INVISIBLE);
                    }
                })
                .start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float shift = 0;
        if (forbidHeight > 0 && getParent() instanceof View) {
            // Translation does not move layout bounds, so bottom is the untranslated edge.
            // Example: parent 1000px and forbidHeight 200 give limit 800; a bottom of 850 gives
            // shift -50, lifting the view 50px, and a bottom at or above 800 resets shift to 0.
            int limit = ((View) getParent()).getHeight() - forbidHeight;
            if (bottom > limit) {
                shift = limit - bottom;
            }
        }
        setTranslationY(shift);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the full stroke width keeps the stroke, which is centred on the arc path,
        // inside the view.
        float inset = progressPaint.getStrokeWidth();
        ringBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(ringBounds, 0, 360, false, trackPaint);
        // Starts at -90, the top, and sweeps clockwise; progress 25 of 100 gives 360f*25/100 = 90
        // degrees. The float multiply comes first, so integer division cannot round the sweep down
        // to zero.
        canvas.drawArc(ringBounds, -90, 360f * progress / maxProgress, false, progressPaint);
    }

    public int getProgress() {
        return progress;
    }

    public String getGoldCount() {
        return goldCountText.getText().toString();
    }
}
