/*
 * Extends the swipe-to-refresh layout so that, when horizontal scrolling is enabled, a gesture
 * that drifts sideways past the touch slop is never intercepted and stays with the child.
 * ACTION_DOWN records the start x and clears the flag, and each later move checks the sideways
 * distance; otherwise the superclass decides.
 */
package com.zenvevel.pandora.widget.view.listview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class OfoSwipeRefreshLayout extends SwipeRefreshLayout{

    private boolean isHorizontalScrollEnable;
    /**
     * Once set, it holds until the next ACTION_DOWN, so every later move of that gesture is passed
     * through.
     */
    private boolean isHorizontalScrolling;
    private int mTouchSlop;
    /**
     * Not updated on moves, so dx is always measured from the down point.
     */
    private float mPrevTouchX;

    public OfoSwipeRefreshLayout(Context context) {
        super(context);
        final ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (!isHorizontalScrollEnable){
            result = super.onInterceptTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPrevTouchX = ev.getX();
                    isHorizontalScrolling = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    final float x1 = ev.getX();
                    // With down at x=100 and a slop of 16, a move to 110 gives dx 10 and goes to
                    // super, while 120 gives 20 and sets the flag.
                    final float dx = Math.abs(x1 - mPrevTouchX);
                    // Leave horizontal drags to the child instead of starting a refresh
                    if (isHorizontalScrolling || dx > mTouchSlop) {
                        isHorizontalScrolling = true;
                        // result is still false here, and super is skipped for this event.
                        return result;
                    }
                    break;
            }
            result = super.onInterceptTouchEvent(ev);
        }  

        return result;
    }

    /**
     * Defaults to false, which leaves the superclass behaviour unchanged.
     */
    public void setHorizontalScrollEnable(boolean isHorizontalScrollEnable) {
        this.isHorizontalScrollEnable = isHorizontalScrollEnable;
    }
}
