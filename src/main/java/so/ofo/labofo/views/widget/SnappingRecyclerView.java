/*
 * Replaces free scrolling with snapping when the layout manager implements ISnappyLayoutManager. A
 * fling is consumed and turned into a smooth scroll to the position the manager picks. When
 * scrolling settles, the view compares the manager's current snap position with the first child's
 * position and scrolls again if they differ. Other layout managers get normal RecyclerView
 * behaviour.
 */
package so.ofo.labofo.views.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that comes to rest on whole items: with an ISnappyLayoutManager a fling or a
 * released drag scrolls smoothly to the item the layout manager names.
 */
public class SnappingRecyclerView extends RecyclerView {

    public SnappingRecyclerView(Context context) {
        super(context);
    }

    public SnappingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnappingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof ISnappyLayoutManager) {
            smoothScrollToPosition(((ISnappyLayoutManager) manager).findTargetSnapPosition(velocityX, velocityY));
            // Returning true reports the fling as handled, so no momentum scroll follows.
            return true;
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager manager = getLayoutManager();
        if (state == SCROLL_STATE_IDLE && manager instanceof ISnappyLayoutManager) {
            int position = ((ISnappyLayoutManager) manager).getCurrentSnapPosition();
            // The child count guard covers an empty list. When the snap position already equals
            // the first child's position, nothing more is scrolled.
            if (getChildCount() > 0 && position != manager.getPosition(getChildAt(0))) {
                smoothScrollToPosition(position);
            }
        }
    }
}
