/*
 * Reports taps on a wrapped View to a ClickPositionListener as two raw screen points, one for the
 * press and one for the release. Setting the listener installs a touch listener that records the
 * down point and drops it on cancel. On release it passes both points to the listener and clears
 * the down point. A press that comes within doubleClickIntervalMs of the last accepted press
 * records no new down point.
 */
package com.zenvevel.commercial.commercialview;

import android.view.MotionEvent;
import android.view.View;

import com.zenvevel.pandora.common.ClickPositionListener;
import com.zenvevel.pandora.model.Point;

public class CommercialView {

    private View view;
    private ClickPositionListener clickListener;
    private int doubleClickIntervalMs = 500;
    private Point downPoint;
    private long lastClickTime;
    private int[] screenLocation = new int[2];

    public CommercialView(View view) {
        this.view = view;
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // a second press inside the interval keeps the first press point
                    if (!isDoubleClick()) {
                        downPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouchMoved(new Point((int) event.getRawX(), (int) event.getRawY()));
                    break;
                case MotionEvent.ACTION_UP:
                    onTouchUp(new Point((int) event.getRawX(), (int) event.getRawY()));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    resetDownPoint();
                    break;
            }
            // Returning true consumes every event, so the view's own touch handling does not run
            // and the rest of the gesture keeps arriving here.
            return true;
        }
    };

    private boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        // lastClickTime moves only on an accepted press. Example: a press at 1000 ms is accepted.
        // A press at 1300 ms gives 300, which is inside 500, so nothing is stored; because the
        // earlier release cleared downPoint, that tap is not reported. A press at 1600 ms gives
        // 600 and is accepted.
        if (0 < timeInterval && timeInterval < doubleClickIntervalMs) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    private void onTouchUp(Point upPoint) {
        if (isValidPoint(downPoint) && isValidPoint(upPoint)) {
            if (clickListener != null) {
                clickListener.onClickPosition(downPoint, upPoint);
            }
            resetDownPoint();
        } else {
            resetDownPoint();
        }
    }

    private void onTouchMoved(Point moveTouchPoint) {
        if (!isValidPoint(downPoint) || !isValidPoint(moveTouchPoint)) {
            resetDownPoint();
        }
    }

    private void resetDownPoint() {
        downPoint = null;
    }

    private boolean isValidPoint(Point point) {
        return point != null;
    }

    public void setClickPositionListener(ClickPositionListener clickPositionListener) {
        this.clickListener = clickPositionListener;
        // The touch listener is installed even when the listener is null; events are then consumed
        // and nothing is reported.
        this.view.setOnTouchListener(touchListener);
    }

}
