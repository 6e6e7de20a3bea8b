/*
 * Shows the wallet tab: a balance card, a tip strip for an unpaid deposit or a VIP message, two
 * menu grids, and a looping, auto-played banner of activities with page dots. The fragment is the
 * View side of WalletCenterContract. It makes a WalletCenterPresenter when its view is inflated
 * and asks it for the cached balance and tab data once the view exists. It asks again for balance
 * and wallet data on resume, when it is unhidden and on pull-to-refresh, and the presenter answers
 * by calling the show, hide and set methods here. Clicks are logged to both StatisticEvent and
 * EventTrackSend before OfoRouter opens the target, and banner autoplay stops on pause and hide
 * and starts again on unhide or when banner items arrive.
 */
package com.zenvevel.bm_wallet.ui;

import android.content.res.AssetManager;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.bm_wallet.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.bm_wallet.adapter.ActivitiesViewPagerAdapter;
import com.zenvevel.bm_wallet.contract.WalletCenterContract;
import com.zenvevel.bm_wallet.module.FinanceMenuItem;
import com.zenvevel.bm_wallet.module.HotMenuItem;
import com.zenvevel.bm_wallet.module.TopMenuItem;
import com.zenvevel.bm_wallet.module.WalletData;
import com.zenvevel.bm_wallet.presenter.WalletCenterPresenter;
import com.zenvevel.bm_wallet.router.WalletCenterRouter;
import com.zenvevel.bm_wallet.widget.FinanceTabView;
import com.zenvevel.bm_wallet.widget.WalletTabView;
import com.zenvevel.pandora.BaseFragment;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.RedDotUtils;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.widget.view.InfinitePagerAdapter;
import com.zenvevel.pandora.widget.view.InfiniteViewPager;
import com.zenvevel.pandora.widget.view.TabItemView;
import com.zenvevel.route.OfoRouter;

import java.util.ArrayList;

/**
 * 钱包中心
 */
@Route(path = WalletCenterRouter.TAB_WALLET_PATH)
@NBSInstrumented
public class WalletCenterFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        WalletCenterContract.View {

    /**
     * Passed to every startAutoPlay call; how the number is interpreted is up to
     * InfiniteViewPager.
     */
    private static final int BANNER_INTERVAL = 2;
    /**
     * Assigned in onCreateView through setPresenter, so every callback from onViewCreated on can
     * use it.
     */
    private WalletCenterContract.Presenter mPresenter;
    private InfiniteViewPager mViewPager;
    private WalletTabView mWalletTabView;
    private FinanceTabView mFinanceTabView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FrameLayout mRootLayout;
    private RelativeLayout mActivitiesArea;
    private ImageView mWalletLManager;
    /**
     * Grows by addAll in showActivitiesItems; the banner adapter itself is built from each call's
     * own list, not from this one.
     */
    private ArrayList<HotMenuItem> activitiesItems = new ArrayList<>();
    /**
     * Grows by addAll in setFinanceItems and is read by onViewCreated to decide whether any
     * finance item carries an unread red dot.
     */
    private ArrayList<FinanceMenuItem> financeMenuItems = new ArrayList<>();
    private LinearLayout mLinearLayoutDots;
    private TextView mShowBalance;
    private ScrollView mScrollView;
    private RelativeLayout mRelativeLayoutUndepoditTips;
    private LinearLayout mLinearLayoutBalanceArea;
    private ImageView mBalanceLink;
    private TextView mBalanceTitle;
    private TextView mTopTitle;
    private TextView mVipTips;
    private ImageView mVipImage;
    /**
     * Set by the presenter through setWalletManagerLink; while it is null or empty, tapping the
     * manager icon only closes the click trace.
     */
    private String mWalletManagerLink;
    private TextView mBalanceUnit;
    /**
     * The VIP tip currently shown; its jumpUrl is the target when the tip strip is tapped while
     * the VIP text is visible.
     */
    private WalletData.VipTip mVipTopData;

    public static WalletCenterFragment newInstance() {
        return new WalletCenterFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the financial page view once per fragment instance, separately from the walletpg
        // view events sent on each visit.
        StatisticEvent.trackView(R.string.wallet_financial_view_1806013, "financial");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_center, container, false);
        // A fresh presenter is made for each inflated view, replacing any earlier one, before
        // onViewCreated uses it.
        setPresenter(new WalletCenterPresenter(this));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The stored balance is requested before the tab data; the live balance and wallet fetches
        // happen in onResume.
        mPresenter.loadCachedBalance();
        mPresenter.refreshWalletTab();
        // ORs the unread state of every finance item: with three items of which one is unread, the
        // flag ends true and one red-point view is logged. The loop sees only items already passed
        // to setFinanceItems by this point.
        boolean isShowTab = false;
        for (int i = 0; i < financeMenuItems.size(); i++) {
            isShowTab |= RedDotUtils.hasUnreadMsg(financeMenuItems.get(i).newMsg);
        }
        if (isShowTab) {
            StatisticEvent.trackView(R.string.wallet_financial_view_1806013, "financial_redpoint");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible is false for a hidden fragment, so a hidden tab neither logs nor fetches here;
        // onHiddenChanged does that work when the tab is shown.
        if (isVisible()) {
            showPageViewTrack();
            mPresenter.fetchWalletBalance();
            mPresenter.fetchWalletData();
        }
    }

    /**
     * Logs one walletpg page view; onResume and the unhide path both call it, so each counts as a
     * visit.
     */
    private void showPageViewTrack() {
        EventTrackSend.send(new EventTrack.Builder()
                .setClassify("tab")
                .setPage("walletpg")
                .setName("walletpg")
                .setType(EventTrack.EventType.VIEW)
                .setInfo("")
                .build());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner stays stopped until onHiddenChanged(false) or showActivitiesItems starts it
        // again.
        mViewPager.stopAutoPlay();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mViewPager.stopAutoPlay();
        } else {
            // Being shown again counts as a visit: it is logged, fresh data is fetched and the
            // banner resumes.
            showPageViewTrack();
            mPresenter.fetchWalletBalance();
            mPresenter.fetchWalletData();
            mViewPager.startAutoPlay(BANNER_INTERVAL);
        }
    }

    private void initViews(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipfresh_layout);
        mWalletTabView = (WalletTabView) view.findViewById(R.id.view_wallet_tab);
        mRootLayout = (FrameLayout) view.findViewById(R.id.root_view_content_area);
        // Top padding equal to the status bar height keeps the content below the status bar.
        mRootLayout.setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
        mActivitiesArea = (RelativeLayout) view.findViewById(R.id.layout_activity_area);
        mLinearLayoutDots = (LinearLayout) view.findViewById(R.id.layout_dot_area);
        mFinanceTabView = (FinanceTabView) view.findViewById(R.id.view_finance);
        mWalletLManager = (ImageView) view.findViewById(R.id.iv_wallet_manager);
        mShowBalance = (TextView) view.findViewById(R.id.tv_balance_num);
        mLinearLayoutBalanceArea = (LinearLayout) view.findViewById(R.id.layout_balance_area);
        mRelativeLayoutUndepoditTips = (RelativeLayout) view.findViewById(R.id.layout_undeposit_tips);
        mScrollView = (ScrollView) view.findViewById(R.id.view_scroll_container);
        mBalanceLink = (ImageView) view.findViewById(R.id.iv_link_more);
        mBalanceTitle = (TextView) view.findViewById(R.id.tv_balance_title);
        mBalanceUnit = (TextView) view.findViewById(R.id.tv_balance_unit);
        mVipImage = (ImageView) view.findViewById(R.id.iv_vip_type);
        mTopTitle = (TextView) view.findViewById(R.id.tv_top_title);
        mVipTips = (TextView) view.findViewById(R.id.tv_vip_tips);
        mSwipeRefreshLayout.setColorSchemeResources(com.zenvevel.pandora.R.color.pull_refresh_color_1, com.zenvevel.pandora.R.color.pull_refresh_color_2, com.zenvevel.pandora.R.color.pull_refresh_color_3);
        // The refresh spinner's start and end offsets are 0 and 100 pixels from the top.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, 100);
        mLinearLayoutBalanceArea.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRelativeLayoutUndepoditTips.setOnClickListener(this);
        mWalletLManager.setOnClickListener(this);
        mViewPager = (InfiniteViewPager) view.findViewById(R.id.view_pager_activity);
        mViewPager.setSwipeEnable(true);
        addPagerListener();
        // While the banner is being swiped, pull-to-refresh is switched off so a sideways drag
        // cannot start a refresh.
        mViewPager.setSwipeListener(new InfiniteViewPager.OnSwipeListener() {
            @Override
            public void onSwipe(boolean isSwiping) {
                mSwipeRefreshLayout.setEnabled(!isSwiping);
            }
        });

        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Fades the tip strip as the page scrolls: with a strip 100 px tall, scrollY 40
                // gives alpha 1 - 40/100 = 0.6, and 100 or more gives 0. A strip of height 0 with
                // a non-negative scroll takes the first branch, so the division is never by zero.
                int scrollHeight = mScrollView.getScrollY();
                float alpha;
                if (scrollHeight >= mRelativeLayoutUndepoditTips.getHeight()) {
                    alpha = 0;
                } else {
                    alpha = 1 - (float) scrollHeight / mRelativeLayoutUndepoditTips.getHeight();
                }
                mRelativeLayoutUndepoditTips.setAlpha(alpha);
            }
        });

        // Outline clipping exists only from API 21, so on older devices the banner corners are not
        // clipped.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                public void onGlobalLayout() {
                    // 只需要设置一次就行了
                    mViewPager.setClipToOutline(true);
                    mViewPager.setOutlineProvider(new ViewOutlineProvider() {
                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void getOutline(View view, Outline outline) {
                            // Rounds the clip to the view's current size, using the adapter's
                            // corner radius.
                            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ActivitiesViewPagerAdapter.ROUND_CORNER_RADIUS);
                        }
                    });
                    // Removing the listener after the first layout pass keeps this setup from
                    // running again on every later layout.
                    mViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The three id checks are separate ifs, but a view has one id, so at most one branch runs
        // per click.
        if (v.getId() == R.id.iv_wallet_manager) {
            if (TextUtils.isEmpty(mWalletManagerLink)) {
                // Closing the trace before the early return keeps each onClickEventEnter paired
                // with an exit.
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            StatisticEvent.trackClick(R.string.financial_click_180613, "financial_more");
            EventTrackSend.send(new EventTrack.Builder()
                    .setClassify("function")
                    .setPage("walletpg")
                    .setName("more")
                    .setType(EventTrack.EventType.CLICK)
                    .setInfo("")
                    .build());

            OfoRouter.getInstance().route(mWalletManagerLink)
                    .navigate();
        }

        if (v.getId() == R.id.layout_balance_area) {
            StatisticEvent.trackClick(R.string.financial_click_180613, " financial_balance");
            EventTrackSend.send(new EventTrack.Builder()
                    .setClassify("usercontact")
                    .setPage("walletpg")
                    .setName("balance_enter")
                    .setType(EventTrack.EventType.CLICK)
                    .setInfo("")
                    .build());

            // Opens the shared web page with the balance URL, which the config module builds from
            // the relative path.
            OfoRouter.getInstance().route("common-web")
                    .withString("url", PandoraModule.getOfoConfigModule().buildUrl("/about/balance/"))
                    .navigate();
        }
        if (v.getId() == R.id.layout_undeposit_tips) {
            // isShown needs the view and all its ancestors to be visible. The deposit title is
            // checked first, so when both texts are visible (showTopTips after showVipTips) the
            // tap goes to "user-status"; the VIP link is used only when the VIP text alone shows.
            if(mTopTitle.isShown()){

                StatisticEvent.trackClick(R.string.financial_click_180613, "financial_information");
                EventTrackSend.send(new EventTrack.Builder()
                        .setClassify("function")
                        .setPage("walletpg")
                        .setName("information")
                        .setType(EventTrack.EventType.CLICK)
                        .setInfo("")
                        .build());
                OfoRouter.getInstance().route("user-status")
                        .navigate();
            }else if(mVipTips.isShown()){
                // mVipTopData is set in the same step that makes the VIP text visible, so it
                // refers to the tip on screen.
                OfoRouter.getInstance().route(mVipTopData.jumpUrl).navigate();
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public String setWalletManagerLink(String walletManagerLink) {
        mWalletManagerLink = walletManagerLink;
        return mWalletManagerLink;
    }

    @Override
    public void showWalletBalance(String balance) {
        // The font is loaded from assets on every call; if loading throws, the text keeps its
        // current typeface.
        AssetManager mgr = getContext().getAssets();
        mShowBalance.setText(balance);
        try {
            Typeface tf = Typeface.createFromAsset(mgr, "din_alternate_bold.ttf");
            mShowBalance.setTypeface(tf);
        } catch (Exception e) {
            // 字体加载失败时使用默认字体
        }
        // Each balance update logs one balance view.
        EventTrackSend.send(new EventTrack.Builder()
                .setClassify("usercontact")
                .setPage("walletpg")
                .setName("balance")
                .setType(EventTrack.EventType.VIEW)
                .setInfo("")
                .build());
    }

    @Override
    public void showTopTips() {
        // Makes the strip and the deposit title visible; the VIP text is not touched here, so its
        // visibility carries over.
        mRelativeLayoutUndepoditTips.setVisibility(View.VISIBLE);
        mTopTitle.setVisibility(View.VISIBLE);
        mTopTitle.setText(R.string.wallet_unpaid_deposit);
        EventTrackSend.send(new EventTrack.Builder()
                .setClassify("function")
                .setPage("walletpg")
                .setName("information")
                .setType(EventTrack.EventType.VIEW)
                .setInfo("")
                .build());
    }

    @Override
    public void showVipTips(WalletData.VipTip vipTip) {
        // Fills the strip only when neither text is on screen, so a shown deposit tip or an
        // earlier VIP tip blocks this one; a tip with null content changes nothing.
        if(!mTopTitle.isShown() && !mVipTips.isShown()){
            if(vipTip.content !=null){
                mVipTopData = vipTip;
                mRelativeLayoutUndepoditTips.setVisibility(View.VISIBLE);
                mVipTips.setVisibility(View.VISIBLE);
                mVipTips.setText(vipTip.content);
            }
        }
    }

    @Override
    public void hideTopTips() {
        // The container and the deposit title are hidden. The VIP tip keeps its own visibility, but
        // its isShown turns false, so showVipTips passes its check again.
        mRelativeLayoutUndepoditTips.setVisibility(View.GONE);
        mTopTitle.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(WalletCenterContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setTopMenuItems(final ArrayList<TopMenuItem> menuItems) {

        if (mWalletTabView == null) {
            mWalletTabView = new WalletTabView(getContext());
        }
        mWalletTabView.setMenuItem(menuItems);
        mWalletTabView.setOnItemClickListener(new WalletTabView.OnTopMenuClickListener() {
            @Override
            public void onMenuItemClick(final TopMenuItem item, TabItemView tabItemView) {
                // The red dot is hidden and the item marked read before the link check, so items
                // without a jumpUrl are still marked read.
                tabItemView.hideRedDot();
                mPresenter.markTopItemRead(item);
                if (!TextUtils.isEmpty(item.jumpUrl)) {
                    EventTrackSend.send(new EventTrack.Builder()
                            .setClassify("usercontact")
                            .setPage("walletpg")
                            .setName("resource_enter")
                            .setType(EventTrack.EventType.CLICK)
                            .setId(item.id)
                            .setB2bInfo(item.event_info)
                            .build());

                    // The position comes from indexOf on the list passed to this call, counted
                    // from 1, so the third item with id 42 gives "financial_paytab3__42". An item
                    // not in the list gives index -1 and so "financial_paytab0__".
                    int index = menuItems.indexOf(item);
                    String tabId = "financial_paytab" + (index + 1) + "__" + item.id;
                    StatisticEvent.trackClick(R.string.financial_click_180613, tabId);
                    // A tag and an unread message are each logged as a view at click time, under
                    // their own suffixed id.
                    if (!TextUtils.isEmpty(item.tag)) {
                        String tagId = "financial_paytab" + (index + 1) + "redtag__" + item.id;
                        StatisticEvent.trackView(R.string.financial_redpoint_click_180613, tagId);
                    }
                    if (RedDotUtils.hasUnreadMsg(item.newMsg)) {
                        String redId = "financial_paytab" + (index + 1) + "redpoint__" + item.id;
                        StatisticEvent.trackView(R.string.financial_redpoint_click_180613, redId);
                    }
                    OfoRouter.getInstance().route(item.jumpUrl)
                           .navigate();
                }
            }
        });
    }

    @Override
    public void showActivitiesItems(ArrayList<HotMenuItem> items) {
        // The list is appended even when empty; for an empty list the banner and dots keep their
        // current state.
        activitiesItems.addAll(items);
        if (!ListUtils.isEmpty(items)) {
            // Wrapping in InfinitePagerAdapter lets the pager loop; it starts at page 0, the dots
            // match the list length and autoplay begins.
            mViewPager.setAdapter(new InfinitePagerAdapter(new ActivitiesViewPagerAdapter(items)));
            mViewPager.setCurrentItem(0);
            setupPoints(items.size());
            mViewPager.startAutoPlay(BANNER_INTERVAL);
        }
    }

    private void addPagerListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                // Maps a looping page position to its dot with position % dot count: with 3 dots,
                // position 7 lights dot 1 and greys the rest. With no dots the loop body never
                // runs, so the modulo never divides by zero.
                for (int i = 0; i < mLinearLayoutDots.getChildCount(); i++) {
                    ImageView imageView = (ImageView) mLinearLayoutDots.getChildAt(i);
                    if (i == position % mLinearLayoutDots.getChildCount()) {
                        if(imageView != null){
                            imageView.setImageResource(R.drawable.black_dot);
                        }
                    } else {
                        if(imageView != null) {
                            imageView.setImageResource(R.drawable.gray_dot);
                        }
                    }
                }
                NBSEventTraceEngine.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void setupPoints(int count) {
        // Old dots are removed first so repeated calls do not stack them; a single page or none
        // gets no dots and the row is hidden.
        mLinearLayoutDots.removeAllViews();
        if (count <= 1) {
            mLinearLayoutDots.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(getContext());
                // Each dot is 12 by 12 pixels, takes its margins from integer resources and starts
                // grey.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(12, 12);
                layoutParams.setMargins(getResources().getInteger(R.integer.wallet_points_margins_left),
                        getResources().getInteger(R.integer.wallet_points_margins_top),
                        getResources().getInteger(R.integer.wallet_points_margins_right),
                        getResources().getInteger(R.integer.wallet_points_margins_bottom));
                imageView.setLayoutParams(layoutParams);
                imageView.setImageResource(R.drawable.gray_dot);
                mLinearLayoutDots.addView(imageView);
            }
            ((ImageView) mLinearLayoutDots.getChildAt(0)).setImageResource(R.drawable.black_dot);
        }
    }

    @Override
    public void showNextBanner() {
        // Advances the banner by one page.
        mViewPager.showNext();
    }

    @Override
    public void hideActivities() {
        mActivitiesArea.setVisibility(View.GONE);
    }

    @Override
    public void showActivities() {
        mActivitiesArea.setVisibility(View.VISIBLE);
    }

    @Override
    public void showInsuranceVipImage() {
        // Switches the balance card to insurance styling: background, link icon, VIP badge and
        // text colours; hideInsuranceVipImage reverses each of these.
        mLinearLayoutBalanceArea.setBackgroundResource(R.drawable.insurance_balance_background);
        mBalanceLink.setBackgroundResource(R.drawable.insurance_balance_link);
        mVipImage.setVisibility(View.VISIBLE);
        mBalanceTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.insurance_balance));
        mShowBalance.setTextColor(ContextCompat.getColor(getContext(), R.color.insurance_balance));
        mBalanceUnit.setTextColor(ContextCompat.getColor(getContext(), R.color.insurance_balance));
    }

    @Override
    public void hideInsuranceVipImage() {
        mLinearLayoutBalanceArea.setBackgroundResource(R.drawable.balance_background);
        mBalanceLink.setBackgroundResource(R.drawable.balance_link);
        mVipImage.setVisibility(View.GONE);
        mBalanceTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.mainTitle_black));
        mShowBalance.setTextColor(ContextCompat.getColor(getContext(), R.color.mainTitle_black));
        mBalanceUnit.setTextColor(ContextCompat.getColor(getContext(), R.color.mainTitle_black));
    }


    @Override
    public void onRefresh() {
        // Runs the same fetches as onResume; the spinner keeps turning until stopRefreshing is
        // called.
        mPresenter.fetchWalletBalance();
        mPresenter.fetchWalletData();
    }

    @Override
    public void stopRefreshing() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setFinanceItems(ArrayList<FinanceMenuItem> menuItems) {
        // Appended so that onViewCreated can check these items for unread messages.
        financeMenuItems.addAll(menuItems);
        if (mFinanceTabView == null) {
            mFinanceTabView = new FinanceTabView(getContext());
        }
        mFinanceTabView.setMenuItem(menuItems);
        mFinanceTabView.setOnItemClickListener(new FinanceTabView.OnMenusTabClickListener() {
            @Override
            public void onMenuItemClick(final FinanceMenuItem item, TabItemView tabItemView) {
                // Follows the same order as the top menu: the dot is hidden and the item marked
                // read whether or not it has a link.
                tabItemView.hideRedDot();
                mPresenter.markFinanceItemRead(item);
                if(!TextUtils.isEmpty(item.jumpUrl)){
                    EventTrackSend.send(new EventTrack.Builder()
                            .setClassify("usercontact")
                            .setPage("walletpg")
                            .setName("resource1_enter")
                            .setId(item.id)
                            .setType(EventTrack.EventType.CLICK)
                            .setB2bInfo(item.event_info)
                            .build());
                    int index = menuItems.indexOf(item);
                    // Uses the same numbering as the top menu under "financial_auxiliarytab": the
                    // second item with id 7 gives "financial_auxiliarytab2__7".
                    String tabId = "financial_auxiliarytab"+(index+1)+"__"+item.id;
                    StatisticEvent.trackClick(R.string.financial_click_180613, tabId);
                    if (!TextUtils.isEmpty(item.tag)) {
                        String tagId = "financial_auxiliarytab" + (index + 1) + "redtag__" + item.id;
                        StatisticEvent.trackView(R.string.financial_redpoint_click_180613, tagId);
                    }
                    if (RedDotUtils.hasUnreadMsg(item.newMsg)) {
                        String redId = "financial_auxiliarytab" + (index + 1) + "redpoint__" + item.id;
                        StatisticEvent.trackView(R.string.financial_redpoint_click_180613, redId);
                    }
                    // Navigates with this fragment's context, where the top menu calls navigate()
                    // with no argument.
                    OfoRouter.getInstance().route(item.jumpUrl)
                           .navigate(getContext());
                }
            }
        });

    }
    @Override
    public void changePageRedDotStatus(boolean all) {
        // Forwards the red-dot change, with this fragment and the all flag, to the listener
        // inherited from BaseFragment; with no listener set, the change is dropped.
        if (mRedDotListener != null) {
            mRedDotListener.onRedDotChanged(this, all);
        }
    }
}
