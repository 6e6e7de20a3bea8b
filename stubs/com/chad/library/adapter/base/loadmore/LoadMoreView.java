/*
 * Stand-in for LoadMoreView of BaseRecyclerViewAdapterHelper 2.x (com.chad.library), a library no package
 * registry serves. Own code, written from the callers: they subclass it and give the footer layout
 * (getLayoutId) and the ids of its "loading", "load failed" and "no more" views. The status members are this stand-in's own plumbing for BaseQuickAdapter.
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
    public abstract int getLayoutId();

    /** Id of the view shown while loading. */
    protected abstract int getLoadingViewId();

    /** Id of the view shown when loading failed. */
    protected abstract int getLoadFailViewId();

    /** Id of the view shown when there is nothing more to load. */
    protected abstract int getLoadEndViewId();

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
        show(holder, getLoadingViewId(), loadMoreStatus == STATUS_LOADING || loadMoreStatus == STATUS_DEFAULT);
        show(holder, getLoadFailViewId(), loadMoreStatus == STATUS_FAIL);
        show(holder, getLoadEndViewId(), loadMoreStatus == STATUS_END);
    }

    private static void show(BaseViewHolder holder, int viewId, boolean visible) {
        View view = holder.getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
