/*
 * Runs the home tab: a map fragment in one container and one journey-stage fragment in another,
 * swapped as the ride moves between about-begin, plate input, unlocking, mechanical unlock,
 * touring and bill payment. A MainPresenter created in onCreateView holds the journey status, and
 * most show methods read that status, call changeJourneyStatus, then replaceJourneyFragment, so
 * the status and the visible fragment change together. Results from the scan, red-packet, repair
 * and bill-detail screens come back through onActivityResult and are mapped onto those same show
 * methods. Home overlays such as the blue bar, queued ad popups, immersive video ads and the game
 * and piles buttons are also driven from here. The EventBus and process-lifecycle registrations
 * made in onCreateView are removed in onDestroyView.
 */
package so.ofo.labofo.fragments;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.commercial.CommercialModule;
import com.zenvevel.commercial.annualcard.EnterpriseIAnnualCardManager;
import com.zenvevel.commercial.bluetip.BlueBarController;
import com.zenvevel.config.model.ResourceIconConfig;
import com.zenvevel.game.UpdateGameManager;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.pandora.BaseFragment;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.activities.base.CommonWebViewActivity;
import com.zenvevel.pandora.common.ClickPositionListener;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.common.OnDismissListener;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.model.commercial.PopUpLogo;
import com.zenvevel.pandora.patch.PatchInstaller;
import com.zenvevel.pandora.queue.MainDialogQueueManager;
import com.zenvevel.pandora.share.SocialShare;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.android.KeyValueStorage;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ICallback;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.route.PageContainer;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.parceler.Parcels;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.journey.BillingDetailActivity;
import so.ofo.labofo.adt.PayInfo;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.app.OfoLifecycleObserver;
import so.ofo.labofo.constants.ResourceAB;
import so.ofo.labofo.contract.journey.MainContract;
import so.ofo.labofo.event.ParkingRefreshEvent;
import so.ofo.labofo.event.RefreshStateEvent;
import so.ofo.labofo.fragments.journey.AboutBeginFragment;
import so.ofo.labofo.fragments.journey.BaseJourneyFragment;
import so.ofo.labofo.fragments.journey.InputPlateNumberFragment;
import so.ofo.labofo.fragments.journey.MainInteractiveListener;
import so.ofo.labofo.fragments.journey.MapOperatorCallback;
import so.ofo.labofo.fragments.journey.MechanicsUnlockFragment;
import so.ofo.labofo.fragments.journey.MultiScanFragment;
import so.ofo.labofo.fragments.journey.PayBillFragment;
import so.ofo.labofo.fragments.journey.TouringFragment;
import so.ofo.labofo.fragments.journey.UnLockFragment;
import so.ofo.labofo.fragments.journey.UnlockingFragment;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.mvp.model.JourneyCameraManager;
import so.ofo.labofo.presenters.MainPresenter;
import so.ofo.labofo.presenters.unlock.UnlockLog;
import so.ofo.labofo.repository.impl.ConfigRepository;
import so.ofo.labofo.repository.impl.JourneyRepository;
import so.ofo.labofo.utils.dialog.AdsPopupDialog;
import so.ofo.labofo.utils.dialog.CampaignPopupDialog;
import so.ofo.labofo.utils.dialog.CommonRowBtnStyleDialog;
import so.ofo.labofo.utils.dialog.DynamicPopUpDialog;
import so.ofo.labofo.utils.inner.LockUtils;
import so.ofo.labofo.utils.inner.OrderUtils;
import so.ofo.labofo.views.AdsVideoView;
import so.ofo.labofo.views.christmas.ChristmasView;
import so.ofo.labofo.views.commercialview.BlueBarView;
import so.ofo.labofo.views.commercialview.CommercialView;
import so.ofo.labofo.views.widget.LocationButton;

/**
 * Registers the fragment under the route path, so the router can create it by that path rather
 * than by class.
 */
@Route(path = "/main/tab_home")
public class HomeFragment extends BaseFragment implements
        LifecycleObserver, MainContract.View, MainInteractiveListener {

    /**
     * One tag is shared by every journey-stage fragment, so findFragmentByTag in onCreateView
     * returns whichever stage was committed last, even after the activity is recreated.
     */
    private static final String TAG_UNLOCK_FRAGMENT = String.valueOf(R.id.view_fragment_container);
    /**
     * Request codes checked in handleActivityResult. The repair screen uses 1673 and the
     * bill-detail screen uses 4 as literals, so a new code must not reuse 1, 2, 4 or 1673.
     */
    public static final int LAUNCH_SCAN_QR_REQUEST_CODE = 1;
    public static final int LAUNCH_SHARE_RED_PACKET_REQUEST_CODE = 2;

    private LocationButton mBtnLocation;
    /**
     * The stage fragment committed last, or the one restored by tag. replaceJourneyFragment
     * compares class names against it to skip a redundant replace. It is null until the first
     * replace.
     */
    private BaseJourneyFragment mCurrentFragment;
    private FrameLayout mViewFragmentConainer;
    private FrameLayout mMapContainer;
    private ImageView mIvClose;
    private ImageView mIvReportRepair;
    private ImageView mInsuranceLogo;
    private ImageView mReportButton;
    private ImageView mGameButton;
    private ImageView mPilesButton;
    private TextView mTvRightTips;
    private RelativeLayout mJourneyViewContainer;
    private ImageView mFeedAdIv;
    private ImageView mPopupLogoButton;

    private MainContract.Presenter mPresenter;
    /**
     * True only while the manual plate-input stage is showing. It sets whether the close button is
     * visible and whether back returns to about-begin.
     */
    private boolean mCanGoAboutBegin;
    /**
     * Set in onPause and cleared in onResume. showShareRedPacket reads it to decide whether to
     * navigate now or hold the navigation.
     */
    private boolean mIsPaused = false;
    /**
     * A red-packet navigation built while paused. onResume fires it once and sets this back to
     * null, so it is not repeated on a later resume.
     */
    private PageContainer mPageContainer;
    private View mLeftTitleView;
    private BlueBarView mBlueBarView;
    private AnimatorSet mBlueBarAnimation;
    private ChristmasView mChristmasView;
    /**
     * Created with the fragment, so it posts to the main looper. showSnowFall uses it to start the
     * snow on a later pass of the main loop.
     */
    private Handler mHandler = new Handler();
    private ImageView mBtnTransAd;
    private AdsVideoView mImmersiveAdVvContainer;
    private View mRepaireReportRootView;
    private FrameLayout mMapOverlayNewFl;
    private MapOperatorCallback mMapOperatorCallback;
    private ImageView mLeftTitleEnterpriseLogo;
    /**
     * Set in onCreateView when this is the first start-up or the version changed. While true,
     * showAdPopup and showCampaignPopup enqueue nothing.
     */
    private boolean isFirstStartup = false;
    /**
     * Lets onAppResumed skip the first process-level ON_RESUME, which arrives with the initial
     * launch rather than a return to the foreground.
     */
    private boolean isFirstCreate = true;
    private boolean isAngel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, null);
        // Needed for the two @Subscribe handlers below. The matching unregister is in
        // onDestroyView.
        EventBus.getDefault().register(this);
        // Must run before initView, because initView reads this static flag to decide whether the
        // piles button starts visible. showGameBtn, showAngelGame and showPilesBtn read it too.
        ResourceAB.shopFlagDefault = ConfigRepository.getInstance().isInPileArea();
        initView(rootView);
        // Reuses a map fragment the manager already holds, so a recreated view does not get a
        // second map. A new one is created only when none exists.
        MainMapFragment mMapFragment = (MainMapFragment) getFragmentManager().findFragmentByTag(MainMapFragment.class.getName());
        if (mMapFragment == null) {
            mMapFragment = MainMapFragment.newInstance();
            addFragment(R.id.view_map_container, mMapFragment, MainMapFragment.class.getName());
        }

        // The map reports map-status changes back through this fragment's onMapStatusChanged,
        // which forwards them to the current stage fragment.
        mMapFragment.setMainInteractiveListener(this);
        // After recreation this finds the restored stage fragment. On a fresh start it is null,
        // and the presenter picks the first stage through onAppStart.
        mCurrentFragment = (BaseJourneyFragment) getFragmentManager().findFragmentByTag(TAG_UNLOCK_FRAGMENT);
        // The map fragment also serves as the map operator, which is used for centring and
        // journey-status refreshes.
        mMapOperatorCallback = mMapFragment;

        // The presenter must exist before switchFragment and onAppStart are called below, since
        // both go through mPresenter.
        setPresenter(new MainPresenter(this, JourneyRepository.getInstance()));
        mPresenter.start();
        // A restored fragment does not get its listener back by itself, so it is reattached here
        // and the presenter is told which stage is already on screen.
        if (mCurrentFragment != null) {
            mCurrentFragment.setInteractiveListener(this);
            mPresenter.switchFragment(mCurrentFragment);
        }
        /**
         * 应用开始
         */
        mPresenter.onAppStart();
        EnterpriseIAnnualCardManager.refreshEnterpriseCard((BaseActivity) getActivity(), mLeftTitleEnterpriseLogo);
        // The two checks are combined with OR. For example, a reinstall that is not a first start
        // but does change the version still sets isFirstStartup to true.
        boolean firstStartUp = KeyValueStorage.RuntimeStatus.isFirstStartUp();
        boolean versionChanged = KeyValueStorage.RuntimeStatus.isVersionChanged(18089);
        isFirstStartup = firstStartUp || versionChanged;
        // Process-wide lifecycle observer. Its ON_RESUME arrives in onAppResumed whenever the app
        // returns to the foreground, not when this fragment resumes.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity is created, so the presenter can check for an unpaid order once
        // the host activity is in place.
        mPresenter.checkPendingPay();
    }

    private void initView(View rootView) {
        mIvClose = rootView.findViewById(R.id.iv_close_page);
        mLeftTitleView = rootView.findViewById(R.id.logo_view);
        mLeftTitleEnterpriseLogo = rootView.findViewById(R.id.iv_left_enterprise_logo);
        mBlueBarView = rootView.findViewById(R.id.blue_bar_view);
        mRepaireReportRootView = rootView.findViewById(R.id.report_root_view);
        mBtnTransAd = rootView.findViewById(R.id.btn_trans_ad);
        mJourneyViewContainer = rootView.findViewById(R.id.view_journey_container);
        mFeedAdIv = rootView.findViewById(R.id.feed_ad_iv);
        mInsuranceLogo = rootView.findViewById(R.id.iv_left_insurance_logo);
        mImmersiveAdVvContainer = rootView.findViewById(R.id.ad_container);
        mMapOverlayNewFl = rootView.findViewById(R.id.map_overlay_new_fl);
        // The seasonal overlay is created only when the theme is installed. Every later use checks
        // mChristmasView for null.
        if (PatchInstaller.getInstance().hasChristmasTheme()) {//双旦皮肤
            mChristmasView = new ChristmasView(getActivity());
            mJourneyViewContainer.addView(mChristmasView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            mChristmasView.initSensorManager();
        }
        // Close leaves the current stage (shown only while mCanGoAboutBegin is true), returns to
        // about-begin and turns the camera flashlight off, since plate input can leave it on.
        mIvClose.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                hideBusinessInfo();
                showAboutBeginPage();
                JourneyCameraManager.getInstance().turnOffFlashlight();
            }
        });
        mBtnLocation = rootView.findViewById(R.id.btn_location);
        // Besides the tracking, a location tap also collapses any business info panel first.
        mBtnLocation.setOnLocationClickListener(new LocationButton.OnLocationClickListener() {
            @Override
            public void onLocationClick(View v) {
                hideBusinessInfo();
                StatisticEvent.trackClick(R.string.homepage_click_0002, "location");
                if (!LoginManager.getInstance().isLoggedIn()) {
                    //如果游客使用了地图定位功能
                    StatisticEvent.trackClick(R.string.Visitor_click__00215, "refresh");
                }
            }
        });

        mIvReportRepair = rootView.findViewById(R.id.iv_report_repair);
        mReportButton = rootView.findViewById(R.id.iv_report);
        mGameButton = rootView.findViewById(R.id.iv_game);
        mPilesButton = rootView.findViewById(R.id.iv_piles);
        mPopupLogoButton = rootView.findViewById(R.id.iv_popup_logo);
        // Logged-in users get the help order URL in the in-app web activity. Guests are routed to
        // a static help page instead.
        mReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LoginManager.getInstance().isLoggedIn()) {
                    StatisticEvent.trackClick(R.string._event_home_page_click, "customerclick");
                    String url = Static.getOrderUrl(getString(so.ofo.labofo.R.string.url_help_help)).toString();
                    jumpWebActivity(url, getString(so.ofo.labofo.R.string.nav_help));
                } else {
                    //游客点击位置反馈统计
                    StatisticEvent.trackClick(R.string.Visitor_click__00215, "report");
                    String url = Static.buildStaticUri(OfoApp.getAppContext().getString(R.string.help_page)).toString();
                    OfoRouter.getInstance().route("common-web").withString("url", url).navigate();
                }
            }
        });
        // Does nothing without a current journey. Otherwise it logs the journey and opens the
        // repair screen with request 1673, and the result is handled in handleReportRepairResult.
        mIvReportRepair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JourneyRepository.getInstance().getCurrentJourney() == null) {
                    return;
                }
                UnfinishedInfoV2 unfinishedInfoV2 = JourneyRepository.getInstance().getCurrentJourney();
                UnlockLog.getIntance().init(unfinishedInfoV2);
                EventTrackSend.send(new EventTrack.Builder()
                        .setClassify("riding")
                        .setPage("homepg")
                        .setName("HomePage")
                        .setInfo(UnlockLog.getIntance())
                        .setType(EventTrack.EventType.CLICK)
                        .build());
                OfoRouter.getInstance()
                        .route("repair")
                        .withBoolean("EXTRA_LOCK_TYPE", LockUtils.isLockTypeOneOrTwo(unfinishedInfoV2.lock.type))
                        .withString("extra_order_num", unfinishedInfoV2.ordernum)
                        .withBoolean("extra_need_track_location", true)
                        .navigate(HomeFragment.this.getActivity(), 1673);
                StatisticEvent.trackClick(R.string._click_event_red_packet_170, "repair");
            }
        });
        mTvRightTips = (TextView) rootView.findViewById(R.id.tv_right_tips);
        // Caps the right-hand tip at half the screen width; for example, a 1080 px wide screen
        // gives a 540 px maximum.
        int maxWidth = ScreenUtils.getScreenWidth(getActivity());
        mTvRightTips.setMaxWidth(maxWidth / 2);
        // The blue bar is positioned against the left title view.
        mBlueBarView.setAnchorView(mLeftTitleView);
        mViewFragmentConainer = (FrameLayout) rootView.findViewById(R.id.view_fragment_container);
        // Initial piles-button state comes from the flag set in onCreateView. The same check
        // appears again in showPilesBtn.
        if (ResourceAB.shopFlagDefault) {
            mPilesButton.setVisibility(View.VISIBLE);
            StatisticEvent.trackView(R.string.new_parking_pile_suggestion_icon, "add_new_pile");
        }
        // Guests are sent to login first. Only logged-in users reach the add-piles web page.
        mPilesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PandoraModule.getLoginModule().isLogin()) {
                    PandoraModule.getLoginModule().login();
                } else {
                    StatisticEvent.trackClick(R.string.new_parking_pile_suggestion_icon, "add_new_pile");
                    OfoRouter.getInstance().route("common-web").withString("url", Static.getOrderUrl(getString(R.string.url_stop_add_piles))).navigate();
                }
            }
        });
    }

    @Override
    public void hideAboutBegin() {
        hideHomeBluebar();
        mIvClose.setVisibility(View.VISIBLE);
        mViewFragmentConainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideBusinessInfo() {
        mBlueBarView.setVisibility(View.VISIBLE);
        mIvClose.setVisibility(mCanGoAboutBegin ? View.VISIBLE : View.GONE);
        mViewFragmentConainer.setVisibility(View.VISIBLE);
        mMapOperatorCallback.showLocationCenterMap();
        mMapOperatorCallback.hideBussnessView();
    }

    @Override
    public void dismissMenuButton() {
        mReportButton.setAlpha(0f);
    }

    @Override
    public void showMenuButton() {
        // Any fade still running is cancelled first, so repeated calls do not stack animations.
        // The button then fades to fully opaque over 100 ms.
        mReportButton.animate().cancel();
        mReportButton.animate().alpha(1).setDuration(100).start();
    }

    @Override
    public void showSnowFall() {
        if (mChristmasView != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mChristmasView.startSnowing();
                }
            });
        }
    }

    @Override
    public void refreshMapByJourneyStatus(JourneyConstants.JourneyStatus status) {
        // The container is clickable only during UNLOCKING, so taps are consumed by it then. In
        // every other status they pass through.
        mJourneyViewContainer.setClickable(status == JourneyConstants.JourneyStatus.UNLOCKING);
        mMapOperatorCallback.refreshByJourneyStatus(status);
    }

    @Override
    public void hideReportBtn() {
        mReportButton.setVisibility(View.GONE);
    }

    @Override
    public void hideReportRepairBtn() {
        mIvReportRepair.setVisibility(View.GONE);
    }

    @Override
    public void hideGameBtn() {
        mGameButton.setVisibility(View.GONE);
    }

    @Override
    public void showReportBtn() {
        mReportButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showGameBtn(final ResourceIconConfig.ResourceItem item) {
        if (!ResourceAB.shopFlagDefault) {
            mPilesButton.setVisibility(View.GONE);
            //游戏入口们统计
            StatisticEvent.trackView(R.string.game_angel_entrance_view_A0020, "game_angel_entrance_view_app");
            mGameButton.setVisibility(View.VISIBLE);
            mGameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticEvent.trackClick(R.string.game_angel_entrance_click_A0021, "game_entrance_click_app_" + item.id);
                    OfoRouter.getInstance().route(item.jumpUrl).navigate();
                }
            });
            ImageLoaderHelper.getProxy().display(mGameButton, item.icon);
        }
    }

    @Override
    public void showAngelGame(final ResourceIconConfig.ResourceItem item) {
        if (!ResourceAB.shopFlagDefault) {
            mPilesButton.setVisibility(View.GONE);
            StatisticEvent.trackView(R.string.game_angel_entrance_view_A0020, "game_angel_entrance_view_app");
            mGameButton.setVisibility(View.VISIBLE);
            mGameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticEvent.trackClick(R.string.game_angel_entrance_click_A0021, "game_entrance_click_app_" + item.id);
                    OfoRouter.getInstance().route("game-home")
                            .withString("preloadPath", UpdateGameManager.getGameDirPath())
                            .withTransition(R.anim.fade_in_anim, R.anim.fade_out_anim)
                            .navigate();
                }
            });
            ImageLoaderHelper.getProxy().displayResource(mGameButton, R.drawable.game_angel);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mGameButton.getLayoutParams());
            layoutParams.setMargins(0, 0, 0, 8);
            mGameButton.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPaused = false;
        if (mPageContainer != null) {
            mPageContainer.navigate(this, LAUNCH_SHARE_RED_PACKET_REQUEST_CODE);
            mPageContainer = null;
            mPresenter.onAboutBegin();
        }
        if (SocialShare.shareSucceeded) {
            SocialShare.shareSucceeded = false;
            showShareSuccessDialog();
        }
        CommercialModule.getInstance().setPopupEnabled(true);
    }

    /**
     * The flag is cleared again on dismiss, covering any path that sets it while the dialog is up.
     */
    private void showShareSuccessDialog() {
        final CommonRowBtnStyleDialog dialog = CommonRowBtnStyleDialog.newInstance();
        dialog.setIcon(getResources().getDrawable(R.drawable.window_success))
                .setTitle(getString(R.string.get_a_chance_to_ride))
                .setTopBtnTxt(getString(R.string.i_know))
                .showDialog(getFragmentManager(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismissAllowingStateLoss();
                    }
                }, new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogFragment dialog) {
                        SocialShare.shareSucceeded = false;
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsPaused = true;
        mTvRightTips.clearAnimation();
        if (mBlueBarView != null) {
            mBlueBarView.clearBarAnimation();
        }
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public <T> LifecycleTransformer<T> getDestroyEvent() {
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }

    @Override
    public BaseActivity activity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void showHomeBlueBar(int defaultRes, String title, ClickPositionListener listener, boolean isMap) {
        if (defaultRes <= 0) {
            defaultRes = R.drawable.blue_bar_message;
        }
        if (mBlueBarView != null) {
            mBlueBarView.showIconMessage(defaultRes, title, listener, isMap);
        }

    }

    @Override
    public void showHomeBlueBar(String url, String title, ClickPositionListener listener, boolean isMap) {
        if (mBlueBarView != null) {
            if (TextUtils.isEmpty(url)) {
                mBlueBarView.showIconMessage(R.drawable.blue_bar_message, title, listener, isMap);
            } else {
                mBlueBarView.showImageMessage(url, title, listener, isMap);
            }
        }
    }

    @Override
    public void hideHomeBluebar() {
        if (mBlueBarView != null) {
            mBlueBarView.hideBar();
        }
    }

    @Override
    public void showShareRedPacket(int type, PayInfo payInfo) {
        mPageContainer = OfoRouter.getInstance()
                .route("red-package")
                .withInt("EXTRA_LOCK_TYPE", type)
                .withParcelable("PAYINFO_PARCELABLE_INTENT_EXTRA", Parcels.wrap(payInfo));
        if (!mIsPaused) {
            mPageContainer.navigate(this, LAUNCH_SHARE_RED_PACKET_REQUEST_CODE);
            mPageContainer = null;
            mPresenter.onAboutBegin();
        } else {
            mPresenter.handlePayResult(payInfo, type);
        }
    }

    @Override
    public void initForAboutBegin() {
        if (mCurrentFragment == null || !(mCurrentFragment instanceof InputPlateNumberFragment)) {
            initAboutBeginPage();
        }
    }


    @Override
    public void onMapStatusChanged() {
        if (mCurrentFragment != null) {
            mCurrentFragment.onMapStatusChanged();
        }
    }

    @Override
    public void showPageByJourneyStatusWhenAppStart(JourneyConstants.JourneyStatus journeyStatus, UnfinishedInfoV2 unfinishedInfoV2) {
        if (journeyStatus != null) {
            if (journeyStatus == JourneyConstants.JourneyStatus.TOURING) {
                StatisticEvent.trackView(R.string._event_travel_view, "Reboot");
            }
            showPageByJourneyStatus(journeyStatus, unfinishedInfoV2);
        }
    }

    private boolean isInAboutPage() {
        // A null status counts as the about page, as does ABOUT_BEGIN.
        JourneyConstants.JourneyStatus journeyStatus = mPresenter.getJourneyStatus();
        return  journeyStatus == null || journeyStatus == JourneyConstants.JourneyStatus.ABOUT_BEGIN;
    }

    @Override
    public void showPageByJourneyStatus(JourneyConstants.JourneyStatus journeyStatus, UnfinishedInfoV2 unfinishedInfoV2) {

        if (journeyStatus != null) {
            LogUtil.info("show page by journey status %s", journeyStatus.toString());
            switch (journeyStatus) {
                case ABOUT_BEGIN:
                    showAboutBeginPage();
                    break;
                case PAY_BILL:
                    showPayBillPage(unfinishedInfoV2);
                    break;
                case TOURING:
                    showTouringPage(unfinishedInfoV2, false);
                    break;
                case UNLOCKING:
                case UNLOCK_SUCCESS:
                    showUnlockPage(unfinishedInfoV2, false, -1);
                    break;
                case MECHANICS:
                    showMechanicsUnlockPage(unfinishedInfoV2, false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setLocationButtonStatus(int status) {
        mBtnLocation.setStatus(status);
    }

    @Override
    public void showAboutBeginPage() {
        setCanGoAboutBegin(false);
        if (mPresenter.getJourneyStatus() != JourneyConstants.JourneyStatus.ABOUT_BEGIN) {
            mPresenter.changeJourneyStatus(JourneyConstants.JourneyStatus.ABOUT_BEGIN);
            replaceJourneyFragment(AboutBeginFragment.newInstance());
        }
    }

    /**
     * Uses the same steps as showAboutBeginPage, and initForAboutBegin calls it directly.
     */
    public void initAboutBeginPage() {
        setCanGoAboutBegin(false);
        if (mPresenter.getJourneyStatus() != JourneyConstants.JourneyStatus.ABOUT_BEGIN) {
            mPresenter.changeJourneyStatus(JourneyConstants.JourneyStatus.ABOUT_BEGIN);
            replaceJourneyFragment(AboutBeginFragment.newInstance());
        }
    }

    @Override
    public void showSignInTip(String message) {
        setCanGoAboutBegin(false);
        if (mPresenter.getJourneyStatus() != JourneyConstants.JourneyStatus.ABOUT_BEGIN) {
            mPresenter.changeJourneyStatus(JourneyConstants.JourneyStatus.ABOUT_BEGIN);
            replaceJourneyFragment(AboutBeginFragment.newInstance());
        }
    }

    @Override
    public void pauseChristmasView() {
        if (mChristmasView != null) {
            mChristmasView.stopDetectors();
        }
    }

    @Override
    public void resumeChristmasView() {
        if (mChristmasView != null) {
            mChristmasView.startShakeDetection();
        }
    }

    @Override
    public void launchScanQrWindow(boolean isFlashLightOn) {
        OfoRouter.getInstance()
                .route("scan")
                .withBoolean("initial_flash_light_state", isFlashLightOn)
                .navigate(this, LAUNCH_SCAN_QR_REQUEST_CODE);
    }

    @Override
    public void showManualInputFragment(boolean isFlashLightOn) {
        setCanGoAboutBegin(true);
        if (mPresenter.getJourneyStatus() != JourneyConstants.JourneyStatus.INPUT) {
            mPresenter.changeJourneyStatus(JourneyConstants.JourneyStatus.INPUT);
            replaceJourneyFragment(InputPlateNumberFragment.newInstance(isFlashLightOn));
        }
    }

    @Override
    public void showTouringPage(UnfinishedInfoV2 unfinishedInfoV2, boolean isRequestDistrictBound) {
        if (unfinishedInfoV2 != null) {
            setCanGoAboutBegin(false);
            if (mPresenter.getJourneyStatus() != JourneyConstants.JourneyStatus.TOURING) {
                mPresenter.changeJourneyStatus(JourneyConstants.JourneyStatus.TOURING);
                replaceJourneyFragment(TouringFragment.newInstance(unfinishedInfoV2, isRequestDistrictBound));
            }
        }
    }

    private boolean isInInputCarNumberPage() {
        // The instanceof test is already false for null, so the null check only makes that
        // explicit.
        return mCurrentFragment != null &&
                (mCurrentFragment instanceof InputPlateNumberFragment);
    }

    @Override
    public void showUnlockPage(UnfinishedInfoV2 unfinishedInfoV2, boolean isFromScanQr, int unlockType) {
        if (unfinishedInfoV2 != null && unfinishedInfoV2.lock != null) {
            setCanGoAboutBegin(false);
            unlockRouter(unfinishedInfoV2, isFromScanQr, unlockType);
        }
    }

    /**
     * Journeys without unlock type two or three go to the mechanical page, unless the status is
     * already UNLOCK_SUCCESS, and log an unlock-code event. The others go to the unlocking
     * fragment, and updateJourneyInfo runs before the status changes.
     */
    private void unlockRouter(UnfinishedInfoV2 unfinishedInfoV2, boolean isFromScanQr, int unlockType) {
        if (!LockUtils.hasUnlockTypeTwoOrThree(unfinishedInfoV2)) {
            if (mPresenter.getJourneyStatus() != JourneyConstants.JourneyStatus.UNLOCK_SUCCESS) {
                showMechanicsUnlockPage(unfinishedInfoV2, isFromScanQr);
                UnlockLog.getIntance("unlockcode").init(unfinishedInfoV2);
                UnlockLog.getIntance("unlockcode").source = "unlocktype_1";
                StatisticEvent.trackActive(R.string._vehicleflow_unlockcode_active_00428, UnlockLog.getIntance("unlockcode").toString());
            }
        } else {
            if (mPresenter.getJourneyStatus() != JourneyConstants.JourneyStatus.UNLOCKING) {
                mPresenter.updateJourneyInfo(unfinishedInfoV2);
                mPresenter.changeJourneyStatus(JourneyConstants.JourneyStatus.UNLOCKING);
                replaceJourneyFragment(UnlockingFragment.newInstance(unfinishedInfoV2, unlockType));
            }
        }
    }


    @Override
    public void showUnlockPageInitiative(UnfinishedInfoV2 unfinishedInfoV2) {
        showUnlockPage(unfinishedInfoV2, false, -1);
    }

    @Override
    public void showMechanicsUnlockPage(UnfinishedInfoV2 unfinishedInfoV2, boolean isFromScanQr) {
        if (unfinishedInfoV2 != null && unfinishedInfoV2.lock != null) {
            if (isFromScanQr) {
                StatisticEvent.trackView(R.string._event_Unlockcode_view, "ScanPlate");
            } else if (isInInputCarNumberPage()) {
                StatisticEvent.trackView(R.string._event_Unlockcode_view, "Enter");
            }
            mPresenter.handleUnfinishedJourney(unfinishedInfoV2);
            mPresenter.changeJourneyStatus(JourneyConstants.JourneyStatus.UNLOCK_SUCCESS);
            setCanGoAboutBegin(false);
            replaceJourneyFragment(MechanicsUnlockFragment.newInstance(unfinishedInfoV2));
        }
    }

    @Override
    public void showMapAdImage(String url) {
        ImageLoaderHelper.getProxy().display(mFeedAdIv, url);
    }

    @Override
    public void cleanUnlockingAd() {
        if (mFeedAdIv != null) {
            try {
                mFeedAdIv.setImageDrawable(null);
            } catch (Throwable throwable) {
                LogUtil.error("cleanUnlockingAd %s", throwable);
            }
        }
    }

    @Override
    public void showMapAdVideo(String url, final String plateNumber, String lastFrame) {
        if (mImmersiveAdVvContainer != null) {
            LogUtil.info("video-ads %s", "showMapAdVideo");
            mImmersiveAdVvContainer.showImageAd(lastFrame);
            mImmersiveAdVvContainer.setVideoPath(url);
            mImmersiveAdVvContainer.setPlayStateListener(new AdsVideoView.PlayStateListener() {
                @Override
                public void onPlaybackFinished() {
                    // Stays 0 when there is no stage fragment, so the reveal then closes to the
                    // top.
                    int topMargin = 0;
                    if (mCurrentFragment != null) {
                        topMargin = mCurrentFragment.getHeight();
                        mCurrentFragment.playComplete();
                    }
                    mBtnLocation.setVisibility(View.VISIBLE);
                    mMapOverlayNewFl.setVisibility(View.VISIBLE);
                    if (!isDetached()) {
                        closeVideoWithAnimation(topMargin);
                    }
                }

                @Override
                public void onPlaybackStarted() {
                    if (mCurrentFragment != null) {
                        mCurrentFragment.onPlayVideoPrepared();
                    }
                    mPresenter.handleScanResult(plateNumber);
                    mMapOverlayNewFl.setVisibility(View.GONE);
                    mBtnLocation.setVisibility(View.GONE);
                }
            });
            mImmersiveAdVvContainer.prepareVideo();
        }
    }

    @Override
    public void stopVideo() {
        if (mImmersiveAdVvContainer != null) {
            mImmersiveAdVvContainer.stopVideo();
        }
    }

    @Override
    public void closeVideoWithAnimation(int topMargin) {
        if (mImmersiveAdVvContainer != null) {
            mImmersiveAdVvContainer.hideWithReveal(topMargin);
        }
    }

    @Override
    public void closeVideoNoAnimation() {
        if (mImmersiveAdVvContainer != null) {
            mImmersiveAdVvContainer.hideAd();
        }
    }

    @Override
    public void resetPlayStatus() {
        if (mImmersiveAdVvContainer != null) {
            mImmersiveAdVvContainer.enablePlayback();
        }
    }

    @Override
    public boolean isVideoPlaying() {
        return mImmersiveAdVvContainer != null && mImmersiveAdVvContainer.getVideoPlayStatus();
    }

    @Override
    public void showInsuranceVipLogo() {
        mInsuranceLogo.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePilesBtn() {
        mPilesButton.setVisibility(View.GONE);
    }

    @Override
    public void showPilesBtn() {
        // Shown only while the piles flag is on, and each showing is tracked as a view.
        if (ResourceAB.shopFlagDefault) {
            StatisticEvent.trackView(R.string.new_parking_pile_suggestion_icon, "add_new_pile");
            mPilesButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPayBillPage(UnfinishedInfoV2 unfinishedInfoV2) {
        if (unfinishedInfoV2 != null && mPresenter.getJourneyStatus() != JourneyConstants.JourneyStatus.PAY_BILL) {
            mPresenter.onJourneyChanged(unfinishedInfoV2);
        }
    }

    @Override
    public void showLocationCenterMap() {
        mMapOperatorCallback.showLocationCenterMap();
    }

    /**
     * Stops when the host activity is gone, finishing, or destroyed; isDestroyed exists only from
     * API 17, hence the version check. It also skips a fragment of the same class as the current
     * one.
     */
    private void replaceJourneyFragment(BaseJourneyFragment fragment) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null
                || activity.isFinishing()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        if (fragment != null && (mCurrentFragment == null || !mCurrentFragment.getClass().getName().equals(fragment.getClass().getName()))) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Leaving a full-screen stage uses pop_down then fade_out. Moving between two
            // non-full-screen stages uses fades. Entering a full-screen stage from a normal one
            // uses the default transition; for example, MultiScanFragment to AboutBeginFragment
            // uses pop_down_anim.
            if (isFullScreenFragment(mCurrentFragment)) {
                transaction.setCustomAnimations(R.anim.pop_down_anim, R.anim.fade_out_anim);
            } else if (!isFullScreenFragment(fragment)) {
                transaction.setCustomAnimations(R.anim.fade_in_anim, R.anim.fade_out_anim);
            }
            transaction.replace(R.id.view_fragment_container, fragment, TAG_UNLOCK_FRAGMENT);
            // commitAllowingStateLoss does not throw if state was already saved. The cost is that
            // such a change can be lost when the state is restored.
            transaction.commitAllowingStateLoss();
            // The current fragment and its listener are updated right after the commit, so later
            // status checks and forwards use the new stage at once.
            mCurrentFragment = fragment;
            mCurrentFragment.setInteractiveListener(this);
        }
    }

    private boolean isFullScreenFragment(BaseJourneyFragment fragment) {
        // Because the mechanics test comes before the UnLockFragment test, a
        // MechanicsUnlockFragment counts as not full screen even if it is also an UnLockFragment.
        // Null counts as not full screen.
        if (fragment != null) {
            if (fragment instanceof MultiScanFragment) {
                return true;
            } else if (fragment instanceof MechanicsUnlockFragment) {
                return false;
            } else if (fragment instanceof UnLockFragment) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void setCanGoAboutBegin(boolean can) {
        // Keeps the flag and the close button's visibility in step. Back handling reads the same
        // flag.
        mCanGoAboutBegin = can;
        mIvClose.setVisibility(mCanGoAboutBegin ? View.VISIBLE : View.GONE);
    }

    /**
     * 跳转到账单详情
     */
    @Override
    public void jumpPayDetail() {
        //当前已是BillingDetailActivity时不再重复跳转
        if (OfoLifecycleObserver.currentActivity != null
                && !(OfoLifecycleObserver.currentActivity.get() instanceof BillingDetailActivity)) {
            OfoRouter.getInstance()
                    .route("bill-detail")
                    .withString("EXTRA_WEB_URL", Static.getOrderUrl(PandoraModule.getContext().getString(R.string.url_pay_bill_detail)))
                    .navigate(this, 4);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The base class handles the result first, then the request code is routed below.
        super.onActivityResult(requestCode, resultCode, intent);
        handleActivityResult(requestCode, resultCode, intent);
    }


    private void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Scan results pick the next stage. A red packet re-checks the unlock status and returns
        // to about-begin. Repair re-resolves the page. Bill detail returns to about-begin only on
        // RESULT_OK.
        switch (requestCode) {
            case LAUNCH_SCAN_QR_REQUEST_CODE:
                handleScanQrResult(resultCode, intent);
                break;
            case LAUNCH_SHARE_RED_PACKET_REQUEST_CODE:
                mPresenter.checkUnlockStatus();
                showAboutBeginPage();
                break;
            case 1673:
                handleReportRepairResult(resultCode);
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    showAboutBeginPage();
                }
                break;
            default:
                break;
        }
    }

    private void handleScanQrResult(int resultCode, Intent intent) {
        // Any result other than OK, such as a cancel, goes back to about-begin. A missing bundle
        // leaves the page as it is.
        if (resultCode != Activity.RESULT_OK) {
            showAboutBeginPage();
        } else {
            Bundle bundle = intent.getBundleExtra("scan_result");
            if (bundle != null) {
                // A missing key reads as 0, so it falls into the manual-input case.
                int targetState = bundle.getInt("journey_state_after_scan");
                UnfinishedInfoV2 unfinishedInfoV2 = (UnfinishedInfoV2) bundle.getSerializable("scan_result_param");
                boolean isFlashLightOn = bundle.getBoolean("initial_flash_light_state", false);
                // 0 is plate input, 1 is unlock, 2 and 5 are touring, 3 is pay bill, 4 is
                // mechanical unlock and 6 is about-begin. Any other value does nothing.
                switch (targetState) {
                    case 0://输入车牌
                        StatisticEvent.trackView(R.string.riding_PlateNo_view_000520, "PlateNo");
                        showManualInputFragment(isFlashLightOn);
                        break;
                    case 1:
                        showUnlockPage(unfinishedInfoV2, true, -1);
                        break;
                    case 2:
                        showTouringPage(unfinishedInfoV2, false);
                        break;
                    case 3:
                        showPayBillPage(unfinishedInfoV2);
                        break;
                    case 4:
                        showMechanicsUnlockPage(unfinishedInfoV2, true);
                        break;
                    case 5:
                        showTouringPage(unfinishedInfoV2, false);
                        break;
                    case 6:
                        showAboutBeginPage();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void handleReportRepairResult(int resultCode) {
        // The resultCode is not read. The page is rebuilt from the repository's current journey,
        // since the repair screen may have changed the ride.
        UnfinishedInfoV2 unfinishedInfoV2 = JourneyRepository.getInstance().getCurrentJourney();
        JourneyConstants.JourneyStatus journeyStatus = OrderUtils.resolveJourneyStatus(unfinishedInfoV2);
        showPageByJourneyStatus(journeyStatus, unfinishedInfoV2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onPageClosed();
        EventBus.getDefault().unregister(this);
        cancelBlueBarAnimation();
        CommercialModule.getInstance().setPopupEnabled(false);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        if (mBlueBarView != null) {
            mBlueBarView.cancelAnimation();
            mBlueBarView = null;
            if (mImmersiveAdVvContainer != null) {
                mImmersiveAdVvContainer.stopVideo();
            }
        }
    }

    private void cancelBlueBarAnimation() {
        // Only cancels an animation that has been set. A null field is skipped.
        if (mBlueBarAnimation != null) {
            mBlueBarAnimation.cancel();
        }
    }

    @Override
    public List<View> getTranslationViews() {
        List<View> translationViews = new ArrayList<>();
        translationViews.add(mRepaireReportRootView);
        translationViews.add(mBtnTransAd);
        mBtnTransAd.setTag(R.string.main_animation_tag, 1);
        mRepaireReportRootView.setTag(R.string.main_animation_tag, 1);
        return translationViews;
    }


    @Override
    public void showReportRepairBtn() {
        mIvReportRepair.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPayBillPageNotCheckAutoPay(UnfinishedInfoV2 unfinishedInfoV2) {
        if (unfinishedInfoV2 != null) {
            setCanGoAboutBegin(false);
            if (mPresenter.getJourneyStatus() != JourneyConstants.JourneyStatus.PAY_BILL) {
                mPresenter.changeJourneyStatus(JourneyConstants.JourneyStatus.PAY_BILL);
                replaceJourneyFragment(PayBillFragment.newInstance(unfinishedInfoV2));
            }
        }
    }

    @Override
    public boolean handleBackPressed() {
        if (mCanGoAboutBegin) {
            showAboutBeginPage();
            JourneyCameraManager.getInstance().turnOffFlashlight();
            return true;
        }
        return false;
    }


    @Override
    public BlueBarView getBlueBarView() {
        return mBlueBarView;
    }

    @Subscribe
    public void onRefreshStateEvent(RefreshStateEvent event) {
        if (event.getState() == 1) {
            if (!ResourceAB.adpEnabled) {
                BlueBarController.getInstance().loadBlueBar();
            } else {
                CommercialModule.getInstance().showPopup();
            }
        }
    }

    @Subscribe
    public void onParkingFinishRefreshEvent(ParkingRefreshEvent event) {
        if (event != null) {
            showPageByJourneyStatus(event.getStatus(), event.getInfo());
        }
    }


    /**
     * Uses replace, so anything already in the container is removed before the fragment is added.
     */
    protected void addFragment(int containerViewId,
                               Fragment fragment,
                               String fragmentTag) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(containerViewId, fragment, fragmentTag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens the web page with a url and title. The intent is built from the application context.
     */
    private void jumpWebActivity(String url, String title) {
        Intent intent = CommonWebViewActivity.getStartIntent(OfoApp.getAppContext(), url, title);
        startActivity(intent);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //游戏入口们统计
            addGameBuried();
        }
    }

    private void addGameBuried() {
        // Only a visible game button is counted.
        if (mGameButton.getVisibility() == View.VISIBLE) {
            StatisticEvent.trackView(R.string.game_angel_entrance_view_A0020, "game_angel_entrance_view_app");
        }

    }

    @Override
    public void showAdPopup(ArrayList<AdDetail> adDetails) {
        if (!isFirstStartup && getActivity() != null && JourneyRepository.getInstance().isInitialLoad()) {
            AdsPopupDialog adpDialog = new AdsPopupDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXTRA_POPUP_DATA", adDetails);
            adpDialog.setArguments(bundle);
            adpDialog.setCancelable(false);
            adpDialog.setAttachedFragment(this);
            MainDialogQueueManager.getInstance().enqueueDialog(getChildFragmentManager(), adpDialog);
        }
    }

    @Override
    public void showCampaignPopup(ArrayList<AdDetail> adDetails) {
        if (!isFirstStartup && getActivity() != null && JourneyRepository.getInstance().isInitialLoad()) {
            CampaignPopupDialog dialog = new CampaignPopupDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXTRA_POPUP_DATA", adDetails);
            dialog.setArguments(bundle);
            dialog.setAttachedFragment(this);
            MainDialogQueueManager.getInstance().enqueueDialog(getChildFragmentManager(), dialog);
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    protected void onAppResumed() {
        if (isFirstCreate) {
            isFirstCreate = false;
        } else {
            if (isVisible()) {
                if (ResourceAB.adpEnabled) {
                    CommercialModule.getInstance().hidePopup();
                    CommercialModule.getInstance().showPopup();
                } else {
                    BlueBarController.getInstance().onForeground();
                }
            }
        }
    }


    @Override
    public void showDynamicAdPopup(final ArrayList<AdDetail> adDetailArrayList, final boolean isFromCache) {
        if (!ListUtils.isEmpty(adDetailArrayList)
                && adDetailArrayList.get(0) != null
                && adDetailArrayList.get(0).image != null
                && !TextUtils.isEmpty(adDetailArrayList.get(0).image.url)) {
            final WeakReference weakRef = new WeakReference<>(this);
            ImageLoaderHelper.getProxy().downloadFile(adDetailArrayList.get(0).image.url, new ICallback() {
                @Override
                public void onSuccess(Object result, boolean isGif) {
                    if (weakRef != null && weakRef.get() != null) {
                        try {
                            DynamicPopUpDialog dialog = new DynamicPopUpDialog();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("EXTRA_POPUP_DATA", adDetailArrayList);
                            bundle.putBoolean("EXTRA_POPUP_IS_FROM_CACHE", isFromCache);
                            dialog.setArguments(bundle);
                            dialog.setAttachedFragment((Fragment) weakRef.get());
                            dialog.setDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss(DialogFragment dialog) {
                                    //刷新广告中心的广告数据
                                    PandoraModule.getInstance().getCommercialModule().refreshAds();
                                }
                            });
                            // Any failure while building or queuing the dialog is caught and only
                            // logged.
                            MainDialogQueueManager.getInstance().enqueueDialog(getChildFragmentManager(), dialog);
                        } catch (Throwable t) {
                            LogUtil.error("home showDynamicAdPopup %s", t);
                        }
                    }
                }

                @Override
                public void onError(String reason) {
                }
            });
        }
    }

    @Override
    public void showPopupLogo(PopUpLogo pLogo, ClickPositionListener clickPositionListener) {
        if (mPopupLogoButton != null && pLogo != null) {
            CommercialView commercialView = new CommercialView(mPopupLogoButton);
            mPopupLogoButton.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getProxy().display(mPopupLogoButton, pLogo.pLogoImageUrl);
            commercialView.setClickListener(clickPositionListener);
        }
    }

    @Override
    public void showImageBar(ArrayList<ImageView> imageViews, long duration, boolean isMap) {
        if (mBlueBarView != null && !ListUtils.isEmpty(imageViews)) {
            mBlueBarView.showFlipper(imageViews, duration, isMap);
        }
    }

    @Override
    public void hidePopupLogoBtn() {
        mPopupLogoButton.setVisibility(View.GONE);
    }

    /**
     * Declares the two video callbacks with the same names this class calls on the stage fragment
     * when an immersive ad starts and finishes.
     */
    public interface MapVideoStatus {
        void onPlayVideoPrepared();

        void playComplete();
    }
}
