/*
 * Lets the content be pulled down. onInterceptTouchEvent takes the gesture from the children once
 * the finger is more than 20 px below its touch-down point. onTouchEvent then moves the view with
 * the finger and, on release, either reports a finished pull or springs back. downY and dragging
 * carry one gesture's state between both handlers.
 */
package so.ofo.labofo.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Pull-down-to-dismiss container: a vertical drag moves the content down with the finger; let go
 * after at least the minimum distance and the listener hears onDraggedDown (the screen closes),
 * otherwise the content springs back and the listener hears onDragDismiss.
 */
public class DragJourneyView extends FrameLayout {

    public interface OnDragListener {
        default void onDragStart() {
        }

        default void onDragDown() {
        }

        default void onDraggedDown() {
        }

        default void onDragDismiss() {
        }
    }

    private int minDragDownDistance;
    private OnDragListener listener;
    private float downY;
    private boolean dragging;

    public DragJourneyView(Context context) {
        this(context, null);
    }

    public DragJourneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * If this is never called, the minimum stays 0, so any release not above the touch-down point
     * counts as a finished pull.
     */
    public void setMinDrugDownDistance(int distance) {
        this.minDragDownDistance = distance;
    }

    public void setOnDragListener(OnDragListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every gesture passes here first, so the start point and drag state are reset even when a
        // child keeps the touches.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getRawY() - downY > 20) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // dy is measured from the gesture's downY: down at 400 and now at 550 gives 150.
        float dy = event.getRawY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && dy > 0) {
                    dragging = true;
                    if (listener != null) listener.onDragStart();
                }
                if (dragging) {
                    // Clamped at 0, so moving back above the start leaves the content at rest.
                    setTranslationY(Math.max(0, dy));
                    if (listener != null) listener.onDragDown();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // With a minimum of 300, a release at dy 320 keeps the content down and fires
                    // onDraggedDown, while 250 snaps it back; without a listener it always snaps
                    // back.
                    if (dy >= minDragDownDistance && listener != null) {
                        listener.onDraggedDown();
                    } else {
                        setTranslationY(0);
                        if (listener != null) listener.onDragDismiss();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
