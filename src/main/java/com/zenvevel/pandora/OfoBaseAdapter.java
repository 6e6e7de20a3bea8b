/*
 * Pages a RecyclerView list through an RxJava Single that an OnFetchDataListener supplies for each
 * page index and page size. Loading startPage replaces the list, whether it comes from refresh()
 * or a pull on the SwipeRefreshLayout; load-more loads currentPage and appends it. Requests run on
 * the io scheduler and their results are handled on the main thread. Starting a new request
 * disposes the one still running. setFetchDataListener must be called before the first load,
 * because loadPage calls the listener without checking it.
 */
package com.zenvevel.pandora;

import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.widget.view.listview.OfoSwipeRefreshLayout;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;

/**
 * {@link BaseQuickAdapter} 的封装
 * 封装了分页加载逻辑
 * 封装 {@link SwipeRefreshLayout}
 * 数据加载支持RxJava方式提供
 */
public abstract class OfoBaseAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;

    /**
     * Index passed to fetchData for the first page; later pages count up by one from it.
     */
    private int startPage = 1;

    private int pageSize = 10;

    /**
     * Page the next load-more asks for. It becomes the loaded index plus one after each success
     * and stays unchanged on error, so a retry asks for the same page again.
     */
    private int currentPage = startPage;

    private OnFetchDataListener fetchDataListener;

    /**
     * The request in flight. loadPage disposes it before starting another, so only the latest
     * request's result is handled.
     */
    private Disposable requestDisposable;

    private boolean refreshEnabled;

    private OnDataInitListener<T> dataInitListener;


    public interface OnDataInitListener<T> {
        void onDataInit(List<T> data);
    }

    /**
     * fetchData supplies one page. A null or empty first page also triggers onEmptyData.
     * onFetchError comes after the adapter has reset its own spinner or footer.
     */
    public interface OnFetchDataListener<T> {
        Single<List<T>> fetchData(int page, int pageSize);

        void onFetchError(int page, Throwable e);

        void onEmptyData();
    }

    public OfoBaseAdapter(final RecyclerView recyclerView, int layoutResId) {
        super(layoutResId);
        init(recyclerView);
    }

    /**
     * init runs while the page fields still hold their defaults. This works because init only
     * registers callbacks that read startPage and currentPage later, and currentPage is reset to
     * the new start here.
     */
    public OfoBaseAdapter(final RecyclerView recyclerView, int layoutResId, int startPage, int pageSize) {
        super(layoutResId);
        init(recyclerView);
        this.startPage = startPage;
        this.pageSize = pageSize;
        currentPage = startPage;
    }

    private void init(final RecyclerView recyclerView) {
        // 初始化加载更多
        this.recyclerView = recyclerView;
        // Needs the recyclerView field assigned just above, because setRefreshEnabled wraps the
        // view held in that field.
        setRefreshEnabled(true);
        setEnableLoadMore(true);
        setOnLoadMoreListener(new RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Before any page has loaded, currentPage equals startPage, so this first request
                // is handled as a first page and replaces the list.
                loadPage(currentPage);
            }
        }, recyclerView);
        setLoadMoreView(new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return R.layout.view_load_more;
            }

            @Override
            protected int getLoadingViewId() {
                return R.id.load_more_loading_view;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.load_more_load_fail_view;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.load_more_load_end_view;
            }
        });
    }

    public void setFetchDataListener(OnFetchDataListener<T> fetchDataListener) {
        this.fetchDataListener = fetchDataListener;
    }

    /**
     * Shows data obtained elsewhere as the first page. currentPage becomes startPage + 1, so with
     * the defaults the next load-more asks for page 2. Footer state is left untouched.
     */
    public void setPageData(List<T> nextData) {
        setNewData(nextData);
        currentPage = startPage + 1;
    }

    public void refresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // Load-more stays off while the first page loads; onPageError turns it back on if that
        // load fails.
        setEnableLoadMore(false);
        loadPage(startPage);
    }

    private void loadPage(final int pageIndex) {
        if ((pageIndex == startPage) && refreshEnabled) {
            setRefreshing(true);
        }
        // Without this, a load-more started before a refresh could finish later and append an old
        // page to the new list.
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        fetchDataListener.fetchData(pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<List<T>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        requestDisposable = d;
                    }

                    @Override
                    public void onSuccess(List<T> data) {
                        super.onSuccess(data);
                        onPageLoaded(pageIndex, data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onPageError(pageIndex, e);
                    }
                });
    }

    private void onPageLoaded(final int pageIndex, final List<T> nextData) {
        // A null list, or one shorter than pageSize, ends paging; for example, 7 items with
        // pageSize 10. The end footer stays hidden when the first page ends paging.
        if ((nextData == null) || (nextData.size() < pageSize)) {
            loadMoreEnd(pageIndex == startPage);
        } else {
            loadMoreComplete();
        }
        if (pageIndex == startPage) {
            setRefreshing(false);
            setNewData(nextData);
            if (ListUtils.isEmpty(nextData)) {
                fetchDataListener.onEmptyData();
            }
        } else {
            addData((Collection<? extends T>) nextData);
        }
        // After page 3 the next load-more asks for page 4; after the first page with startPage 1,
        // it asks for page 2.
        currentPage = pageIndex + 1;
    }

    private void onPageError(int pageIndex, Throwable e) {
        // Only a first-page failure re-enables load-more. A later page shows the fail footer
        // instead, and since currentPage is unchanged, a retry reloads that same page.
        if (pageIndex == startPage) {
            setRefreshing(false);
            setEnableLoadMore(true);
        } else {
            loadMoreFail();
        }
        if (fetchDataListener != null) {
            fetchDataListener.onFetchError(pageIndex, e);
        }
    }

    private void wrapWithSwipeRefresh(RecyclerView recyclerView) {
        SwipeRefreshLayout swipeRefreshLayout = null;
        // With no parent the field stays null, so the spinner and the pull gesture do nothing.
        if (recyclerView.getParent() == null) {
        } else if (recyclerView.getParent() instanceof SwipeRefreshLayout) {
            swipeRefreshLayout = (SwipeRefreshLayout) recyclerView.getParent();
        } else if (recyclerView.getParent() instanceof ViewGroup) {
            swipeRefreshLayout = new OfoSwipeRefreshLayout(recyclerView.getContext());
            swipeRefreshLayout.setColorSchemeResources(R.color.pull_refresh_color_1,
                    R.color.pull_refresh_color_2, R.color.pull_refresh_color_3);
            swipeRefreshLayout.setProgressViewOffset(false, 0, 100);

            if (recyclerView.getLayoutParams() != null) {
                swipeRefreshLayout.setLayoutParams(recyclerView.getLayoutParams());
            }
            ViewGroup parent = (ViewGroup) recyclerView.getParent();
            // Re-adding at the same index keeps sibling order. Once replaced, the child at that
            // index is the new layout, so the loop does not match again.
            for (int i = 0; i < parent.getChildCount(); i++) {

                if (parent.getChildAt(i) == recyclerView) {
                    parent.removeViewAt(i);
                    swipeRefreshLayout.addView(recyclerView);
                    parent.addView(swipeRefreshLayout, i);
                }
            }
        } else {
            throw new RuntimeException("You must attach this recyclerView to a ViewGroup!!");
        }
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public void setRefreshing(boolean refreshing) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Disabling clears the refresh listener and turns off the pull gesture; the wrapping layout stays in place.
     */
    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
        // When enabling with a layout already present, the else-if branch still runs and disables
        // it. The block below then enables it again and sets the listener.
        if (refreshEnabled && swipeRefreshLayout == null) {
            wrapWithSwipeRefresh(recyclerView);
        } else if (swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setOnRefreshListener(null);
            this.swipeRefreshLayout.setEnabled(false);
        }
        if (refreshEnabled && swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setEnabled(true);
            // A pull disables load-more and reloads startPage, the same way refresh() does.
            this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    setEnableLoadMore(false);
                    loadPage(startPage);
                }
            });
        }
    }

    /**
     * Set the distance to trigger a sync in dips,  should be called before SwipeRefreshLayout refresh.
     *
     * @param scale    Set to true if scale effect is used
     * @param start    start offset pixel
     * @param end　end offset pixel
     */
    public void setProgressViewOffset(boolean scale, int start, int end) {
        // Wraps the view first if no layout exists yet, even when refreshing is disabled. With no
        // parent, the offset is skipped.
        if (swipeRefreshLayout == null) {
            wrapWithSwipeRefresh(recyclerView);
        }
        if (this.swipeRefreshLayout != null) {
            swipeRefreshLayout.setProgressViewOffset(scale, start, end);
        }
    }

    //set key data from outer
    @Override
    public void setNewData(@Nullable List<T> data) {
        super.setNewData(data);
        if (dataInitListener != null) {
            dataInitListener.onDataInit(data);
        }
    }

    public void setOnDataInitListener(OnDataInitListener<T> listener) {
        dataInitListener = listener;
    }

}
