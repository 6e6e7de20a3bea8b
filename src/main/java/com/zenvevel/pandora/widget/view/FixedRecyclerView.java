/*
 * RecyclerView whose upward scroll check also answers true while the first attached child sits
 * partly above the top edge, even when the default check says no; downward checks are unchanged.
 */
package com.zenvevel.pandora.widget.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class FixedRecyclerView extends RecyclerView {
    public FixedRecyclerView(Context context) {
        super(context);
    }

    public FixedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // check if scrolling up
        if (direction < 1) {
            boolean original = super.canScrollVertically(direction);
            // 已置顶 且 position0 Top偏移坐标小于0，仍可scroll
            return !original && (getChildAt(0) != null && getChildAt(0).getTop() < 0) || original;
        }
        return super.canScrollVertically(direction);
    }
}
