package so.ofo.labofo.views.widget;

/**
 * A layout manager that tells SnappingRecyclerView where a fling should come to rest.
 */
public interface ISnappyLayoutManager {

    /**
     * The adapter position to snap to after a fling with these velocities.
     */
    int findTargetSnapPosition(int velocityX, int velocityY);

    /**
     * The adapter position the list rests on now.
     */
    int getCurrentSnapPosition();
}
