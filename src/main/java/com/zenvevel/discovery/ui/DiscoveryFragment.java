/*
 * Shows a refreshable, paged list of discovery content and ads, either as a standalone tab or
 * embedded in a glance screen under a smooth-scrolling app bar. onCreate builds the presenter,
 * onCreateView picks the layout from the glance flag, and onViewCreated wires the adapter and then
 * asks the presenter to refresh. The adapter's fetch listener asks the presenter for each page.
 * The presenter answers through setTopMenuItems, showCacheDataAndStartLoad or
 * showLoadingErrorView. onOffsetChanged stores the app bar offset that the data-init listener
 * later uses to realign the list.
 */
package com.zenvevel.discovery.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.adapter.DiscoveryItemAdapter;
import com.zenvevel.discovery.contract.DiscoveryContract;
import com.zenvevel.discovery.model.DiscoveryContentItem;
import com.zenvevel.discovery.model.DiscoveryTabListItem;
import com.zenvevel.discovery.presenter.DiscoveryPresenter;
import com.zenvevel.discovery.widget.DiscoveryTabView;
import com.zenvevel.pandora.BaseFragment;
import com.zenvevel.pandora.OfoBaseAdapter;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.model.Base;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.widget.view.LoadingErrorView;
import com.zenvevel.route.OfoRouter;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import me.henrytao.smoothappbarlayout.SmoothAppBarLayout;
import me.henrytao.smoothappbarlayout.base.ObservableFragment;
import me.henrytao.smoothappbarlayout.base.Utils;

/**
 * Registers this fragment with ARouter under this path, so it can be looked up by route string
 * instead of by class.
 */
@Route(path = "/discover/tab-discovery")
public class DiscoveryFragment extends BaseFragment implements DiscoveryContract.View, ObservableFragment {

    /**
     * Bundle keys written by newInstance and read back in onCreateView and onViewCreated.
     */
    private static final String EXTRA_APPBAR_HEIGHT = "extra_appbar_height";
    private static final String EXTRA_FOR_GLANCE = "extra_for_glance";
    private DiscoveryContract.Presenter mPresenter;

    private @Nullable ViewGroup mPanelContainerView;
    private @Nullable RecyclerView mRecyclerView;
    private @Nullable DiscoveryTabView mDiscoveryTabView;
    private DiscoveryItemAdapter mAdapter;
    private LoadingErrorView mErrorView;
    /**
     * Last vertical offset reported by onOffsetChanged. It starts at 0, so the data-init scroll
     * does nothing until the app bar has reported a move.
     */
    private int mAppbarOffset = 0;
    private boolean mIsForGlance;

    /**
     * Values go into the arguments Bundle rather than fields because the framework re-creates
     * fragments with the no-arg constructor and restores only the arguments.
     */
    public static DiscoveryFragment newInstance(boolean isForGlance, int appbarHeight) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_APPBAR_HEIGHT, appbarHeight);
        args.putBoolean(EXTRA_FOR_GLANCE, isForGlance);
        DiscoveryFragment fragment = new DiscoveryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so the presenter exists before onViewCreated calls refresh on it.
        setPresenter(new DiscoveryPresenter(this));
    }

    @Nullable
    @Override
    public View onCreateView(final @NonNull LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {
        // Requires arguments set by newInstance; without them getArguments returns null and this
        // line throws.
        mIsForGlance = getArguments().getBoolean(EXTRA_FOR_GLANCE);
        final View v;
        if (mIsForGlance) {
            v = inflater.inflate(R.layout.fragment_discovery_for_glance, container, false);
        } else {
            v = inflater.inflate(R.layout.fragment_discovery, container, false);
        }
        mRecyclerView = v.findViewById(R.id.discovery_recycler);
        mPanelContainerView = v.findViewById(R.id.panel_content_area);
        // Cleared for every new view hierarchy, so setTopMenuItems and showLoadingErrorView build
        // widgets for this view rather than reusing ones attached to a destroyed view.
        mDiscoveryTabView = null;
        mErrorView = null;
        return v;
    }

    @Override
    public void onViewCreated(final View view, final @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init
        mAdapter = new DiscoveryItemAdapter(mRecyclerView, R.layout.item_discovery_list);
        mAdapter.setRefreshEnabled(true);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);

        mAdapter.setFetchDataListener(new OfoBaseAdapter.OnFetchDataListener<Base>() {
            @Override
            public Single<List<Base>> fetchData(int pageSize, int pageNo) {
                // Besides paging, the presenter receives the number of items already held by the
                // adapter, including any cached items shown earlier.
                return mPresenter.loadContent(pageSize, pageNo, mAdapter.getData().size());
            }

            @Override
            public void onFetchError(int pageNo, Throwable throwable) {
                // A failed page shows a toast built from the error, then passes the failed page
                // number to the presenter's selectTab.
                ToastManager.show(ErrorMessageFactory.create(throwable));
                mPresenter.selectTab(pageNo);
            }

            @Override
            public void onEmptyData() {

            }
        });

        mAdapter.setOnItemClickListener(new ItemClickListener());

        mRecyclerView.setAdapter(mAdapter);

        int appbarHeight;
        if (mIsForGlance) {
            final Bundle args = getArguments();
            appbarHeight = args.getInt(EXTRA_APPBAR_HEIGHT);
        } else {
            appbarHeight = getResources().getDimensionPixelOffset(R.dimen.discovery_app_bar_height);
            View headerView = new View(getContext());
            // A bare View has no layout params until it is added to a parent, so its height can
            // only be set after addHeaderView.
            mAdapter.addHeaderView(headerView);
            headerView.getLayoutParams().height = 0;
            appbarHeight = 0;
        }
        // The refresh indicator runs from appbarHeight to that value plus the pixel result for 40
        // dp. For example, with a 150 px start and a 60 px result, it spans 150 to 210.
        final int progressOffset = appbarHeight + ScreenUtils.dpToPxInt(getContext(), 40.0F);
        mAdapter.setProgressViewOffset(false, appbarHeight, progressOffset);

        // Called only after the adapter and listeners are in place, because the presenter's
        // callbacks use mAdapter.
        mPresenter.refresh();

        // 数据初始化后按appbar偏移量滚动列表
        mAdapter.setOnDataInitListener(new OfoBaseAdapter.OnDataInitListener<Base>() {
            @Override
            public void onDataInit(List<Base> list) {
                // For example, if the list is at scroll offset 0 and the app bar last reported
                // 120, the list scrolls by 120 so the content lines up with the app bar. If the
                // list is already scrolled that far, nothing moves.
                if (mRecyclerView.computeVerticalScrollOffset() < mAppbarOffset) {
                    mRecyclerView.scrollBy(0, mAppbarOffset);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs while the fragment is hidden, so the view event is sent only when it
        // is visible. onHiddenChanged sends the same event when a hidden fragment is shown again.
        if (isVisible()) {
            EventTrackSend.send(new EventTrack.Builder()
                    .setClassify("tab").setPage("faxianpg")
                    .setName("faxianpg")
                    .setType(EventTrack.EventType.VIEW)
                    .setInfo("").build());
            // 埋点
            EventTrackSend.sendViewTree(getView());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            EventTrackSend.send(new EventTrack.Builder()
                    .setClassify("tab").setPage("faxianpg")
                    .setName("faxianpg")
                    .setType(EventTrack.EventType.VIEW)
                    .setInfo("").build());
            // 埋点
            EventTrackSend.sendViewTree(getView());
        }
    }

    @Override
    public View getScrollTarget() {
        // Null until onCreateView has run.
        return mRecyclerView;
    }

    @Override
    public boolean onOffsetChanged(SmoothAppBarLayout appBarLayout, View target, int verticalOffset) {
        // The offset is kept for the data-init listener before the scroll position is synchronised
        // with the app bar.
        mAppbarOffset = verticalOffset;
        return Utils.syncOffset(appBarLayout, target, verticalOffset, getScrollTarget());
    }

    @Override
    public void setPresenter(DiscoveryContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setTopMenuItems(ArrayList<DiscoveryTabListItem> menuList) {
        // The tab view is created and added as a list header once per view hierarchy. Later calls
        // only replace its menu items.
        if (mDiscoveryTabView == null) {
            mDiscoveryTabView = new DiscoveryTabView(getContext());
            mAdapter.addHeaderView(mDiscoveryTabView);
        }
        mDiscoveryTabView.setMenuItem(menuList);
    }

    @Override
    public void showCacheDataAndStartLoad(List<DiscoveryContentItem> cache) {
        // The items are copied into a List<Base> because the adapter holds Base items. A null
        // cache skips this step, but the refresh below still runs.
        if (cache != null) {
            List<Base> items = new ArrayList<>();
            items.addAll(cache);
            mAdapter.setPageData(items);
        }
        mAdapter.refresh();
    }

    @Override
    public void showLoadingErrorView() {
        if (getActivity() != null) {
            // The error view is created and added once per view, then only shown again. The retry listener
            // is set again on every call.
            if (mErrorView == null) {
                mErrorView = new LoadingErrorView(getActivity());
                // -1 is MATCH_PARENT, so the error view covers the whole panel.
                mPanelContainerView.addView(mErrorView, new FrameLayout.LayoutParams(-1, -1));
            }
            mErrorView.setVisibility(View.VISIBLE);
            mErrorView.setOnRetryClickListener(new OnContinuousClickListener() {
                @Override
                public void onThrottledClick(View view) {
                    // The error view is hidden before reloading. If the reload fails again, the
                    // presenter can show it again.
                    mErrorView.setVisibility(View.GONE);
                    mAdapter.refresh();
                }
            });
        }
    }

    /**
     * Ad items go to the commercial module. All other items are logged, opened in the common web
     * page and counted as banner clicks.
     */
    private class ItemClickListener implements BaseQuickAdapter.OnItemClickListener {

        @Override
        public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {
            // getItem can return null, for example for a position outside the data, so the click
            // is then ignored.
            final Base item = (Base) adapter.getItem(position);
            if (item != null) {
                if (item instanceof AdDetail) {
                    ((AdDetail) item).realPosition = position;
                    PandoraModule.getInstance().getCommercialModule().handleAdClick((BaseActivity) getActivity(), item);

                } else {
                    // Any item that is not an AdDetail must be a DiscoveryContentItem, or this
                    // cast throws ClassCastException.
                    DiscoveryContentItem contentItem = (DiscoveryContentItem) item;
                    EventTrackSend.send(new EventTrack.Builder()
                            .setClassify("usercontact").setPage("faxianpg")
                            .setName("banner_enter")
                            .setId(contentItem.activityCode)
                            .setType(EventTrack.EventType.CLICK)
                            .setInfo(contentItem.event_info).build());

                    OfoRouter.getInstance().route("common-web")
                            .withString("title", contentItem.title)
                            .withString("url", contentItem.activityUrl)
                            .navigate();

                    // Builds a 1-based label. For example, position 0 with activityCode "A1" gives
                    // "banner1__A1".
                    String ass = "banner" + (position + 1) + "__" + contentItem.activityCode;
                    StatisticEvent.trackClick(R.string.discovery_click_0004, ass);
                }
            }
        }
    }
}
