/*
 * Adds multi-type rows to paged loading. fetchData supplies each page through an RxJava Single;
 * startPage loads replace the list, later pages are appended, and only one request is in flight at
 * a time. Paging ends only when a page comes back null or empty, not when it is short.
 * setupProviders calls the subclass's registerProviders and maps each registered view type to its
 * provider's layout. convert then hands each row to its type's provider together with its position
 * and click handling, so setupProviders must run before rows are bound.
 */
package com.zenvevel.pandora;

import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.chad.library.adapter.base.util.ProviderDelegate;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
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
public abstract class OfoMultipleItemBaseAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * Filled through setupProviders by the subclass's registerProviders; protected so subclasses
     * can register into it.
     */
    protected ProviderDelegate providerDelegate;
    /**
     * Maps view type to provider, read from providerDelegate after registration; it stays null
     * until setupProviders runs.
     */
    private SparseArray<BaseItemProvider> providers;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int startPage = 1;
    private int pageSize = 10;
    /**
     * Next page for load-more. It starts at startPage, so a load-more before any load is handled
     * as a first page and replaces the list.
     */
    private int currentPage = startPage;
    private OnFetchDataListener   fetchDataListener;
    /**
     * The running request, disposed by loadPage before each new one.
     */
    private Disposable            requestDisposable;
    private boolean               refreshEnabled;
    private OnDataInitListener<T> dataInitListener;

    public OfoMultipleItemBaseAdapter(final RecyclerView recyclerView, int layoutResId) {
        super(layoutResId);
        init(recyclerView);
    }

    /**
     * init runs with the default page fields, which works because it only registers callbacks that
     * read them later.
     */
    public OfoMultipleItemBaseAdapter(final RecyclerView recyclerView, int layoutResId, int startPage, int pageSize) {
        super(layoutResId);
        init(recyclerView);
        this.startPage = startPage;
        this.pageSize = pageSize;
        currentPage = startPage;
    }

    /**
     * Skips init, so no RecyclerView, refresh layout or load-more callback is set up; the given
     * list is shown as is.
     */
    public OfoMultipleItemBaseAdapter(@Nullable List<T> data) {
        super(data);
    }

    //multipleItem
    protected abstract int getItemType(T item);

    private void init(final RecyclerView recyclerView) {
        // 初始化加载更多
        this.recyclerView = recyclerView;
        // Uses the recyclerView field assigned just above.
        setRefreshEnabled(true);
        setEnableLoadMore(true);
        setOnLoadMoreListener(new RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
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
     * Shows data fetched elsewhere as the first page. The next load-more asks for startPage + 1,
     * which is 2 with the defaults.
     */
    public void setPageData(List<T> nextData) {
        setNewData(nextData);
        currentPage = startPage + 1;
    }

    /**
     * Same as a pull: the spinner turns on, load-more stays off until the page returns, and
     * startPage is fetched.
     */
    public void refreshFirstPage() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        setEnableLoadMore(false);
        loadPage(startPage);
    }

    private void loadPage(final int pageIndex) {
        if ((pageIndex == startPage) && refreshEnabled) {
            setRefreshing(true);
        }
        // Disposing the running load keeps an older page from being appended after a newer first
        // page.
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        // Observed on the main thread, so the adapter changes below run on the UI thread.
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
        // A short page does not end paging. With pageSize 10, a page of 7 still completes
        // normally, and only the following empty page shows the end footer. The footer stays
        // hidden when the empty page is the first page.
        if ((nextData == null) || (nextData.size() == 0)) {
            loadMoreEnd(pageIndex == startPage);
        } else {
            loadMoreComplete();
        }

        // An empty first page is still set as the list before onEmptyData is called.
        if (pageIndex == startPage) {
            setRefreshing(false);
            setNewData(nextData);
            if (ListUtils.isEmpty(nextData)) {
                fetchDataListener.onEmptyData();
            }
        } else {
            addData((Collection<? extends T>) nextData);
        }

        // After page 3 the next load-more asks for page 4.
        currentPage = pageIndex + 1;
    }

    private void onPageError(int pageIndex, Throwable e) {
        // A first-page failure stops the spinner and re-enables the load-more that the refresh
        // turned off. A later failure shows the fail footer and keeps currentPage, so a retry asks
        // for the same page.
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
        // With no parent nothing is wrapped, and refresh calls do nothing.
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
            // The refresh layout takes the RecyclerView's index, keeping sibling order. After the
            // swap, the loop no longer matches.
            for (int i = 0; i < parent.getChildCount(); i++) {

                if (parent.getChildAt(i) == recyclerView) {
                    parent.removeViewAt(i);
                    swipeRefreshLayout.addView(recyclerView);
                    parent.addView(swipeRefreshLayout, i);
                }
            }
        } else {
            // A parent that is not a ViewGroup cannot hold the wrapper.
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
     * Disabling clears the refresh listener and turns off the pull gesture; the wrapper stays.
     */
    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
        // With a layout already present, the else-if also runs on enable and clears the listener.
        // The block below then sets the new listener.
        if (refreshEnabled && (swipeRefreshLayout == null)) {
            wrapWithSwipeRefresh(recyclerView);
        } else if (swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setOnRefreshListener(null);
            // Passes the flag through, so false turns the pull gesture off and true turns it on.
            this.swipeRefreshLayout.setEnabled(refreshEnabled);
        }
        if (refreshEnabled && (swipeRefreshLayout != null)) {
            // A pull disables load-more and reloads startPage.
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
        // Wraps the view first if needed, even with refreshing disabled.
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
        // The listener receives the list just set, null included.
        if (dataInitListener != null) {
            dataInitListener.onDataInit(data);
        }
    }

    public void setOnDataInitListener(OnDataInitListener<T> listener) {
        dataInitListener = listener;
    }

    //注册多种item类型
    public void setupProviders() {
        // A fresh delegate on each call, so calling again rebuilds the type registrations from
        // scratch.
        providerDelegate = new ProviderDelegate();

        // Each row's type comes from the subclass's getItemType, and it must match a key
        // registered in registerProviders for convert to find a provider.
        setMultiTypeDelegate(new MultiTypeDelegate<T>() {
            @Override
            protected int getItemType(T t) {
                return OfoMultipleItemBaseAdapter.this.getItemType(t);
            }
        });
        // The subclass registers its providers into providerDelegate here. This must come after
        // the delegate is created and before the map is read.
        registerProviders();

        //注册完item
        providers = providerDelegate.getItemProviders();

        //取得注册完的item，进行绑定adapter
        for (int i = 0; i < providers.size(); i++) {
            // keyAt gives each registered view type. Its provider's layout becomes that type's row
            // layout, and each provider gets the adapter's current mData list.
            int key = providers.keyAt(i);
            BaseItemProvider provider = providers.get(key);
            provider.mData = mData;
            getMultiTypeDelegate().registerItemType(key, provider.layout());
        }
    }

    //初始化每个item
    public abstract void registerProviders();

    //绑定数据
    @Override
    protected void convert(K helper, T item) {
        int viewType = helper.getItemViewType();
        final BaseItemProvider provider = providers.get(viewType);
        // The context is reassigned on every bind from the row's own view.
        provider.mContext = helper.itemView.getContext();
        // The position passed on is the layout position minus getHeaderLayoutCount(). For example,
        // layout position 3 with one header gives 2.
        final int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        provider.convert(helper, item, position);
        //加点击事件
        bindClickListeners(helper, item, position, provider);
    }

    /**
     * fetchData returns one page. onEmptyData follows a null or empty first page, and onFetchError
     * comes after the adapter has reset its spinner or footer.
     */
    public interface OnFetchDataListener<T> {
        Single<List<T>> fetchData(int page, int pageSize);

        void onFetchError(int page, Throwable e);

        void onEmptyData();
    }

    /**
     * Called from setNewData with the list just set.
     */
    public interface OnDataInitListener<T> {
        void onDataInit(List<T> data);
    }

    private void bindClickListeners(final K helper, final T item, final int position, final BaseItemProvider provider) {
        // Read on each bind, so listeners set on the adapter later take effect at the next bind.
        OnItemClickListener itemClickListener = getOnItemClickListener();
        OnItemLongClickListener itemLongClickListener = getOnItemLongClickListener();

        View.OnClickListener clickListener = null;
        View.OnLongClickListener longClickListener = null;

        // Provider click handling is installed only where the adapter-level listener from
        // getOnItemClickListener() or getOnItemLongClickListener() is null, so setting one of those suppresses it. The listeners are rebuilt on each
        // bind to capture the current item and position.
        if (itemClickListener == null || itemLongClickListener == null) {
            final View itemView = helper.itemView;
            //itemClick
            if (itemClickListener == null) {
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The provider's onClick runs between the trace engine's enter and exit
                        // calls.
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        provider.onClick(helper, item, position);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                };
                itemView.setOnClickListener(clickListener);

            }

            //itemLongClick
            if (itemLongClickListener == null) {
                longClickListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The provider's return value decides whether the long press is consumed.
                        return provider.onLongClick(helper, item, position);
                    }
                };
                itemView.setOnLongClickListener(longClickListener);

            }
        }
    }
}
