/*
 * Stand-in for LoadMoreView of BaseRecyclerViewAdapterHelper 2.x (com.chad.library), a library no package
 * registry serves. Own code, written from the callers: they subclass it and give, under obfuscated names,
 * the footer layout (香蕉) and the ids of its "loading" (韭菜), "load failed" (海棠) and "no more" (酸橙)
 * views. The status members are this stand-in's own plumbing for BaseQuickAdapter.
 */
package com.chad.library.adapter.base.loadmore;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone;

    /** Layout of the footer. */
    public abstract int 香蕉();

    /** Id of the view shown while loading. */
    protected abstract int 韭菜();

    /** Id of the view shown when loading failed. */
    protected abstract int 海棠();

    /** Id of the view shown when there is nothing more to load. */
    protected abstract int 酸橙();

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public void setLoadMoreStatus(int status) {
        this.loadMoreStatus = status;
    }

    public boolean isLoadMoreEndGone() {
        return loadMoreEndGone;
    }

    public void setLoadMoreEndGone(boolean gone) {
        this.loadMoreEndGone = gone;
    }

    /** Shows the one child view that matches the status (none while idle). */
    public void convert(BaseViewHolder holder) {
        show(holder, 韭菜(), loadMoreStatus == STATUS_LOADING || loadMoreStatus == STATUS_DEFAULT);
        show(holder, 海棠(), loadMoreStatus == STATUS_FAIL);
        show(holder, 酸橙(), loadMoreStatus == STATUS_END);
    }

    public int getLoadFailViewId() {
        return 海棠();
    }

    private static void show(BaseViewHolder holder, int viewId, boolean visible) {
        View view = holder.getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
