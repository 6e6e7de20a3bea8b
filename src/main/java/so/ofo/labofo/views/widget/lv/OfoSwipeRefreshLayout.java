/*
 * Swipe-to-refresh layout that can stop intercepting a gesture once it turns horizontal, so
 * horizontally scrolling children keep it. While horizontal scrolling is disabled it behaves
 * exactly like the parent layout.
 */
package so.ofo.labofo.views.widget.lv;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class OfoSwipeRefreshLayout extends SwipeRefreshLayout {
    private float downX;
    /**
     * Scaled platform touch slop in pixels: the smallest horizontal travel treated as a drag.
     */
    private int touchSlop;
    /**
     * Stays true from the first move past the slop until the next ACTION_DOWN resets it, so a drag
     * that drifts back toward its start is still left to the children.
     */
    private boolean isHorizontalDragging;
    /**
     * Defaults to false, so the horizontal check stays off until setHorizontalScrollEnable(true)
     * is called.
     */
    private boolean horizontalScrollEnabled;

    public OfoSwipeRefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = false;
        if (!horizontalScrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                isHorizontalDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only X travel is measured; for example, with a slop of 8 and a down at x=100, a
                // move to x=110 gives deltaX 10 and the layout stops intercepting.
                float offsetX = ev.getX() - downX;
                float deltaX = Math.abs(offsetX);
                // once a horizontal drag has started, leave the gesture to the children
                if (isHorizontalDragging || deltaX > touchSlop) {
                    isHorizontalDragging = true;
                    return isIntercept;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setHorizontalScrollEnable(boolean enable) {
        this.horizontalScrollEnabled = enable;
    }
}
