/*
 * Shows a paged list: it pulls pages from a FetchDataListener, appends them to one shared item
 * list, offers pull-to-refresh, and shows a load-more footer. setFetchDataListener must be called
 * before reload or reset, and those must run on the main thread. fetchData asks for currentPage on
 * an IO thread and handles the result on the main thread. A full page shows the load-more footer,
 * a short one switches to a no-more mode, and pulling to refresh restarts at startPage. Scroll
 * events are passed on to listeners added by callers, and loadingState, guarded by loadingLock,
 * stops duplicate load-more requests.
 */
package so.ofo.labofo.views.widget.lv;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.utils.CollectionUtils;
import com.squareup.picasso.Picasso;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import so.ofo.labofo.R;
import so.ofo.labofo.views.widget.adapter.ListItem;
import so.ofo.labofo.views.widget.adapter.OfoListAdapter;

public class OfoRefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Points to the refresh layout around this list, either a SwipeRefreshLayout parent or one
     * that ensureRefreshLayout inserted.
     */
    private WeakReference<OfoSwipeRefreshLayout> refreshLayoutRef;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    /**
     * True while another page may be requested; it only changes while load more is enabled.
     */
    private boolean canLoadMore = true;
    /**
     * Listeners added through the overridden setOnScrollListener; the list view itself only ever
     * calls this class.
     */
    private List<OnScrollListener> scrollListeners = new ArrayList<>();
    private NoMoreHandler noMoreHandler;
    private ListViewProgressBar footerProgressBar;
    private LoadMoreListener loadMoreListener;
    private String noMoreTipsText;
    private Context context;
    private View footerView;

    private Toast toast;
    private OfoListAdapter adapter;
    private boolean horizontalScrollEnabled;
    private SizeChangedListener sizeChangedListener;
    private OfoListAdapter.ViewHooker viewHooker;

    /**
     * Restarts paging from the stored startPage and pageSize; -1 chooses the adapter's default
     * item layout.
     */
    public void reload() {
        init(startPage, pageSize, -1);
    }

    /**
     * Like reload, but a positive layoutId is passed to the new adapter as its item layout.
     */
    public void reset(int layoutId) {
        init(startPage, pageSize, layoutId);
    }


    /**
     * The order matters: listeners and a new adapter over the cleared dataSource are installed
     * first, and the checks follow. A missing fetch listener or a call off the main thread throws
     * only after the adapter has already been replaced.
     */
    private void init(int startPage, int pageSize, int layoutId) {
        this.currentPage = startPage;
        this.pageSize = pageSize;
        this.startPage = startPage;
        if (loadMoreEnabled) {
            setOnLoadMoreListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    fetchData();
                }
            });
        }
        if (pullRefreshEnabled) {
            setOnPullRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Restarting at startPage makes onDataLoaded clear the old rows before the
                    // first page is added.
                    currentPage = OfoRefreshListView.this.startPage;
                    fetchData();
                }
            });
        }
        dataSource.clear();
        if (layoutId > 0) {
            adapter = new OfoListAdapter(getContext(), dataSource, layoutId, null);
        } else {
            adapter = new OfoListAdapter(getContext(), dataSource);
        }
        adapter.setViewHooker(viewHooker);
        setAdapter(adapter);
        if (fetchListener == null) {
            throw new RuntimeException("Please call setFetchDataListener first...");
        }
        // 确保该初始化函数运行在主线程...
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Please run this in main thread");
        }
        fetchData();
    }


    public OfoRefreshListView(Context context) {
        super(context);
        this.context = context;
        initView(context, null, 0);
    }

    public OfoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs, 0);
    }

    public OfoRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context, attrs, defStyle);
    }

    /**
     * The footer is added once at construction but stays GONE until a load, a hint or a no-more
     * message shows it.
     */
    private View createFooterView(Context context) {
        footerView = LayoutInflater.from(context).inflate(R.layout.app_lv_footer, null);
        footerProgressBar = (ListViewProgressBar) footerView.findViewById(R.id.app_comment_lv_footer);
        footerProgressBar.setHintText(R.string.loading_wait);
        footerProgressBar.setProgressVisible(View.VISIBLE);
        footerProgressBar.setVisibility(GONE);
        setFooterDividersEnabled(false);
        addFooterView(footerView);
        return footerView;
    }

    public void removeFooter() {
        if (getFooterViewsCount() > 0 && footerView != null) {
            removeFooterView(footerView);
            // A null footerView makes later re-adds such as showLoadMoreFooter skip the footer.
            footerView = null;
        }
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        createFooterView(context);
        // super is used because the override below only stores listeners, so this is the one
        // listener the list view calls.
        super.setOnScrollListener(this);
    }

    private List<ListItem> dataSource = new ArrayList<>();

    /**
     * The new items are copied into the existing list that init gave the adapter, so the adapter
     * sees them after the notify; null or empty input just empties the list.
     */
    public void setDataSource(List<ListItem> dataSource) {
        this.dataSource.clear();
        if (!CollectionUtils.isEmpty(dataSource))
            this.dataSource.addAll(dataSource);
        notifyDataChanged();
    }


    public void setmNoMoreHandler(NoMoreHandler noMoreHandler) {
        this.noMoreHandler = noMoreHandler;
    }

    public void setNoMoreTipsText(String noMoreTipsText) {
        this.noMoreTipsText = noMoreTipsText;
    }

    /**
     * Finds or inserts the refresh layout on demand, so the view needs a parent by then.
     */
    private void setOnPullRefreshListener(SwipeRefreshLayout.OnRefreshListener pullRefreshListener) {
        if (refreshLayoutRef == null || refreshLayoutRef.get() == null) {
            ensureRefreshLayout();
        }
        refreshLayoutRef.get().setOnRefreshListener(pullRefreshListener);
    }

    public void setOnSizeChangedListener(SizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }


    /**
     * A null listener is ignored, and the same listener can be added more than once.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        if (l != null)
            scrollListeners.add(l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null)
            sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
    }

    public void removeOnScrollListener(AbsListView.OnScrollListener l) {
        if (l != null)
            scrollListeners.remove(l);
    }

    /**
     * Turning this on before any refresh layout exists wraps the list in one right away; turning
     * it off with no layout only records the flag.
     */
    public void setPullRefreshEnable(boolean enabled) {
        this.pullRefreshEnabled = enabled;
        if (refreshLayoutRef != null && refreshLayoutRef.get() != null) {
            refreshLayoutRef.get().setEnabled(pullRefreshEnabled);
        } else {
            if (pullRefreshEnabled) {
                ensureRefreshLayout();
                if (pullRefreshEnabled)
                    refreshLayoutRef.get().setEnabled(pullRefreshEnabled);
            }
        }
    }

    public void setViewHooker(OfoListAdapter.ViewHooker hooker) {
        this.viewHooker = hooker;
    }

    /**
     * A layout is only created to show the spinner; stopping a refresh that has no layout does
     * nothing.
     */
    private void setPullRefreshing(boolean refreshing) {
        if ((refreshLayoutRef == null || refreshLayoutRef.get() == null) && refreshing) {
            ensureRefreshLayout();
        }
        if (refreshLayoutRef != null && refreshLayoutRef.get() != null) {
            refreshLayoutRef.get().setRefreshing(refreshing);
        }
    }


    public boolean isRefreshing() {
        return refreshLayoutRef != null && refreshLayoutRef.get() != null && refreshLayoutRef.get().isRefreshing();
    }


    /**
     * A SwipeRefreshLayout parent is reused as is. Any other ViewGroup parent gets a new refresh
     * layout that takes over this view's layout params and its slot, and the list moves inside it.
     */
    private void ensureRefreshLayout() {
        if (getParent() != null) {
            if (getParent() instanceof SwipeRefreshLayout) {
                refreshLayoutRef = new WeakReference<>((OfoSwipeRefreshLayout) getParent());
            } else if (getParent() instanceof ViewGroup) {
                OfoSwipeRefreshLayout swipeRefreshLayout = new OfoSwipeRefreshLayout(getContext());
                swipeRefreshLayout.setColorSchemeResources(R.color.pull_refresh_color_1, R.color.pull_refresh_color_2,
                        R.color.pull_refresh_color_3);
                swipeRefreshLayout.setProgressViewOffset(false, 0, 100);
                if (getLayoutParams() != null) {
                    swipeRefreshLayout.setLayoutParams(getLayoutParams());
                }
                ViewGroup p = (ViewGroup) getParent();
                // Removing the list at i and inserting the layout at the same i keeps the sibling
                // order and count, so the scan can go on.
                for (int i = 0; i < p.getChildCount(); i++) {
                    if (p.getChildAt(i) == this) {
                        p.removeViewAt(i);
                        swipeRefreshLayout.addView(this);
                        p.addView(swipeRefreshLayout, i);
                    }
                }
                refreshLayoutRef = new WeakReference<>(swipeRefreshLayout);
            } else {
                throw new RuntimeException("You must attach this listview to a ViewGroup!!");
            }
        }
        // Applies a horizontal-scroll setting made before the layout existed.
        refreshLayoutRef.get().setHorizontalScrollEnable(horizontalScrollEnabled);
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }


    public interface SizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    /**
     * START means a load-more request is in flight; resetLoadingState puts it back to FINISH.
     */
    private enum LoadingState {
        LOADING_STATE_START, LOADING_STATE_FINISH
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    /**
     * Disabling detaches the footer; enabling attaches it again if it was detached and shows its
     * progress bar.
     */
    public void setLoadMoreEnable(boolean enabled) {
        this.loadMoreEnabled = enabled;
        if (!loadMoreEnabled) {
            if (footerView != null && footerView.getParent() != null) {
                removeFooterView(footerView);
                footerProgressBar.setVisibility(GONE);
            }
        } else {
            if (footerView != null && footerView.getParent() == null)
                addFooterView(footerView);
            footerProgressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Every init makes loading possible again and wires up the footer tap.
     */
    private void setOnLoadMoreListener(LoadMoreListener l) {
        setCanLoadMore(true);
        loadMoreListener = l;
    }

    /**
     * Ignored while load more is disabled. When allowed, tapping the footer also loads the next
     * page, as a manual retry.
     */
    private void setCanLoadMore(boolean canLoadMore) {
        if (!loadMoreEnabled) return;
        this.canLoadMore = canLoadMore;
        if (!this.canLoadMore) {
            if (footerProgressBar != null) {
                footerProgressBar.setOnClickListener(null);
                footerProgressBar.setEnabled(false);
            }
        } else {
            footerProgressBar.setEnabled(true);
            footerProgressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    public List<ListItem> getDataSource() {
        return dataSource;
    }

    public void notifyDataChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


    /**
     * The footer is removed when nothing more can load; otherwise it shows the pull-up hint
     * without a spinner.
     */
    @Deprecated
    public void setLoadMoreState(boolean canloadMore) {
        resetLoadingState();
        setCanLoadMore(canloadMore);
        if (!canloadMore) {
            if (getFooterViewsCount() > 0 && footerView != null) {
                //结束时候直接remove
                removeFooterView(footerView);
            }
        } else {
            if (footerProgressBar != null) {
                footerProgressBar.setVisibility(VISIBLE);
                footerProgressBar.setHintText(R.string.pull_up_more);
                footerProgressBar.setProgressVisible(View.GONE);
            }
        }
    }

    /**
     * Used for load-more errors. Loading is reset so that the next scroll to the bottom tries
     * again, and the hint is skipped while the first row is visible.
     */
    private void showFooterHint(String hint) {
        resetLoadingState();
        if (getFirstVisiblePosition() == 0) return;
        footerProgressBar.setVisibility(VISIBLE);
        footerProgressBar.setHintText(hint);
        footerProgressBar.setProgressVisible(View.GONE);
    }

    /**
     * Called after a full page: it re-adds the footer if it had been removed and shows the pull-up
     * hint without a spinner.
     */
    public void showLoadMoreFooter() {
        resetLoadingState();
        setCanLoadMore(true);
        if (footerView != null && getFooterViewsCount() == 0)
            addFooterView(footerView);
        footerProgressBar.setVisibility(VISIBLE);
        footerProgressBar.setHintText(R.string.pull_up_more);
        footerProgressBar.setProgressVisible(View.GONE);
    }

    /**
     * Picks how the end of the data shows: a footer message (the custom text, or the default when
     * that is empty), no footer, or no footer plus a toast when scrolling reaches the end. Each
     * mode then blocks further loading.
     */
    public void setNoMoreState(NoMoreHandler handler) {
        resetLoadingState();
        this.noMoreHandler = handler;
        switch (noMoreHandler) {
            case NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW:
                if (getAdapter() != null && getFooterViewsCount() > 0 && footerView != null) {
                    removeFooterView(footerView);
                }
                break;
            case NO_MORE_LOAD_SHOW_FOOTER_VIEW:
                if (footerProgressBar != null) {
                    footerProgressBar.setHintText(TextUtils.isEmpty(noMoreTipsText) ?
                            getContext().getString(R.string.no_more) : noMoreTipsText);
                    footerProgressBar.setProgressVisible(View.GONE);
                    footerProgressBar.setVisibility(VISIBLE);
                }
                break;
            case NO_MORE_LOAD_SHOW_TOAST:
                if (getAdapter() != null && getFooterViewsCount() > 0 && footerView != null) {
                    removeFooterView(footerView);
                }
                break;
            default:
                break;
        }
        setCanLoadMore(false);
    }


    // 重置加载状态
    private void resetLoadingState() {
        // Uses the same lock as the check in onScrollStateChanged, so a reset cannot overlap a new
        // start.
        synchronized (loadingLock) {
            loadingState = LoadingState.LOADING_STATE_FINISH;
        }
    }

    /**
     * Loading is triggered only when scrolling stops with the last position in view, load more is
     * enabled and a loader is set.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            if ((view.getLastVisiblePosition()) == view.getCount() - 1 && loadMoreEnabled) {
                if (canLoadMore) {
                    // 设置了加载更多监听时才开始加载
                    if (loadMoreListener != null) {
                        footerProgressBar.setVisibility(VISIBLE);
                        footerProgressBar.setHintText(R.string.loading_wait);
                        footerProgressBar.setProgressVisible(View.VISIBLE);
                        // Repeated idle events while a request is pending start only one load,
                        // because the state stays START until a result or a detach resets it.
                        synchronized (loadingLock) {
                            if (loadingState != LoadingState.LOADING_STATE_START) {
                                loadingState = LoadingState.LOADING_STATE_START;
                                loadMoreListener.onLoadMore();
                            }
                        }
                    }
                } else if (noMoreHandler == NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST && getFirstVisiblePosition() > 0) {
                    // 没有更多数据时用 toast 提示
                    if (toast != null) toast.cancel();
                    // Any earlier toast is cancelled first, so repeated scrolls do not queue
                    // toasts.
                    toast = Toast.makeText(context, context.getString(R.string.no_more), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }
        if (adapter != null) {
            // Image loads tagged with the adapter pause during a fling and resume in any other
            // scroll state.
            if (scrollState == SCROLL_STATE_FLING) {
                Picasso.with(context).pauseTag(adapter);
            } else {
                Picasso.with(context).resumeTag(adapter);
            }
        }
        // Outside listeners get the event after this class has handled it.
        for (OnScrollListener i : scrollListeners) {
            i.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        for (OnScrollListener i : scrollListeners) {
            i.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    // 布局变化时，若不显示 footer，则隐藏加载进度
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Runs on every layout pass, so the no-footer modes keep the progress bar hidden even
        // after other code shows it.
        @Override
        public void onGlobalLayout() {
            if (getAdapter() == null) return;
            if (noMoreHandler == NoMoreHandler.NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW
                    || noMoreHandler == NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST) {
                if (getFooterViewsCount() > 0 && footerView != null) {
                    footerProgressBar.setVisibility(GONE);
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on attach and removed on detach, so the two calls stay paired.
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    @TargetApi(16)
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // unregister listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        else
            getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        // Detaching cancels the toast, tagged image loads and the in-flight fetch, and clears the
        // loading state so the list can load again after it is reattached.
        if (toast != null)
            toast.cancel();
        toast = null;
        if (adapter != null)
            Picasso.with(context).cancelTag(adapter);
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        resetLoadingState();
    }


    @Override
    public void setVisibility(int visibility) {
        // Visibility goes to the wrapping refresh layout when there is one, so its spinner is
        // hidden along with the list.
        if (refreshLayoutRef != null && refreshLayoutRef.get() != null) {
            refreshLayoutRef.get().setVisibility(visibility);
        } else {
            super.setVisibility(visibility);
        }
    }

    /**
     * The flag is stored so that a refresh layout created later gets the same setting.
     */
    public void setHorizontalScrollEnable(boolean b) {
        horizontalScrollEnabled = b;
        if (refreshLayoutRef != null && refreshLayoutRef.get() != null)
            refreshLayoutRef.get().setHorizontalScrollEnable(b);
    }

    public enum NoMoreHandler {
        NO_MORE_LOAD_SHOW_FOOTER_VIEW,
        NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW,
        NO_MORE_LOAD_SHOW_TOAST
    }

    /**
     * Guards loadingState between scroll handling and the reset calls.
     */
    final private Object loadingLock = new Object();
    private LoadingState loadingState = LoadingState.LOADING_STATE_FINISH;

    /***
     * fetchData listener
     **/
    public interface FetchDataListener {
        /**
         * Returns one page as a Single; it is subscribed on an IO thread, and its result is
         * handled on the main thread.
         */
        Single<List<ListItem>> fetchPage(int pageIndex, int pageSize);

        void onNoData();

        void onFetchError(int index, Throwable throwable);
    }


    /**
     * 分页拉取数据的参数...
     **/
    private int pageSize = 20;
    /**
     * The next page to request; when it equals startPage, the request is a first load or a
     * refresh.
     */
    private int currentPage = 0;
    /**
     * The first page index, 1 by default; pages are requested with pageSize, which defaults to 20.
     */
    private int startPage = 1;
    private FetchDataListener fetchListener;


    public void setFetchDataListener(FetchDataListener fdl) {
        this.fetchListener = fdl;
    }


    /**
     * The spinner is shown only for a first or refresh page. Any earlier subscription is disposed,
     * so only the newest request updates the list.
     */
    private void fetchData() {
        if (currentPage == startPage && pullRefreshEnabled)
            setPullRefreshing(true);
        if (disposable != null) {
            disposable.dispose();
        }
        fetchListener.fetchPage(currentPage, pageSize)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<List<ListItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(List<ListItem> items) {
                        super.onSuccess(items);
                        onDataLoaded(items);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        onDataError(throwable);
                    }
                });
    }


    /**
     * A failed first page only stops the spinner, and a failed later page shows the error text in
     * the footer. currentPage is not advanced, so a retry asks for the same page.
     */
    private void onDataError(Throwable t) {
        if (currentPage == startPage)
            setPullRefreshing(false);
        else
            showFooterHint(ErrorMessageFactory.getErrorMessage(t));
        if (fetchListener != null)
            fetchListener.onFetchError(currentPage, t);
    }


    /**
     * With pageSize 20, a 20-item page shows the load-more footer and a 12-item page sets the
     * no-more mode (footer message by default). The first page replaces the old rows, an empty
     * page also calls onNoData, and currentPage then moves on by one.
     */
    private void onDataLoaded(List<ListItem> items) {

        if (loadMoreEnabled) {
            if (items == null || items.size() < pageSize)
                setNoMoreState(noMoreHandler != null ? noMoreHandler : NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
            else
                showLoadMoreFooter();
        }

        if (currentPage == startPage) {
            dataSource.clear();
            setPullRefreshing(false);
        }

        if (CollectionUtils.isEmpty(items)) {
            fetchListener.onNoData();
        }
        currentPage++;
        dataSource.addAll(items);
        adapter.notifyDataSetChanged();
    }


    /**
     * Holds the latest fetch subscription; it is replaced on each fetch and disposed on detach.
     */
    private Disposable disposable;

}
