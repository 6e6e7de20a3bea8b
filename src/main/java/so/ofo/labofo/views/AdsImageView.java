/*
 * Turns touches on the image into one tap report carrying the press and release points in raw
 * screen coordinates. A press records the view's screen position and the press point. Each move
 * checks both points against the view's on-screen rectangle and drops the press if either lies
 * outside. A release hands both points to the listener while a press is still held. Release and
 * cancel both clear the press. mDownPoint is the state these steps share.
 */
package so.ofo.labofo.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.View;

import com.zenvevel.pandora.model.Point;

public class AdsImageView extends AppCompatImageView {

    private AdsClickListener mAdsClickListener;

    /**
     * Press point in raw screen coordinates; null means no tap is in progress, and a release then
     * reports nothing.
     */
    private Point mDownPoint;
    /**
     * The view's left and top, refreshed on screen at each press; isValidPosition adds the width
     * and height to get the hit rectangle.
     */
    private int[] mPosition = new int[2];

    public AdsImageView(Context context) {
        this(context, false);
    }

    /**
     * The view is not attached yet, so the bounds read here are read again on the screen at each
     * touch down. The touch listener is attached only when enableGesture is true, so the
     * one-argument constructor reports no taps.
     */
    public AdsImageView(Context context, boolean enableGesture) {
        super(context);
        getLocationInWindow(mPosition);
        if (enableGesture) {
            setOnTouchListener(mTouchListener);
        }
    }

    public void setAdsClickListener(AdsClickListener adsClickListener) {
        this.mAdsClickListener = adsClickListener;
    }

    private OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    getLocationOnScreen(mPosition);
                    mDownPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                    break;
                case MotionEvent.ACTION_UP:
                    onActionUp(new Point((int) event.getRawX(), (int) event.getRawY()));
                    break;
                case MotionEvent.ACTION_MOVE:
                    onActionMove(new Point((int) event.getRawX(), (int) event.getRawY()));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    reset();
                    break;
            }
            // Consuming every event, the press included, keeps the later move, up and cancel
            // events coming to this listener.
            return true;
        }
    };

    private void onActionUp(Point p) {
        if (mAdsClickListener != null && mDownPoint != null && p != null) {
            mAdsClickListener.onAdsClicked(mDownPoint, p);
        }
        // Clearing after each release means a later release with no new press reports nothing.
        reset();
    }

    private void onActionMove(Point p) {
        Point downPoint = mDownPoint;
        // Once the finger leaves the view the press is dropped, and the release is not reported
        // even if the finger comes back.
        if (!isValidPosition(downPoint) || !isValidPosition(p)) {
            reset();
        }
    }

    private void reset() {
        mDownPoint = null;
    }

    private boolean isValidPosition(Point point) {
        if (point != null) {
            float left = mPosition[0];
            float top = mPosition[1];
            float right = left + getWidth();
            float bottom = top + getHeight();
            // Edges count as inside. With the view at (100, 200) and sized 50 by 40, the point
            // (150, 240) passes and (151, 240) fails.
            return !(point.x < left)
                    && !(point.x > right)
                    && !(point.y < top)
                    && !(point.y > bottom);
        }
        return false;
    }

    /**
     * Receives the raw screen points of a press and of its release.
     */
    public interface AdsClickListener {
        void onAdsClicked(Point downPos, Point upPos);
    }

}
