/*
 * Shows one news channel as a refreshable, paged list under a shared app bar, with the channel
 * chosen by an id in the fragment arguments. onViewCreated reads the channel id and app bar
 * height, adds a spacer header of that height, and sets up the adapter. The adapter's fetch
 * listener asks the presenter for each page of the channel and reports failures back to it. The
 * presenter answers through showCacheDataAndStartLoad or showLoadingErrorView. Clicks open a
 * detail route chosen from the item's style and article type, then send a tracking event.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.adapter.ChannelItemAdapter;
import com.zenvevel.discovery.contract.GlanceChannelContract;
import com.zenvevel.discovery.model.GlanceNewsItem;
import com.zenvevel.discovery.presenter.GlanceChannelPresenter;
import com.zenvevel.pandora.BaseFragment;
import com.zenvevel.pandora.OfoBaseAdapter;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.widget.view.LoadingErrorView;
import com.zenvevel.route.OfoRouter;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.henrytao.smoothappbarlayout.SmoothAppBarLayout;
import me.henrytao.smoothappbarlayout.base.ObservableFragment;
import me.henrytao.smoothappbarlayout.base.Utils;

public class GlanceChannelFragment extends BaseFragment implements GlanceChannelContract.View, ObservableFragment {

    /**
     * Bundle keys written by newInstance and read back in onViewCreated.
     */
    private static final String EXTRA_CID = "extra_cid";
    private static final String EXTRA_APPBAR_HEIGHT = "extra_appbar_height";
    private GlanceChannelContract.Presenter mPresenter;
    private @Nullable RecyclerView mRecyclerView;
    private @Nullable ViewGroup mPanelContainerView;
    private ChannelItemAdapter mChannelItemAdapter;
    private LoadingErrorView mErrorView;
    private int mChannelId;
    private int mAppBarHeight;
    /**
     * Last vertical offset from onOffsetChanged. It stays 0 until the app bar reports a move.
     */
    private int mAppbarOffset = 0;

    public static GlanceChannelFragment newInstance(int cid, int appbarHeight) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_CID, cid);
        args.putInt(EXTRA_APPBAR_HEIGHT, appbarHeight);
        GlanceChannelFragment fragment = new GlanceChannelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so the presenter exists before onViewCreated calls refreshChannel on it.
        setPresenter(new GlanceChannelPresenter(this));
    }

    @Nullable
    @Override
    public View onCreateView(final @NonNull LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root's layout attributes are not
        // resolved against the container.
        View v = inflater.inflate(R.layout.fragment_tab_content, null);
        mRecyclerView = v.findViewById(R.id.glance_recycler_view);
        mPanelContainerView = v.findViewById(R.id.glance_panel_content);
        return v;
    }

    @Override

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires arguments set by newInstance. A missing key makes getInt return 0.
        Bundle args = getArguments();
        mChannelId = args.getInt(EXTRA_CID);
        mAppBarHeight = args.getInt(EXTRA_APPBAR_HEIGHT);

        // init
        mChannelItemAdapter = new ChannelItemAdapter(mRecyclerView, R.layout.item_channel_list);
        mChannelItemAdapter.setRefreshEnabled(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        mChannelItemAdapter.setFetchDataListener(
                new OfoBaseAdapter.OnFetchDataListener<GlanceNewsItem>() {
                    @Override
                    public Single<List<GlanceNewsItem>> fetchData(int pageSize, int pageNo) {
                        // The presenter gets the channel id, paging values and the adapter's
                        // current item list.
                        return mPresenter.loadChannelNews(mChannelId,
                                pageSize, pageNo, mChannelItemAdapter.getData());
                    }

                    @Override
                    public void onFetchError(int pageNo, Throwable throwable) {
                        // A failed page is only reported to the presenter with the page number and
                        // channel id; no toast is shown here.
                        mPresenter.updateChannelState(pageNo, mChannelId);
                    }

                    @Override
                    public void onEmptyData() {
                        //已经无更多数据
                    }
                });
        mChannelItemAdapter.setOnItemClickListener(new NewsItemClickListener());
        mRecyclerView.setAdapter(mChannelItemAdapter);

        // appbar高度
        View headerView = new View(getContext());
        mChannelItemAdapter.addHeaderView(headerView);
        headerView.getLayoutParams().height = mAppBarHeight;
        // For example, with a 150 px app bar and a 60 px result for 40 dp, the refresh indicator
        // moves from 150 to 210.
        final int progressOffset = mAppBarHeight + ScreenUtils.dpToPxInt(getContext(), 40.0F);
        mChannelItemAdapter.setProgressViewOffset(false, mAppBarHeight, progressOffset);

        // Called only after the adapter is configured, since the presenter's callbacks use
        // mChannelItemAdapter.
        mPresenter.refreshChannel(mChannelId);

        // 数据初始化后按appbar偏移量滚动列表
        mChannelItemAdapter.setOnDataInitListener(new OfoBaseAdapter.OnDataInitListener<GlanceNewsItem>() {
            @Override
            public void onDataInit(List<GlanceNewsItem> list) {
                // For example, if the list is at offset 0 and the app bar last reported 120, the
                // list scrolls by 120 to match the bar. If the list is already scrolled that far,
                // nothing moves.
                if (mRecyclerView.computeVerticalScrollOffset() < mAppbarOffset) {
                    mRecyclerView.scrollBy(0, mAppbarOffset);
                }

            }
        });
    }

    @Override
    public View getScrollTarget() {
        return mRecyclerView;
    }

    @Override
    public boolean onOffsetChanged(SmoothAppBarLayout appBarLayout, View target, int verticalOffset) {
        mAppbarOffset = verticalOffset;
        return Utils.syncOffset(appBarLayout, target, verticalOffset, getScrollTarget());
    }

    /**
     * Opens the item's detail page, then records the click.
     */
    private class NewsItemClickListener implements BaseQuickAdapter.OnItemClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            final GlanceNewsItem item = (GlanceNewsItem) adapter.getItem(position);
            if (item != null) {
                // Only cellStyleType 2 combined with a non-zero articleType goes to read-paper.
                // For example, style 2 with type 1 opens read-paper, style 2 with type 0 opens
                // news-detail, and any other style opens news-detail whatever the type.
                if (item.cellStyleType != 2 || item.articleType == 0) {
                    //跳转资讯详情页
                    jumpDetailPage("news-detail", item, R.string.title_glance);
                } else {
                    //跳转侠易阅详情页
                    jumpDetailPage("read-paper", item, R.string.channel_name_read_paper);
                }
                //新闻点击埋点
                newsCellClickEvent(position, item);
            }
        }
    }

    /**
     * 跳转详情页
     *
     * @param link      路由连接
     * @param item      新闻对象
     * @param titleRes  标题
     */
    private void jumpDetailPage(String link, GlanceNewsItem item, int titleRes) {
        // The route receives the localized title and the item's detail URL, news id and article
        // type.
        OfoRouter.getInstance()
                .route(link)
                .withString("title", getString(titleRes))
                .withString("url", item.detailUrl)
                .withInt("news_id", item.newsId)
                .withInt("article_type", item.articleType)
                .navigate();

    }

    /**
     * 新闻点击埋点
     *
     * @param position  位置
     * @param item      新闻对象
     */
    private void newsCellClickEvent(int position, GlanceNewsItem item) {
        // A null item sends no event.
        if (null != item) {
            // The channel position is read from shared storage and defaults to 0 when it has never
            // been stored.
            int channelPosition = OfoCommonStorage.getInstance().getInt("ChannelPosition", 0);
            Map<String, Object> active = new HashMap<>();
            active.put("channel_id", mChannelId);
            active.put("channel_position", channelPosition);
            active.put("news_id", item.newsId);
            active.put("news_position", position);
            // The source value comes from the presenter, which classifies the item.
            active.put("news_type", mPresenter.getItemSource(item));//资讯来源
            active.put("cell_style_type", item.cellStyleType);
            EventTrackSend.send(new EventTrack.Builder()
                    .setClassify("kankan").setPage("NewsList")
                    .setName("NewsCell")
                    .setInfo(active)
                    .setType(EventTrack.EventType.CLICK).build());
        }
    }

    @Override
    public void setPresenter(GlanceChannelContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showCacheDataAndStartLoad(List<GlanceNewsItem> newsList) {
        if (newsList != null) {
            // A null list skips replacing the data, but the refresh below still runs.
            mChannelItemAdapter.setPageData(newsList);
        }
        mChannelItemAdapter.refresh();
    }

    @Override
    public void showLoadingErrorView() {
        if (getActivity() != null) {
            // Created and added to the current panel once, then only shown again. The retry listener is
            // replaced on every call, and a retry hides the view before reloading.
            if (mErrorView == null || mErrorView.getParent() != mPanelContainerView) {
                mErrorView = new LoadingErrorView(getActivity());
                mPanelContainerView.addView(mErrorView,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mErrorView.setVisibility(View.VISIBLE);
            mErrorView.setOnRetryClickListener(new OnContinuousClickListener() {
                @Override
                public void onThrottledClick(View view) {
                    // The error view is hidden before reloading. If the reload fails again, the
                    // presenter can show it again.
                    mErrorView.setVisibility(View.GONE);
                    mChannelItemAdapter.refresh();
                }
            });
        }
    }
}
