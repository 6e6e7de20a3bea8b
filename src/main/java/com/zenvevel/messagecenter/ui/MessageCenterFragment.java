/*
 * Shows the message center as a refreshable, paged list mixing messages and ads, acting as the
 * view for MessageCenterPresenter. It builds the list adapter, and the adapter pulls pages through
 * the presenter with its current size as the offset. Cached messages appear first and a refresh
 * starts at once. A failure shows a toast and, when the presenter asks, a full-screen error view
 * with retry. An empty result shows a no-message view. Ad clicks go to the commercial module.
 * Message clicks go to router, which opens web links in a web page and other paths as app routes.
 */
package com.zenvevel.messagecenter.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvevel.messagecenter.adapter.MsgItemAdapter;
import com.zenvevel.messagecenter.contract.MessageCenterContract;
import com.zenvevel.messagecenter.model.Message;
import com.zenvevel.messagecenter.presenter.MessageCenterPresenter;
import com.zenvevel.pandora.BaseFragment;
import com.zenvevel.pandora.OfoBaseAdapter;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.model.Base;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.widget.view.LoadingErrorView;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.R;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterFragment extends BaseFragment implements MessageCenterContract.View {
    private MessageCenterContract.Presenter mPresenter;
    private MsgItemAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ViewGroup mRootView;
    /**
     * Shared by the empty state and the load-error state; it is created lazily and added to the
     * root view once.
     */
    private LoadingErrorView mLoadingErrorView;

    public static MessageCenterFragment newInstance() {
        return new MessageCenterFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here, before the view exists; onViewCreated calls start once
        // the adapter is ready.
        setPresenter(new MessageCenterPresenter(this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_center, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.msg_recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        mRootView = (ViewGroup) view.findViewById(R.id.rootView);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run first because it creates mAdapter, which the listeners below are set
        // on.
        initView(view);
        mAdapter.setOnItemClickListener(new ItemClickListener());

        mAdapter.setFetchDataListener(new OfoBaseAdapter.OnFetchDataListener<Base>() {
            @Override
            public Single<List<Base>> fetchData(int page, int size) {
                // The adapter's current item count, ads included, is passed as the offset that
                // places ads on later pages.
                return mPresenter.fetchMessages(page, size, mAdapter.getData().size());
            }

            @Override
            public void onFetchError(int page, Throwable e) {
                // Every failure shows a toast; the presenter decides whether the full error view
                // also appears.
                ToastManager.show(ErrorMessageFactory.getErrorMessage(e));
                mPresenter.handleLoadError(page);
            }

            @Override
            public void onEmptyData() {
                if (mLoadingErrorView == null) {
                    mLoadingErrorView = new LoadingErrorView(getActivity());
                    mRootView.addView(mLoadingErrorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                }
                mLoadingErrorView.setVisibility(View.VISIBLE);
                // Empty data shows the no-message state without a retry button, unlike the error
                // view.
                mLoadingErrorView.setRetryVisiable(false);
                mLoadingErrorView.setIcon(R.drawable.no_message);
                mLoadingErrorView.setTips(getString(R.string.no_message));
            }
        });
        // Called last because start passes cached messages to showCacheDataAndStartLoad, which
        // calls refresh on the adapter, and the fetch listener must already be set by then.
        mPresenter.start();
    }

    private void initView(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new MsgItemAdapter(mRecyclerView, R.layout.msg_item);
        mAdapter.setRefreshEnabled(true);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setPresenter(MessageCenterContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void router(String path, String title) {
        // Empty paths are ignored. A path starting with "http", which also matches https, opens
        // the common web page with the given title; any other path is routed directly.
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("http")) {
                OfoRouter
                        .getInstance()
                        .route("common-web")
                        .withString("EXTRA_COMMON_WEBVIEW_TITLE", title)
                        .withString("EXTRA_COMMON_WEBVIEW_URL", path)
                        .navigate();
            } else {
                OfoRouter.getInstance().route(path).navigate();
            }
        }
    }

    @Override
    public void showCacheDataAndStartLoad(List<Message> messages) {
        // A null list leaves the adapter's data as it is, but refresh is still called.
        if (messages != null) {
            List<Base> list = new ArrayList<>();
            list.addAll(messages);
            mAdapter.setPageData(list);
        }
        mAdapter.refresh();
    }

    @Override
    public void showLoadingErrorView() {
        // The error view needs the activity as its context, so nothing is shown once the fragment
        // has no activity.
        if (getActivity() != null) {
            if (mLoadingErrorView == null) {
                mLoadingErrorView = new LoadingErrorView(getActivity());
                mRootView.addView(mLoadingErrorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            }
            mLoadingErrorView.setVisibility(View.VISIBLE);
            mLoadingErrorView.setRetryVisiable(true);
            // Retry hides the view and calls refresh on the adapter again; the listener is
            // replaced on every call to this method.
            mLoadingErrorView.setOnRetryClickListener(new OnContinuousClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    mLoadingErrorView.setVisibility(View.GONE);
                    mAdapter.refresh();
                }
            });
        }
    }

    /**
     * Ads and messages share one adapter, so each item's type picks how the click is handled.
     */
    private class ItemClickListener implements BaseQuickAdapter.OnItemClickListener {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Base base = (Base) adapter.getItem(position);
            if (base != null) {
                if (base instanceof AdDetail) {
                    AdDetail adDetail = (AdDetail) base;
                    // The clicked row index is stored on the ad first. The click is forwarded only
                    // for an ad that has not expired and has both a target URL and entry text.
                    adDetail.realPosition = position;
                    if (!adDetail.messageExpired && (!TextUtils.isEmpty(adDetail.targetUrl))
                            && !TextUtils.isEmpty(adDetail.entryText)) {
                        PandoraModule.getInstance().getCommercialModule().onAdClick(((BaseActivity) getActivity()), base);
                    }
                } else {
                    Message message = (Message) adapter.getItem(position);
                    if (position > -1 && message != null) {
                        // The tracking label uses a 1-based position, so the first row is reported
                        // as detail1.
                        StatisticEvent.trackClick(R.string.message_click_0006, "detail" + (position + 1));
                        router(message.jumpUrl, message.title);
                    }
                }
            }
        }
    }
}
