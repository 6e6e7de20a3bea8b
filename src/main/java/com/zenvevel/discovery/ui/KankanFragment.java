/*
 * Hosts a paged news feed in a RecyclerView whose adapter also serves as the presenter, and acts
 * as that presenter's view. The view side shows cached data, an error overlay with retry, a top
 * toast that hides itself, a sign-in bonus dialog and a shared gold-card progress view.
 * onViewCreated wires things in order: adapter and presenter, layout and divider, then presenter
 * release and refresh, then the fetch, ops, click and login listeners. After showGoldCard runs, a
 * scroll listener credits items whose time field is far enough in the past, using the fragment's
 * list of read ids, and advances gold-card progress. Detail screens are opened for a result, so an
 * edited or deleted item can be applied back to the list.
 */
package com.zenvevel.discovery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.adapter.KankanItemAdapter;
import com.zenvevel.discovery.contract.KankanContract;
import com.zenvevel.discovery.dialog.KankanDislikeNewDialog;
import com.zenvevel.discovery.dialog.KankanReportNewDialog;
import com.zenvevel.discovery.dialog.SignInAndGetGoldDialog;
import com.zenvevel.discovery.inner.GoldCard;
import com.zenvevel.discovery.listener.NewsDataOpsListener;
import com.zenvevel.discovery.model.GlanceMessageEvent;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.discovery.statistics.FeedDetailStatistics;
import com.zenvevel.discovery.statistics.FeedListStatistics;
import com.zenvevel.pandora.BaseFragment;
import com.zenvevel.pandora.OfoMultipleItemBaseAdapter;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.module.ILoginModule;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.widget.view.LoadingErrorView;
import com.zenvevel.route.OfoRouter;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

/**
 * 看看页面
 */
@Route(path = "/discover/tab-kankan")
public class KankanFragment extends BaseFragment implements KankanContract.View {
    /**
     * Stored by showGoldCard so that onResume can show the card again and the topic route can
     * receive them; both stay 0 until showGoldCard has run.
     */
    private int mReadBonusEntryCount;
    private int mMinTimePerEntry;

    /**
     * onActivityResult only handles results that carry this request code, which is used when the
     * feed detail screen is opened.
     */
    public static int REQUEST_CODE = 10001;
    private static final int KANKAN_TOP_POSITION = 0;
    /**
     * Used by scrollAction as a distance threshold: beyond this first position it jumps to the top
     * instead of animating through every row.
     */
    private static final int KANKAN_LIST_SIZE = 20;
    /**
     * Extra key read from the result intent of the detail screen; together with the key below it
     * decides whether the returned item is removed from the list.
     */
    private final String IS_DEL_ITEM_FROM_LIST = "IS_DEL_ITEM_FROM_LIST";

    private final String IS_DEL_ITEM_POS = "IS_DEL_ITEM_POS";

    /**
     * Created lazily by showLoadingErrorView and added to the panel container; each new view
     * hierarchy starts with it null.
     */
    private LoadingErrorView mErrorView;

    private KankanItemAdapter mKankanItemAdapter;

    private LinearLayoutManager mLayoutManager;

    private RecyclerView mRecyclerView;

    private TextView mTopToast;

    private HideControl mHideControl;

    private ScrollListener mScrollListener;

    /**
     * Ids already credited as read; shared by every ScrollListener this fragment creates, so
     * recreating the listener in showGoldCard does not credit the same item twice.
     */
    private ArrayList<String> ids = new ArrayList<>();

    /**
     * Position tapped last; onActivityResult writes an updated item back to this position, not to
     * one taken from the result.
     */
    private int mClickedItemPosition;

    private ViewGroup mPanelContainerView;

    private ILoginModule.LoginStateChangedListener loginStateChangedListener;

    private KankanContract.Presenter mPresenter;

    private KankanContract.Statistics mStatistics = new FeedListStatistics();

    /**
     * 是否显示金币view
     */
    private boolean isCanShowGoldView;

    /**
     * Last first and last visible positions passed to statistics; -1 until the first scroll event.
     * scrollAction also reads the first one.
     */
    private int mCurrentFirstItemPosition = -1;
    private int mCurrentLastItemPosition = -1;

    public static KankanFragment newInstance() {
        return new KankanFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before inflating and unregistered in onDestroyView, so the subscription lasts
        // exactly as long as the view.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_kankan, container, false);
        mTopToast = view.findViewById(R.id.tv_top_toast);
        mHideControl = new HideControl();
        mRecyclerView = view.findViewById(R.id.kankan_recycler_view);
        mPanelContainerView = view.findViewById(R.id.root_layout);
        // Reset because an overlay from an earlier view belongs to that view's old container;
        // showLoadingErrorView then builds a new one for this layout.
        mErrorView = null;
        view.findViewById(R.id.click_to_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollAction();
            }
        });
        mStatistics.trackShow();
        return view;
    }

    /**
     * 返回顶部
     */
    private void scrollAction() {
        // Example: first tracked position 25 is greater than 20, so the list jumps straight to row
        // 0; at 12 it scrolls smoothly. The value only changes on downward or still scroll events,
        // so after scrolling up it can be larger than the real position.
        if (mCurrentFirstItemPosition > KANKAN_LIST_SIZE) {
            mRecyclerView.scrollToPosition(KANKAN_TOP_POSITION);
        } else {
            mRecyclerView.smoothScrollToPosition(KANKAN_TOP_POSITION);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mStatistics.trackLoadMore();
    }

    @Override
    public void onStop() {
        mStatistics.trackError();
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        // Teardown mirrors onCreateView and onViewCreated; the login listener is removed again in
        // onDestroy.
        mStatistics.trackPageExit();
        EventBus.getDefault().unregister(this);
        PandoraModule.getLoginModule().removeLoginListener(loginStateChangedListener);
        super.onDestroyView();
    }


    @Nullable
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter receives the recycler view and this fragment as its view; the same object is
        // then stored as mPresenter, so presenter calls below act on the adapter itself.
        mKankanItemAdapter = new KankanItemAdapter(mRecyclerView, R.layout.item_top_news, this);
        setPresenter(mPresenter = mKankanItemAdapter);

        mKankanItemAdapter.setRefreshEnabled(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.kankan_item_divider));
        mRecyclerView.addItemDecoration(divider);
        //加载缓存数据然后刷新
        mRecyclerView.setAdapter(mKankanItemAdapter);
        // release and refresh run before the fetch listener below is set.
        mPresenter.release();

        mPresenter.refresh();
        mKankanItemAdapter.setFetchDataListener(new OfoMultipleItemBaseAdapter.OnFetchDataListener<KankanNewsItem>() {
            @Override
            public Single<List<KankanNewsItem>> fetchData(final int page, final int pageSize) {
                String boundedTag;

                // 第一页为下拉刷新，其余为上拉加载
                if (page == 1) {
                    boundedTag = "top_refresh";
                } else {
                    boundedTag = "bottom_refresh";
                }
                // doOnSuccess records batch statistics only when the load succeeds and passes the
                // list on to the adapter unchanged.
                return mPresenter.loadCachedNews(boundedTag, page).doOnSuccess(new Consumer<List<KankanNewsItem>>() {
                    @Override
                    public void accept(List<KankanNewsItem> data) throws Exception {
                        mStatistics.trackBatch(page, pageSize, data);
                    }
                });
            }

            @Override
            public void onFetchError(int page, Throwable e) {
                // Shows the error message first; the presenter then shows the error view when page
                // 1 failed with no cached data.
                ToastManager.show(ErrorMessageFactory.getMessage(e));
                mPresenter.loadPage(page);
            }

            // An empty result needs no action here.
            @Override
            public void onEmptyData() {

            }
        });
        mKankanItemAdapter.setOpsListener(new NewsDataOpsListener() {
            @Override
            public void onAdAction(AdDetail ad, String key, String adRemark) {
                // Casts the host activity to BaseActivity, so this fragment must live in one for
                // ad actions to work.
                PandoraModule.getInstance().getCommercialModule().openAd((BaseActivity) getActivity(), ad, key, adRemark);
            }

            @Override
            public void onDataEvent(String topic, String dataExtra) {
                // Passes the read bonus settings last given to showGoldCard; they are 0 if the
                // gold card was never shown.
                OfoRouter.getInstance()
                        .route("topic")
                        .withString("topic", topic)
                        .withBoolean("isFromList", true)
                        .withString("topic", topic)
                        .withString("source", dataExtra)
                        .withInt("readBonusEntryCount", mReadBonusEntryCount)
                        .withInt("minValidReadTimePerEntry", mMinTimePerEntry)
                        .navigate();
            }

            @Override
            public void onNewsItemAction(final KankanNewsItem itemData, final int position) {
                // The dislike dialog can open the report dialog as a child through
                // provideReportListener. Either dialog reports its outcome to onItemActionAt with
                // the item position and chosen label.
                KankanDislikeNewDialog.OnOperationListener listener = new KankanDislikeNewDialog.OnOperationListener() {
                    @Override
                    public void provideReportListener(KankanReportNewDialog.OnLabelClickListener listener) {
                        KankanReportNewDialog.newInstance()
                                .setItemData(itemData)
                                .setOnLabelClickListener(listener)
                                .setPosition(position)
                                .show(getChildFragmentManager(), KankanReportNewDialog.class.getName());
                    }

                    @Override
                    public void onOperationDone(int position, String label) {
                        mKankanItemAdapter.onItemActionAt(position, label);
                    }
                };
                KankanDislikeNewDialog.newInstance()
                        .setItemData(itemData)
                        .setPosition(position)
                        .setOnOperationListener(listener)
                        .showDialog(getChildFragmentManager());
            }
        });

        mKankanItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KankanNewsItem item = (KankanNewsItem) adapter.getItem(position);
                // Recorded before the null check, so a tap on a row with no item still changes the
                // position that a later result is written to.
                mClickedItemPosition = position;
                if (item != null) {
                    mStatistics.trackEvent(item.id, position); // add for statistic pv/uv
                    // Style 9 only records the tap in statistics and opens nothing.
                    if (item.cell_style == 9) {
                        return;
                    }
                    // Styles 6, 7 and 8 are ad cells, opened through the commercial module instead
                    // of the feed detail screen.
                    if (item.cell_style == 6 || item.cell_style == 7 || item.cell_style == 8) {
                        PandoraModule.getInstance().getCommercialModule().openFeedAd((BaseActivity) getActivity(), item.ad);
                        return;
                    }
                    FeedDetailStatistics.trackListView(item.id);
                    // Navigates with this fragment and REQUEST_CODE, so the detail screen's result
                    // comes back to onActivityResult here.
                    OfoRouter.getInstance().route("feeds")
                            .withParcelable("object", Parcels.wrap(item))
                            .withInt("index", position)
                            .navigate(KankanFragment.this, REQUEST_CODE);
                }
            }
        });
        loginStateChangedListener = new ILoginModule.LoginStateChangedListener() {
            @Override
            public void onLoginChanged(boolean isLoggedIn) {
                LogUtil.error("devuser %s" , isLoggedIn );
                // Only a change to logged in calls release; a logout is only logged.
                if (mPresenter != null && isLoggedIn) {
                    //成功登录
                    mPresenter.release();
                }
            }
        };
        PandoraModule.getLoginModule().addLoginListener(loginStateChangedListener);
    }

    /**
     * Delivered on the main thread: the list moves back to the top and the first page is fetched
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GlanceMessageEvent messageEvent) {
        scrollAction();
        if (mKankanItemAdapter != null) {
            mKankanItemAdapter.refreshFirstPage();
        }
    }

    @Override
    public void showLoadingErrorView() {
        // Skips the overlay while the fragment is detached from an activity.
        if (getActivity() == null) {
            return;
        }
        // Built once per view, filling the whole panel container; later calls only make it visible
        // again.
        if (mErrorView == null) {
            mErrorView = new LoadingErrorView(getActivity());
            mPanelContainerView.addView(mErrorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mErrorView.setVisibility(View.VISIBLE);
        // The retry listener is replaced on every call. Retry hides the overlay and fetches page 1
        // again.
        mErrorView.setOnRetryClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                mErrorView.setVisibility(View.GONE);
                mKankanItemAdapter.refreshFirstPage();
            }
        });
    }

    @Override
    public void showCacheDataAndStartLoad(List<KankanNewsItem> data) {
        // With null data no cached page is set, but the first-page fetch still runs.
        if (data != null) {
            mKankanItemAdapter.setPageData(data);
        }
        mKankanItemAdapter.refreshFirstPage();
    }


    @Override
    public void showGoldCard(final int readBonusEntryCount, final int minValidReadTimePerEntry) {
        // Does nothing, and leaves the stored values unchanged, while detached or while the
        // activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        addGoldView();
        isCanShowGoldView = true;
        mMinTimePerEntry = minValidReadTimePerEntry;
        mReadBonusEntryCount = readBonusEntryCount;
        // Removes the previous listener so repeated calls, such as the one in each onResume, do
        // not stack listeners. Each new listener starts with both reported positions at 0.
        if (mScrollListener != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        mScrollListener = new ScrollListener(readBonusEntryCount, minValidReadTimePerEntry);
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    private void addGoldView() {
        // Only logged-in users get the card. The card view is a singleton shared with other
        // screens, so it is taken from its current parent before being added, since a view can
        // have only one parent. Any failure is logged and otherwise ignored.
        if (PandoraModule.getLoginModule().isLoggedIn()) {
            try {
                ViewGroup parent = (ViewGroup) GoldCard.getInstance().getView().getParent();
                if (parent != null) {
                    parent.removeView(GoldCard.getInstance().getView());
                }
                GoldCard.getInstance().getView().setVisibility(View.VISIBLE);
                mPanelContainerView.addView(GoldCard.getInstance().getView());
                mPanelContainerView.requestLayout();
            } catch (Throwable throwable) {
                LogUtil.error("kankanfragment add gold");
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes this fragment's hidden state on to the shared gold card.
        GoldCard.getInstance().setHidden(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once showGoldCard has got past its activity check, each resume shows the card again with
        // the stored values.
        if (isCanShowGoldView) {
            showGoldCard(mReadBonusEntryCount, mMinTimePerEntry);
        }
    }

    /**
     * 领奖弹窗
     */
    @Override
    public void showSignInPopup(int signInDays, ArrayList<Integer> dailyGoldBonus) {
        // The dialog appears only for seven or fewer sign-in days and a non-null bonus list. It
        // uses the fragment's own fragment manager, not the child one.
        if (signInDays <= 7 && dailyGoldBonus != null) {
            SignInAndGetGoldDialog signInAndGetGoldDialog = new SignInAndGetGoldDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("SIGN_IN_DAYS", signInDays);
            bundle.putIntegerArrayList("SIGN_IN_BONUS", dailyGoldBonus);
            signInAndGetGoldDialog.setArguments(bundle);
            signInAndGetGoldDialog.showSignGetGold(getFragmentManager());
        }
    }


    @Override
    public void showTopToast(String refreshMsg) {
        // Null or empty messages are ignored. Each shown message restarts the three-second hide
        // timer.
        if (!TextUtils.isEmpty(refreshMsg)) {
            mTopToast.setVisibility(View.VISIBLE);
            mTopToast.setText(refreshMsg);
            mHideControl.show();
        }
    }

    @Override
    public void refreshItemByAttention(int position, KankanNewsItem item) {
        // Replaces the item in the adapter's data at that position and redraws only that row.
        mKankanItemAdapter.getData().set(position, item);
        mKankanItemAdapter.notifyItemChanged(position);
    }

    class ScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Last positions credited while scrolling down and while scrolling up. They stop the same
         * row from being checked again on every scroll event, and both start at 0.
         */
        private int firstReportedPosition;
        private int lastReportedPosition;
        private int minTimePerEntry;
        private int readBonusCount;


        public ScrollListener(final int readBonusEntryCount, final int minValidReadTimePerEntry) {
            minTimePerEntry = minValidReadTimePerEntry;
            readBonusCount = readBonusEntryCount;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (mLayoutManager != null && GoldCard.getInstance() != null) {
                final int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                final int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

                // Scrolling down or standing still (dy >= 0) reports each new first visible item;
                // scrolling up reports each new last visible item. The size check on upward
                // scrolls keeps get() within the data.
                if (mCurrentFirstItemPosition != firstVisibleItemPosition && dy >= 0 && mKankanItemAdapter.getData().size() > 0) {
                    mCurrentFirstItemPosition = firstVisibleItemPosition;
                    mStatistics.trackItemClick(mCurrentFirstItemPosition, mKankanItemAdapter.getData().get(mCurrentFirstItemPosition));
                }

                if (mCurrentLastItemPosition != lastVisibleItemPosition && dy < 0 && lastVisibleItemPosition < mKankanItemAdapter.getData().size()) {
                    mCurrentLastItemPosition = lastVisibleItemPosition;
                    mStatistics.trackItemShow(mCurrentLastItemPosition, mKankanItemAdapter.getData().get(mCurrentLastItemPosition));
                }

                // Credits reading in the scroll direction: the first visible row going down, the
                // last going up. The row's time must be old enough, its position must differ from
                // the last one credited, and its id must not already be in ids.
                if (dy >= 0 &&
                        isReadTimeExceeded(firstVisibleItemPosition) &&
                        firstReportedPosition != firstVisibleItemPosition) {
                    //向上滚动，计算第一个可视item
                    final String id = mKankanItemAdapter.getData().get(firstVisibleItemPosition).id;
                    if (!ids.contains(id)) {
                        addReadId(id);
                        firstReportedPosition = firstVisibleItemPosition;
                    }
                }

                if (dy < 0
                        && isReadTimeExceeded(lastVisibleItemPosition)
                        && lastReportedPosition != lastVisibleItemPosition) {
                    final String id = mKankanItemAdapter.getData().get(lastVisibleItemPosition).id;
                    if (!ids.contains(id)) {
                        addReadId(id);
                        lastReportedPosition = lastVisibleItemPosition;
                    }
                }
            }
        }

        /**
         * Positions outside the data, such as -1 when nothing is visible, return false, which also
         * keeps the get() calls in onScrolled within range. Example: minTimePerEntry 5000 and item
         * time equal to now minus 6000 gives 6000 > 5000, so the item counts.
         */
        private boolean isReadTimeExceeded(int position) {
            if (position >= 0 && position < mKankanItemAdapter.getData().size()) {
                return System.currentTimeMillis() - mKankanItemAdapter.getData().get(position).time > minTimePerEntry;
            } else {
                return false;
            }

        }

        /**
         * 记录已读条目并更新金币进度
         */
        private void addReadId(String id) {
            // The id is kept even when logged out, so items read before login are never credited
            // later.
            ids.add(id);
            if (ids.size() > 0) {
                if (PandoraModule.getLoginModule().isLoggedIn()) {
                    // Integer division: a threshold of 100 with a bonus count of 3 adds 33 per
                    // item. readBonusCount must be non-zero, or this throws ArithmeticException.
                    int progress = GoldCard.getInstance().goldThreshold / readBonusCount;
                    GoldCard.getInstance().addProgress(progress);
                    // Example: the fourth credited id with a bonus count of 3 passes 4 % 3 = 1.
                    GoldCard.getInstance().addReadCount(ids.size() % readBonusCount);
                }
            }

        }
    }

    /**
     * Hides the top toast 3 seconds after the last show call.
     */
    public class HideControl {
        public static final int MSG_HIDE_TOAST = 1;

        /**
         * Created together with HideControl in onCreateView, so the handler is bound to the main
         * thread's looper and may touch mTopToast.
         */
        private HideHandler hideHandler;

        /**
         * Hides the toast by sending a message that HideHandler handles, not by touching the view
         * directly.
         */
        private Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                hideHandler.obtainMessage(MSG_HIDE_TOAST).sendToTarget();
            }
        };


        public HideControl() {
            hideHandler = new HideHandler();
        }

        public void show() {
            // The pending hide is removed before posting again, so only the latest call's timer
            // fires.
            hideHandler.removeCallbacks(hideRunnable);
            if (mTopToast.getVisibility() == View.GONE) {
                mTopToast.setVisibility(View.VISIBLE);
            }
            hideHandler.postDelayed(hideRunnable, 3 * 1000);
        }

        public void cancel() {
            hideHandler.removeCallbacks(hideRunnable);
        }

        public class HideHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_HIDE_TOAST:
                        // Only hides the toast; its text stays until the next showTopToast.
                        mTopToast.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending hide so it does not run after destruction, and removes the login
        // listener in case onDestroyView did not run.
        mHideControl.cancel();
        PandoraModule.getLoginModule().removeLoginListener(loginStateChangedListener);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results for REQUEST_CODE that carry data, and only while the adapter
        // exists.
        if (REQUEST_CODE == requestCode && data != null) {
            if (mKankanItemAdapter != null) {

                boolean isDeleteItem = data.getBooleanExtra(IS_DEL_ITEM_FROM_LIST, false);
                // A missing position extra gives -1, so the result is not treated as a deletion.
                int position = data.getIntExtra(IS_DEL_ITEM_POS, -1);

                KankanNewsItem updatedItem = Parcels.unwrap(data.getParcelableExtra("KANKAN_NEWS_ITEM"));
                // A deletion goes through onItemActionAt with an empty label. Otherwise a returned
                // item replaces the row at the last tapped position.
                if (isDeleteItem && position >= 0) {
                    mKankanItemAdapter.onItemActionAt(position, "");
                } else if (updatedItem != null) {
                    mKankanItemAdapter.getData().set(mClickedItemPosition, updatedItem);
                    mKankanItemAdapter.notifyItemChanged(mClickedItemPosition);
                }
            }
        }
    }

    @Override
    public void setPresenter(KankanContract.Presenter presenter) {
        // Called from onViewCreated with the adapter, which serves as the presenter.
        mPresenter = presenter;
    }
}
