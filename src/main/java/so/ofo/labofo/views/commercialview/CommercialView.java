/*
 * Turns touches on a wrapped view into a press-and-release callback carrying raw screen
 * coordinates. setClickListener installs a touch listener that records the point of each accepted
 * ACTION_DOWN. On ACTION_UP it passes that point and the release point to the listener, then
 * clears the stored point. ACTION_CANCEL clears it without a callback.
 */
package so.ofo.labofo.views.commercialview;

import android.view.MotionEvent;
import android.view.View;

import com.zenvevel.pandora.common.ClickPositionListener;
import com.zenvevel.pandora.model.Point;

public class CommercialView {

    /**
     * A press that comes less than this many milliseconds after the last accepted press is
     * ignored.
     */
    private int debounceMillis = 500;
    private long lastTouchTime;
    private View view;
    private int[] location = new int[2];
    private Point downPoint;

    private ClickPositionListener listener;

    public CommercialView(View v) {
        view = v;
    }

    private boolean isDebounced() {
        long thisTouchTime = System.currentTimeMillis();
        long interval = thisTouchTime - lastTouchTime;
        // Example: after an accepted press at t = 1000, a press at 1300 gives interval 300 and is
        // ignored, with lastTouchTime staying 1000. A press at 1600 then gives 600 and is
        // accepted. An interval of 0 is also accepted.
        boolean debounced = (0 < interval && interval < debounceMillis);
        if (!debounced) {
            lastTouchTime = thisTouchTime;
        }
        return debounced;
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // An ignored press leaves downPoint null, since it is cleared after each
                    // release, so the matching release gives no callback.
                    if (!isDebounced()) {
                        downPoint = new Point((int)event.getRawX(), (int)event.getRawY());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleMove(new Point((int)event.getRawX(), (int)event.getRawY()));
                    break;
                case MotionEvent.ACTION_UP:
                    handleRelease(new Point((int)event.getRawX(), (int)event.getRawY()));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    reset();
                    break;
                default:
                    break;
            }
            // Returning true consumes every event, so this listener receives the whole gesture and
            // the view's own touch handling does not run.
            return true;
        }
    };

    private void handleRelease(Point point) {
        if (isPointValid(downPoint) && isPointValid(point)) {
            if (listener != null) {
                listener.onClickPosition(downPoint, point);
            }
            reset();
        } else {
            reset();
        }
    }

    private void handleMove(Point point) {

        if (!isPointValid(downPoint) ||
                !isPointValid(point)
                ) {
            reset();
        }
    }

    private void reset() {
        downPoint = null;
    }

    private boolean isPointValid(Point point) {
        return point == null ? false : true;
    }

    public void setClickListener(ClickPositionListener clickListener) {
        this.listener = clickListener;
        // Replaces any touch listener already set on the view.
        view.setOnTouchListener(touchListener);
    }
}
