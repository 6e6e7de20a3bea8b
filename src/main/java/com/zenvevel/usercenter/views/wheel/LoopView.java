/*
 * The wheel's position is always initPosition plus totalScrollY measured in rows, rounded to the
 * nearest row and wrapped or clamped by wrapOrClamp. Touch moves change totalScrollY directly on
 * the main thread. A fling runs on a one-thread executor whose task talks back only through the
 * main-thread handler. Settling folds the scroll into initPosition and resets totalScrollY to 0.
 * The executor is shut down on detach and rebuilt on attach, so the view can be reattached.
 */
package com.zenvevel.usercenter.views.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A vertical wheel of text items (the date picker's year, month and day). The item in the middle
 * row is the selected one. Dragging moves totalScrollY; a fling runs InertiaTimerTask every 10 ms,
 * which posts MSG_INVALIDATE while it moves and MSG_SETTLE when it stops. Settling snaps to the
 * nearest row and tells the listener.
 */
public class LoopView extends View {

    /**
     * The inertia task posts these codes to the handler from the executor thread.
     */
    static final int MSG_INVALIDATE = 1000;
    static final int MSG_SETTLE = 2000;

    /**
     * The view is seven rows tall; onDraw also draws one row past each edge, nine rows in all, so
     * rows scrolling in are filled.
     */
    private static final int ITEMS_VISIBLE = 7;
    private static final long TICK_MILLIS = 10;

    /**
     * Handles MSG_INVALIDATE (redraw) and MSG_SETTLE (snap and report) on the main thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INVALIDATE) {
                invalidate();
            } else if (msg.what == MSG_SETTLE) {
                settle();
            }
        }
    };

    /**
     * setItems replaces null with an empty list, so this is never null.
     */
    List<String> items = new ArrayList<>();
    /**
     * Index shown in the middle row while totalScrollY is 0.
     */
    int initPosition;
    /**
     * Pixels scrolled from initPosition; one row is itemHeight * lineSpacingMultiplier.
     */
    int totalScrollY;
    /**
     * When false, scrolling stops at the first and last item; when true, indexes wrap around.
     */
    boolean isLoop = false;
    /**
     * Set to the text size in pixels; a row is twice that with the default multiplier.
     */
    float itemHeight;
    float lineSpacingMultiplier = 2.0f;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;
    private OnItemSelectedListener listener;
    private float lastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16sp converted to pixels, so the text scales with the user's font setting.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#AFAFAF"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setTextSize(textSize);
        centerTextPaint.setColor(Color.parseColor("#313131"));
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#D5D5D5"));
        itemHeight = textSize;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Returning true makes onTouchEvent skip the settle message on this up event,
                // because the fling settles when it stops.
                startInertia(velocityY);
                return true;
            }
        });
    }

    public void setItems(List<String> items) {
        // Keeps the selected index where it can, so a shorter list (fewer days) clamps it.
        int selected = getSelectedIndex();
        this.items = items == null ? new ArrayList<String>() : items;
        // An empty list gives min(selected, -1) = -1, which max lifts to 0.
        initPosition = Math.max(0, Math.min(selected, this.items.size() - 1));
        totalScrollY = 0;
        requestLayout();
        invalidate();
    }

    public void setCurrentPosition(int position) {
        // Out-of-range positions are ignored; with no items, every position is.
        if (position < 0 || position >= items.size()) {
            return;
        }
        // Stops a running fling so it does not move the new position.
        cancelFuture();
        initPosition = position;
        totalScrollY = 0;
        invalidate();
    }

    /**
     * The text of the middle row, or "" while there are no items.
     */
    public String getSelectedItem() {
        if (items.isEmpty()) {
            return "";
        }
        return items.get(getSelectedIndex());
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    void cancelFuture() {
        // cancel(true) interrupts a running tick; the field is then cleared so a new fling can
        // start.
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    private float rowHeight() {
        return itemHeight * lineSpacingMultiplier;
    }

    private int getSelectedIndex() {
        if (items.isEmpty()) {
            return 0;
        }
        // Division is in float. With 64px rows, 100px of scroll rounds to 2 rows, so initPosition
        // 3 selects 5.
        int index = initPosition + Math.round(totalScrollY / rowHeight());
        return wrapOrClamp(index);
    }

    private int wrapOrClamp(int index) {
        int size = items.size();
        if (isLoop) {
            // The second modulo fixes negative indexes: -1 with 12 items gives ((-1 % 12) + 12) %
            // 12 = 11.
            return ((index % size) + size) % size;
        }
        return Math.max(0, Math.min(index, size - 1));
    }

    private void startInertia(float velocityY) {
        cancelFuture();
        // Starts at once, then waits 10 ms after each run; cancelling first keeps at most one
        // fling running.
        future = executor.scheduleWithFixedDelay(new InertiaTimerTask(this, velocityY), 0, TICK_MILLIS, TimeUnit.MILLISECONDS);
    }

    private void clampScroll() {
        if (isLoop || items.isEmpty()) {
            return;
        }
        // For example, initPosition 2, 64px rows and 10 items give min -128 and max 448.
        int min = (int) (-initPosition * rowHeight());
        int max = (int) ((items.size() - 1 - initPosition) * rowHeight());
        totalScrollY = Math.max(min, Math.min(totalScrollY, max));
    }

    /**
     * Snaps to the nearest row and reports it.
     */
    private void settle() {
        // Stops the fling so no more ticks move the wheel after snapping.
        cancelFuture();
        if (items.isEmpty()) {
            return;
        }
        // For example, initPosition 4 with totalScrollY 70 on 64px rows gives 5; the wheel then
        // redraws at 5 with zero offset.
        int index = getSelectedIndex();
        initPosition = index;
        totalScrollY = 0;
        invalidate();
        if (listener != null) {
            listener.onItemSelected(index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Seven rows tall; an unspecified width falls back to five text heights.
        int height = (int) (rowHeight() * ITEMS_VISIBLE);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (itemHeight * 5);
        }
        // resolveSize keeps the height within the parent's limit.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // floor, not a cast, keeps offset in [0, row): scroll -10 on 64px rows gives steps -1 and
        // offset 54.
        int steps = (int) Math.floor(totalScrollY / row);
        float offset = totalScrollY - steps * row;
        int half = ITEMS_VISIBLE / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = initPosition + steps + i;
            if (!isLoop && (index < 0 || index >= items.size())) {
                continue;
            }
            String text = items.get(wrapOrClamp(index));
            float y = centerY + i * row - offset;
            // Moves the baseline so the text is centred vertically on y.
            float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2f;
            // Only the row within half a row of the centre uses the dark paint.
            boolean center = Math.abs(y - centerY) < row / 2f;
            canvas.drawText(text, centerX, baseline, center ? centerTextPaint : textPaint);
        }
        // The two divider lines frame the middle row.
        canvas.drawLine(0, centerY - row / 2f, getWidth(), centerY - row / 2f, linePaint);
        canvas.drawLine(0, centerY + row / 2f, getWidth(), centerY + row / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so a fling is known before the up event is handled.
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                // Raw screen coordinates, so the delta is not thrown off if the view itself moves.
                lastY = event.getRawY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getRawY();
                lastY = event.getRawY();
                // Moving the finger up gives a positive dy, which shows later items; the cast
                // drops fractions of a pixel.
                totalScrollY += (int) dy;
                clampScroll();
                invalidate();
                break;
            // Up, cancel and any other action land here; posting the message runs settle after
            // this event is handled.
            default:
                if (!flung) {
                    handler.sendEmptyMessage(MSG_SETTLE);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach the executor is shut down and can't take tasks, so a new one is made.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFuture();
        // shutdownNow interrupts the fling thread, so no messages arrive after the view is gone.
        executor.shutdownNow();
        super.onDetachedFromWindow();
    }
}
