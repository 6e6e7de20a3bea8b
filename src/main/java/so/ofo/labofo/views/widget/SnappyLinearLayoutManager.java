/*
 * Lays out items in a row or column and snaps fling gestures to whole items.
 * findTargetSnapPosition reads the first attached child and passes its adapter position to
 * computeTargetPosition. On a fast positive fling that method steps forward one item, or
 * itemOffset items when set; otherwise it keeps the position, minus itemOffset.
 * smoothScrollToPosition scrolls to the chosen position at a fixed speed and aligns the target
 * item with the leading edge. getCurrentSnapPosition rounds the first child to the nearest item
 * after a drag.
 */
package so.ofo.labofo.views.widget;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.SensorManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;

public class SnappyLinearLayoutManager extends LinearLayoutManager implements ISnappyLayoutManager {

    /**
     * physicalCoefficient scales the deceleration computed in initPhysics, and inflexion and
     * decelerationRate feed the spline helpers further down.
     */
    private static final double physicalCoefficient = 0.84;
    private static final float inflexion = 0.35f;
    private static final float decelerationRate = (float) (Math.log(0.78) / Math.log(0.9));
    /**
     * Scroll speed for the smooth scroller, 55 ms for each inch of travel, converted to ms per
     * pixel in calculateSpeedPerPixel.
     */
    private static final float millisecondsPerInch = 55f;

    /**
     * Deceleration in pixels per second squared, fixed per instance by initPhysics and read only
     * by the spline helpers.
     */
    private double deceleration;

    // 额外偏移的项目数，0表示无额外内容。
    private int itemOffset = 0;

    /**
     * 设置额外偏移的项目数，0表示无额外内容。
     **/
    public void setItemOffset(int itemOffset) {
        // With zero, a forward fling moves one item and there is no step back. With a value n, a
        // forward fling moves n items and the back step is n items, clamped at 0.
        this.itemOffset = itemOffset;
    }


    public SnappyLinearLayoutManager(Context context) {
        super(context);
        initPhysics(context);
    }

    public SnappyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        initPhysics(context);
    }

    private void initPhysics(Context context) {
        // Converts Earth gravity to inches per second squared, then to pixels through density *
        // 160 (the screen's approximate dots per inch), and scales the result by
        // physicalCoefficient.
        deceleration = SensorManager.GRAVITY_EARTH // m/s^2
                * 39.3700787 // inches per meter
                * context.getResources().getDisplayMetrics().density * 160.0f
                * physicalCoefficient;
    }


    @Override
    public int findTargetSnapPosition(int velocityX, int velocityY) {
        // With no attached children there is no item to measure, so position 0 is returned.
        if (getChildCount() == 0) {
            return 0;
        }

        //根据当前是横向，还是纵向。sv 线速度。offset 得到控件的左测距离或顶部距离。最后得到inner的横向纵向大小。position 得到当前所拥有的 开始位置。
        int sv = (getOrientation() == HORIZONTAL) ? velocityX : velocityY;
        int offset = (getOrientation() == HORIZONTAL) ? getChildAt(0).getLeft() : getChildAt(0).getTop();
        int innerSize = (getOrientation() == HORIZONTAL) ? getChildAt(0).getWidth() : getChildAt(0).getHeight();
        // Only the first attached child is used, and its adapter position is the base from which
        // the target is computed.
        int position = getPosition(getChildAt(0));

        //根据这个 position 算出具体对应的 adpaterPosition。
        return computeTargetPosition(sv, offset, innerSize, position);
    }


    //根据速度等信息推算position
    private int computeTargetPosition(int sv, int offset, int innerSize, int position) {
        // Velocities from -20 to 20 count as no fling. Example with itemOffset 3 and the first
        // child at position 2: a velocity of 500 returns 5, while -500 or 10 returns max(0, 2 - 3)
        // = 0. With itemOffset 0 the same flings return 3 and 2.
        if (sv < -20) {
            // scroll page -
            //如果有额外偏移，要减去偏移数，且不小于0。
            return adjustPosition(position);
        } else if (sv > 20) {
            // scroll page +
            return (itemOffset == 0 ? 1 : itemOffset) + position;
        } else {
            /* sliding not enough, return to position before sliding*/
            return adjustPosition(position);
        }
    }

    /**
     * 如果有额外偏移，要减去偏移数，且不小于0。
     **/
    private int adjustPosition(int position) {
        return itemOffset != 0 ? Math.max(0, position - itemOffset) : position;
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Each call builds a new scroller, and its start snap preference puts the target item's
        // leading edge at the list's leading edge in both orientations.
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The direction toward the target comes from LinearLayoutManager's own vector,
                // which accounts for orientation and reverse layout.
                return SnappyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            /**重写此方法以设置滑动向量的运动速度**/
            @Override
            protected float calculateSpeedPerPixel(final DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel. At densityDpi 480 this is 55 / 480 ≈ 0.115 ms,
                // so crossing 1000 px takes about 115 ms of linear scrolling.
                return millisecondsPerInch / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private double splineDeceleration(double velocity) {
        // Takes the natural log of the velocity scaled by inflexion, divided by friction times
        // deceleration. The absolute value makes the result independent of fling direction, and a
        // zero velocity yields negative infinity.
        return Math.log(inflexion * Math.abs(velocity) / (ViewConfiguration.getScrollFriction() * deceleration));
    }

    private double splineVelocity(final double velocity) {
        final double splineLogDistance = splineDeceleration(velocity);
        final double decelMinusOne = decelerationRate - 1.0;
        // Raises e to the log value times decelerationRate / (decelerationRate - 1), then scales
        // it back by friction times deceleration.
        return ViewConfiguration.getScrollFriction() * deceleration
                * Math.exp(splineLogDistance * (decelerationRate / decelMinusOne));
    }


    /**
     * 得到RecyclerView在手指滑动完成后，松开手指后所停在的Adapter索引位置
     */
    @Override
    public int getCurrentSnapPosition() {
        int result = 0;
        // With no children the result stays 0.
        if (getChildCount() != 0) {
            View childAt = getChildAt(0);
            result = getPosition(childAt);
            //需要判断，滑过了一个条目还是没有滑过
            if (getOrientation() == HORIZONTAL && Math.abs(childAt.getLeft()) > childAt.getMeasuredWidth() / 2) {
                result += 1;
            } else if (getOrientation() == VERTICAL && Math.abs(childAt.getTop()) > childAt.getMeasuredHeight() / 2) {
                result += 1;
            }
        }
        return result;
    }
}
