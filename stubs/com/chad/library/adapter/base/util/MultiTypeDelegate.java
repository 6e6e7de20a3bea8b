/*
 * Stand-in for MultiTypeDelegate of BaseRecyclerViewAdapterHelper 2.x (com.chad.library), a library no
 * package registry serves. Own code, written from the callers: it maps each item to a view type
 * (getItemType) and each view type to a layout
 * (given to the constructor, or registered with registerItemType(type, layout)).
 */
package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

public abstract class MultiTypeDelegate<T> {
    private final SparseIntArray layouts;

    public MultiTypeDelegate() {
        this(new SparseIntArray());
    }

    public MultiTypeDelegate(SparseIntArray layouts) {
        this.layouts = layouts;
    }

    /** View type of an item. */
    protected abstract int getItemType(T item);

    /** Called by the adapter: the view type of an item. */
    public final int getDefItemViewType(T item) {
        return getItemType(item);
    }

    /** Registers the layout of a view type. */
    public MultiTypeDelegate registerItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
        return this;
    }

    /** Layout registered for the view type, or 0 when there is none. */
    public final int getLayoutId(int viewType) {
        return layouts.get(viewType, 0);
    }
}
