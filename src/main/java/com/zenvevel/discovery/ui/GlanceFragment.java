/*
 * Shows news channels as swipeable pages with a tab strip above them. onCreate installs the
 * presenter and onViewCreated asks it for channel names; the result comes back through the
 * GlanceContract.View methods. showChannelName builds one GlanceChannelFragment per channel, binds
 * the tabs to the pager and adds listeners that restyle tabs, store the selected channel in shared
 * storage and send tracking events through channelActionEvent. The two listeners share
 * mPagerDragging so that a swipe is not also counted as a tab click. showLoadingErrorView overlays
 * a retry view that asks for the channel names again.
 */
package com.zenvevel.discovery.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.contract.GlanceContract;
import com.zenvevel.discovery.model.GlanceChannelItem;
import com.zenvevel.discovery.model.GlanceChannelNameData;
import com.zenvevel.discovery.presenter.GlancePresenter;
import com.zenvevel.pandora.BaseFragment;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.widget.view.LoadingErrorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.henrytao.smoothappbarlayout.base.ObservableFragment;
import me.henrytao.smoothappbarlayout.base.ObservablePagerAdapter;

/**
 * 看点页面
 */
@Route(path = "/discover/tab-glance")
public class GlanceFragment extends BaseFragment implements GlanceContract.View {
    /**
     * Set in onCreate, which runs before onViewCreated and the retry click, the two places that
     * use it.
     */
    private GlanceContract.Presenter mPresenter;
    /**
     * Created on the first failure and reused while it stays attached to the current container.
     */
    private LoadingErrorView mErrorView;
    /**
     * Root layout of the inflated view; the error view is added into it.
     */
    private CoordinatorLayout viewContanier;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Stays null until showChannelName receives a non-empty channel list.
     */
    private ChannelNamePagerAdapter mChannelNameAdapter;

    /**
     * Read in onViewCreated before channel names are requested, so the adapter constructor can
     * pass it to every channel fragment.
     */
    private int mAppbarHeight;

    //event
    public static final String EVENT_NAME_NEWS_LIST_VIEW = "NewsListView";
    /**
     * These names are also the case labels in channelActionEvent; an event name not listed there
     * sends nothing.
     */
    private static final String EVENT_NAME_CHANNEL_VIEW = "ChannelView";
    private static final String EVENT_NAME_CHANNEL_SCROLL = "ChannelScroll";
    private static final String EVENT_NAME_CHANNEL_CLICK = "ChannelClick";

    /**
     * Holds the dot of the most recently selected tab; only onTabSelected writes it.
     */
    private ImageView yellowDot;

    // True while a page change was started by the user dragging the pager.
    private boolean mPagerDragging;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done here rather than in onViewCreated so mPresenter is already set when loadChannelName
        // is called.
        setPresenter(new GlancePresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_glance, container, false);
        mTabLayout = (TabLayout) v.findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) v.findViewById(R.id.view_pager);
        viewContanier = (CoordinatorLayout) v.findViewById(R.id.rootView);
        // Keeps pages up to three positions away from the current one attached instead of
        // destroying their views.
        mViewPager.setOffscreenPageLimit(3);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getDimensionPixelOffset converts the dimension to whole pixels by truncation.
        mAppbarHeight = getResources().getDimensionPixelOffset(R.dimen.glance_appbar_height);

        //获取频道名数据
        mPresenter.loadChannelName();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible is false while the fragment is hidden or has no attached view, so a resumed
        // but hidden tab sends no page view.
        if (isVisible()) {
            EventTrackSend.send(new EventTrack.Builder()
                    .setClassify("tab")
                    .setPage("lookpg")
                    .setName("lookpg")
                    .setType(EventTrack.EventType.VIEW)
                    .setInfo("")
                    .build());
        }
    }

    @Override
    public void showChannelName(GlanceChannelNameData data) {
        // data itself must be non-null; with an empty channel list nothing is built, and the pager
        // stays without an adapter.
        if (!ListUtils.isEmpty(data.channels)) {
            final List<GlanceChannelItem> channels = data.channels;
            mChannelNameAdapter = new ChannelNamePagerAdapter(getChildFragmentManager(), channels);
            mViewPager.setAdapter(mChannelNameAdapter);
            // setupWithViewPager rebuilds the tabs from getPageTitle and keeps tab selection and
            // pager page in step, so custom views can only be set after this call.
            mTabLayout.setupWithViewPager(mViewPager);
            // Height 0 hides the underline; the yellow dot and text style mark the selected tab
            // instead.
            mTabLayout.setSelectedTabIndicatorHeight(0);
            //设置tab滑动状态
            for (int i = 0; i < mChannelNameAdapter.getCount(); i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(R.layout.item_tab_list);
                    // item_tab_list must contain tv_tab_title and iv_channel_yellow_dot, or the
                    // calls on the looked-up views throw.
                    TextView title = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
                    if (i == 0) {
                        tab.getCustomView().findViewById(R.id.iv_channel_yellow_dot).setVisibility(View.VISIBLE);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        title.setTextColor(getResources().getColor(R.color.title_color_glance_selected));
                        // Fake bold draws heavier strokes through the paint without needing a bold
                        // typeface.
                        title.getPaint().setFakeBoldText(true);
                    } else {
                        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        title.setTextColor(getResources().getColor(R.color.item_content_color_unselected));
                    }
                    title.setText(channels.get(i).cname);
                }
            }

            // 给tab添加点击事件
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    yellowDot = (ImageView) tab.getCustomView().findViewById(R.id.iv_channel_yellow_dot);
                    yellowDot.setVisibility(View.VISIBLE);
                    // When the selection came from a swipe the pager is already on this page, so
                    // this changes nothing.
                    mViewPager.setCurrentItem(tab.getPosition());
                    TextView title = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    title.setTextColor(getResources().getColor(R.color.title_color_glance_selected));
                    title.getPaint().setFakeBoldText(true);
                    String channelId = String.valueOf(channels.get(tab.getPosition()).cid);
                    //打点
                    channelActionEvent(channelId, tab.getPosition(), EVENT_NAME_CHANNEL_VIEW);
                    channelActionEvent(channelId, tab.getPosition(), EVENT_NAME_NEWS_LIST_VIEW);
                    // A tap sends ChannelView, NewsListView and ChannelClick, and the page change
                    // it causes also fires onPageSelected, adding ChannelScroll. A swipe sets
                    // mPagerDragging first, so it sends the same events except ChannelClick.
                    if (!mPagerDragging) {
                        channelActionEvent(channelId, tab.getPosition(), EVENT_NAME_CHANNEL_CLICK);
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // Restores the unselected style used for tabs 1 and up in the setup loop,
                    // including clearing fake bold.
                    tab.getCustomView().findViewById(R.id.iv_channel_yellow_dot).setVisibility(View.GONE);
                    TextView title = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    title.setTextColor(getResources().getColor(R.color.item_content_color_unselected));
                    title.getPaint().setFakeBoldText(false);
                }

                // Reselecting the current tab sends no event and changes no style.
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // 给viewpage添加滑动事件
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The enter call here and the exit call at the end bracket the handler for the
                    // tracing library and must stay paired.
                    NBSEventTraceEngine.onPageSelectedEnter(position, this);
                    String channelId = String.valueOf(channels.get(position).cid);
                    // Only written on a page change, so nothing is stored for the initial page 0.
                    // Each later change overwrites both keys; the id is stored as a string and the
                    // position as an int.
                    OfoCommonStorage.getInstance().put("ChannelId", channelId);
                    OfoCommonStorage.getInstance().put("ChannelPosition", position);
                    //打点
                    channelActionEvent(channelId, position, EVENT_NAME_CHANNEL_SCROLL);
                    NBSEventTraceEngine.onPageSelectedExit();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // SETTLING leaves the flag as it is, so a drag stays marked through its settle
                    // until IDLE. A tap's programmatic page change never passes through DRAGGING,
                    // so its flag stays false.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        mPagerDragging = true;
                    } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                        mPagerDragging = false;
                    }
                }
            });
        }
    }

    /**
     * 打点事件集合
     *
     * @param channelId:频道ID
     * @param position:频道位置
     * @param event:事件名称
     */
    public static void channelActionEvent(String channelId, int position, String event) {
        // Every event carries channel_id and channel_position. For example, ("7", 2,
        // "ChannelClick") sends a CLICK event named ChannelClick with info {channel_id="7",
        // channel_position=2}. A null event throws NullPointerException at the string switch.
        Map<String, Object> info = new HashMap<>();
        info.put("channel_id", channelId);
        info.put("channel_position", position);
        switch (event) {
            case EVENT_NAME_CHANNEL_CLICK://用户点击频道
                EventTrackSend.send(new EventTrack.Builder()
                        .setClassify("kankan")
                        .setPage("NewsList")
                        .setName(event)
                        .setInfo(info)
                        .setType(EventTrack.EventType.CLICK)
                        .build());
                break;
            // ChannelView and NewsListView both go out as VIEW events and differ only by name.
            case EVENT_NAME_CHANNEL_VIEW:
            case EVENT_NAME_NEWS_LIST_VIEW://看点tab下默认第一个频道展示以及用户切换频道
                EventTrackSend.send(new EventTrack.Builder()
                        .setClassify("kankan")
                        .setPage("NewsList")
                        .setName(event)
                        .setInfo(info)
                        .setType(EventTrack.EventType.VIEW)
                        .build());
                break;
            case EVENT_NAME_CHANNEL_SCROLL://左右滚动频道横幅
                EventTrackSend.send(new EventTrack.Builder()
                        .setClassify("kankan")
                        .setPage("NewsList")
                        .setName(event)
                        .setInfo(info)
                        .setType(EventTrack.EventType.SCROLL)
                        .build());
                break;
        }
    }

    @Override
    public void setPresenter(GlanceContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * An inner class, so it can read mAppbarHeight when it builds the page fragments. All
     * fragments are created up front in the constructor, and index i matches channel i.
     */
    class ChannelNamePagerAdapter extends FragmentPagerAdapter implements ObservablePagerAdapter {
        private final List<GlanceChannelItem> mChannelItemList;
        private final List<Fragment> mFragments = new ArrayList<>();
        /**
         * Maps a page position to the tag the FragmentManager gave that page's fragment;
         * onSaveInstanceState writes these out.
         */
        private final Map<Integer, String> mTags = new HashMap<>();
        FragmentManager fragmentManager;
        /**
         * Starts empty, so getItem uses the prebuilt fragments until onRestoreInstanceState
         * supplies saved tags.
         */
        private Bundle mSavedInstanceState = new Bundle();

        private ChannelNamePagerAdapter(final FragmentManager fm, List<GlanceChannelItem> channels) {
            super(fm);
            fragmentManager = fm;
            mChannelItemList = channels;
            //根据频道数据，初始化新闻fragment
            if (mChannelItemList != null) {
                for (GlanceChannelItem item : mChannelItemList) {
                    mFragments.add(GlanceChannelFragment.newInstance(item.cid, mAppbarHeight));
                }
            }
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls getItem only when it cannot find the page by its own tag.
            // Here a tag saved under makeTagName(position) is tried first, and the prebuilt
            // fragment at the same index is used when there is no tag or the manager no longer
            // holds that fragment.
            String tag = mSavedInstanceState.getString(makeTagName(position));
            // 预防fragment为空
            if (!TextUtils.isEmpty(tag)) {
                Fragment fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment != null) {
                    return fragment;
                } else {
                    return mFragments.get(position);
                }
            }
            return mFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Records the tag whether super re-attached an existing fragment or added getItem's
            // result.
            mTags.put(position, fragment.getTag());
            return fragment;
        }

        /**
         * One key per position, so saved tags for different pages never collide in the bundle.
         */
        private String makeTagName(int position) {
            // For position 2 this gives
            // "com.zenvevel.discovery.ui.GlanceFragment$ChannelNamePagerAdapter:2".
            return ChannelNamePagerAdapter.class.getName() + ":" + position;
        }

        @Override
        public int getCount() {
            return mChannelItemList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mChannelItemList.get(position).cname;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // 始终返回 POSITION_NONE，数据变化时重新创建页面
            return POSITION_NONE;
        }

        @Override
        public ObservableFragment getObservableFragment(int position) {
            // Returns null when the page's fragment is not an ObservableFragment; both getItem
            // calls resolve the same fragment for the same saved state.
            if (getItem(position) instanceof ObservableFragment) {
                return (ObservableFragment) getItem(position);
            }
            return null;
        }

        public void onRestoreInstanceState(Bundle savedInstanceState) {
            // A null bundle is replaced by an empty one, so getItem's lookups never run against
            // null.
            mSavedInstanceState = savedInstanceState == null ? new Bundle() : savedInstanceState;
        }

        public void onSaveInstanceState(Bundle outState) {
            // Writes one entry per position that has been instantiated; pages never attached have
            // no saved tag.
            for (Map.Entry<Integer, String> entry : mTags.entrySet()) {
                outState.putString(makeTagName(entry.getKey()), entry.getValue());
            }
        }
    }

    @Override
    public void showLoadingErrorView() {
        // Without an activity (fragment detached) no error view is shown.
        if (getActivity() != null) {
            // The error view is added to the current container only once and reused on later failures.
            if (mErrorView == null || mErrorView.getParent() != viewContanier) {
                mErrorView = new LoadingErrorView(getActivity());
                // Full width and height, so it covers the tabs and pager while visible.
                viewContanier.addView(mErrorView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            }
            mErrorView.setVisibility(View.VISIBLE);
            //错误视图添加重试监听
            mErrorView.setOnRetryClickListener(new OnContinuousClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // Hidden before reloading; if loading fails again, the same view is shown
                    // again.
                    mErrorView.setVisibility(View.GONE);
                    mPresenter.loadChannelName();
                }
            });
        }
    }

}
