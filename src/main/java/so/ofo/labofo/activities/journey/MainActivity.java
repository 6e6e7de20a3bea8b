/*
 * Runs the home screen: a map fragment plus one swappable journey fragment below it, with this
 * activity acting as the view for a journey presenter that tracks the ride status. Most show
 * methods first check or set the presenter's status and then call switchJourneyFragment. That
 * method replaces the container's fragment under one fixed tag and registers this activity as its
 * listener. Results from the scan, repair and payment pages come back through onActivityResult and
 * feed the same show methods. A red packet navigation built while paused is held until the next
 * resume, and a visitor's login redirect is posted on a delay and removed on stop.
 */
package so.ofo.labofo.activities.journey;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.commercial.CommercialManager;
import com.zenvevel.commercial.bluetip.BlueTipManager;
import com.zenvevel.commercial.utils.BlueTipStyle;
import com.zenvevel.commercial.view.BlueBarView;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.pandora.analytics.AnalyticsTracker;
import com.zenvevel.pandora.patch.PatchInstaller;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.common.OnDismissListener;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.route.PageContainer;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.parceler.Parcels;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.CommonWebViewActivity;
import so.ofo.labofo.activities.base.ScanBaseActivity;
import com.zenvevel.config.model.ActivityConfig;
import so.ofo.labofo.adt.Identification;
import so.ofo.labofo.adt.PayInfo;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.contract.journey.JourneyContract;
import so.ofo.labofo.event.RefreshStateEvent;
import so.ofo.labofo.fragments.MainMapFragment;
import so.ofo.labofo.fragments.journey.AboutBeginFragment;
import so.ofo.labofo.fragments.journey.BaseJourneyFragment;
import so.ofo.labofo.fragments.journey.JourneyHost;
import so.ofo.labofo.fragments.journey.MainInteractiveListener;
import so.ofo.labofo.utils.dialog.CommonRowBtnStyleDialog;
import so.ofo.labofo.fragments.journey.PayBillFragment;
import so.ofo.labofo.fragments.journey.ReportFragment;
import so.ofo.labofo.fragments.journey.MultiScanFragment;
import so.ofo.labofo.fragments.journey.TouringFragment;
import so.ofo.labofo.fragments.journey.InputPlateNumberFragment;
import so.ofo.labofo.hotfix.tinker.TinkerRollback;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.model.JourneyConstants.JourneyStatus;
import so.ofo.labofo.presenters.JourneyPresenter;
import so.ofo.labofo.presenters.unlock.UnlockLog;
import so.ofo.labofo.repository.impl.JourneyRepository;
import so.ofo.labofo.share.ShareHelper;
import so.ofo.labofo.utils.inner.OrderUtils;
import so.ofo.labofo.utils.inner.LockUtils;
import com.zenvevel.config.manager.ActivityConfigManager;
import so.ofo.labofo.views.christmas.ChristmasView;
import so.ofo.labofo.views.widget.LocationButton;

/**
 * 主页
 * <p>
 * 该页面包含地图和行程模块
 */
@Route(path = "/main/home")
public class MainActivity extends ScanBaseActivity implements JourneyContract.View, JourneyHost, MainInteractiveListener {

    /**
     * Request codes for the payment and scan pages. dispatchActivityResult switches on them, so
     * they must differ from each other and from the repair code 1673 used in openRepair.
     */
    public static final int REQUEST_CODE_PAY = 1638;
    public static final int REQUEST_CODE_SCAN = 2184;
    /**
     * The tag is the container id as a string. onCreate looks up a restored fragment under the
     * same tag that switchJourneyFragment commits with.
     */
    private static final String journeyFragmentTag = String.valueOf(R.id.view_container);
    private TextView rightTipsView;
    private ImageView adButton;
    private ImageView leftTitleIcon;
    /**
     * Mirrors the last value given to setBottomBarHidden. Only startUnlockFlow sets it to true,
     * and isJourneyActive reads it.
     */
    private boolean bottomBarHidden;
    private MainMapFragment homeFragment;
    /**
     * Holds a red packet navigation that could not launch while paused. onResume launches it with
     * REQUEST_CODE_PAY and then nulls it, so it runs once.
     */
    private PageContainer pendingNavigator;
    /**
     * The fragment now in the journey container, or null on a fresh start. After onCreate, only
     * switchJourneyFragment replaces it.
     */
    private BaseJourneyFragment journeyFragment;
    private RelativeLayout journeyContainer;
    private BlueBarView blueBarView;
    private AnimatorSet animatorSet;
    private JourneyContract.Presenter presenter;
    private ChristmasView overlayView;
    private ImageView repairButton;
    private LocationButton locationButton;
    private View reportRootView;
    private ImageView reportButton;
    /**
     * Set true in onPause and false in onResume. openRedPackage reads it to choose between
     * launching now and deferring.
     */
    private boolean isPaused = false;
    /**
     * Created with the activity, so it posts to the main thread. It carries the delayed login
     * redirect and the overlay snow start.
     */
    private Handler handler = new Handler();
    /**
     * Kept as a field so onStop can remove this exact instance; a new instance could not be
     * removed.
     */
    private Runnable loginRedirectTask = new Runnable() {
        @Override
        public void run() {
            OfoRouter.getInstance().route("login").navigate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Paired with unregister in onDestroy. onRefreshStateEvent only receives events while this
        // registration holds.
        EventBus.getDefault().register(this);
        initViews();
        // Starts with navigation shown. applyJourneyStatus hides it again only for UNLOCKING.
        restoreNavigation();

        // After recreation the fragment manager already holds the map fragment under its class
        // name, so a new one is added only when none is found. The listener is set on both paths,
        // so a restored instance also reports here.
        MainMapFragment fragment = (MainMapFragment) getSupportFragmentManager().findFragmentByTag(MainMapFragment.class.getName());
        if (fragment == null) {
            fragment = MainMapFragment.newInstance();
            addFragment(R.id.view_map_container, fragment, MainMapFragment.class.getName());
        }
        fragment.setMainInteractiveListener(this);

        // A journey fragment restored under the fixed tag is picked up here. On a fresh start this
        // is null, and the container stays empty until a show method switches one in.
        journeyFragment = (BaseJourneyFragment) getSupportFragmentManager().findFragmentByTag(journeyFragmentTag);
        homeFragment = fragment;

        // The presenter must exist and be started before a restored fragment is attached and
        // before loadState and checkUnfinished run.
        this.setPresenter(new JourneyPresenter(this, JourneyRepository.getInstance()));
        presenter.start();
        if (journeyFragment != null) {
            journeyFragment.setInteractiveListener(this);
            presenter.attachFragment(journeyFragment);
        }
        presenter.loadState();

        // For a visitor, a view is tracked at once and the login page opens after 2000 ms, unless
        // onStop removes the task first.
        if (!LoginManager.getInstance().isLoggedIn()) {
            AnalyticsTracker.trackView(R.string.Visitor_view__00218, "VisitorLaunch");
            //跳转登录界面
            handler.postDelayed(loginRedirectTask, 2000);
        }
        // The extra defaults to false, so only an intent that sets it runs the login return
        // handling.
        if (getIntent().getBooleanExtra("EXTRA_IS_FROM_LOGIN", false)) {
            presenter.handleLoginReturn();
        }
        presenter.checkUnfinished();
    }

    private void openWebPage(final String url, final String title) {
        startActivity(CommonWebViewActivity.createIntentWithTitle(OfoApp.getAppContext(), url, title));
    }

    private void initViews() {
        leftTitleIcon = (ImageView) findView(R.id.iv_left_title);
        blueBarView = (BlueBarView) findView(R.id.blue_bar_view);
        reportRootView = findView(R.id.report_root_view);
        adButton = (ImageView) findView(R.id.btn_trans_ad);

        journeyContainer = (RelativeLayout) findView(R.id.view_journey_container);
        // The overlay exists only with this theme. Every overlay method below checks overlayView
        // for null for that reason.
        if (PatchInstaller.getInstance().hasChristmasTheme()) {
            overlayView = new ChristmasView(this);
            // The overlay covers the whole journey container.
            journeyContainer.addView(overlayView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            overlayView.initSensorManager();
        }
        locationButton = (LocationButton) findView(R.id.btn_location);
        locationButton.setOnLocationClickListener(new LocationButton.OnLocationClickListener() {
            @Override
            public void onLocationClick(View v) {
                refreshHomeFragment();
                if (!LoginManager.getInstance().isLoggedIn()) {
                    AnalyticsTracker.trackEvent(R.string.Visitor_click__00215, "refresh");
                }
            }
        });
        repairButton = (ImageView) findView(R.id.iv_report_repair);
        reportButton = (ImageView) findView(R.id.iv_report);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.getInstance().isLoggedIn()) {
                    AnalyticsTracker.trackEvent(R.string._event_home_page_click, "customerclick");
                    openWebPage(Static.buildStaticUriById(R.string.url_help_help).toString(), getString(R.string.nav_help));
                } else {
                    AnalyticsTracker.trackEvent(R.string.Visitor_click__00215, "report");
                    OfoRouter.getInstance().route("login").navigate();
                }
            }
        });
        repairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(R.string._event_Unlockcode_click, "Repair");
                // Without a current journey there is no order to repair, so the click only records
                // the event tracked above.
                if (JourneyRepository.getInstance().getCurrentJourney() == null) return;
                UnfinishedInfoV2 unfinishedInfoV2 = JourneyRepository.getInstance().getCurrentJourney();
                // Lock types one and two are treated as plate locks; any other type counts as
                // smart. A smart lock gets a second event after the repair page is requested.
                boolean isSmartLock = !LockUtils.isLockTypeOneOrTwo(unfinishedInfoV2.lock.type);
                openRepair(unfinishedInfoV2.ordernum, isSmartLock);
                if (isSmartLock) {
                    AnalyticsTracker.trackEvent(R.string._event_smart_code_click, "Repair");
                }
            }
        });
        rightTipsView = (TextView) findView(R.id.tv_right_tips);
        // Caps the tips text at half the screen width. For example, on a 1080 px wide screen it is
        // at most 540 px wide.
        int screenWidth = ScreenUtils.getScreenWidth(this);
        rightTipsView.setMaxWidth(screenWidth / 2);
        blueBarView.setAnchorView(leftTitleIcon);
    }

    private boolean isTouringFragmentShown() {
        return journeyFragment != null && (journeyFragment instanceof TouringFragment);
    }

    @Override
    public void dimReportButton() {
        // Hides the button instantly by alpha; it keeps its layout space, unlike hideReportButton.
        reportButton.setAlpha(0);
    }

    @Override
    public void fadeInReportButton() {
        // Cancelling first stops an earlier fade from overriding this one. The fade then runs 100
        // ms from the current alpha to opaque; right after dimReportButton it goes from 0 to 1.
        reportButton.animate().cancel();
        reportButton.animate().alpha(1).setDuration(100).start();
    }

    @Override
    public void refreshOverlayView() {
        if (overlayView != null) {
            // Posted rather than run inline, so snowing starts in a later main-thread message.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    overlayView.startSnowing();
                }
            });
        }
    }

    @Override
    public void applyJourneyStatus(JourneyStatus status) {
        // The container is clickable, and so consumes taps, only while unlocking. Navigation is
        // hidden for that status and restored for every other, and the map is told the status
        // last.
        journeyContainer.setClickable(status == JourneyStatus.UNLOCKING);
        if (status == JourneyStatus.UNLOCKING) {
            hideNavigation();
        } else {
            restoreNavigation();
        }
        homeFragment.refreshByJourneyStatus(status);
    }

    @Override
    public void hideReportButton() {
        reportButton.setVisibility(View.GONE);
    }

    @Override
    public void hideRepairButton() {
        repairButton.setVisibility(View.GONE);
    }

    @Override
    public void showReportButton() {
        reportButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // A red packet page queued while paused launches here once. The presenter's resume check
        // runs only in that case.
        if (pendingNavigator != null) {
            pendingNavigator.navigate(this, REQUEST_CODE_PAY);
            pendingNavigator = null;
            presenter.onResumeCheck();
        }
        // The share flag is static and set elsewhere. Clearing it before the dialog shows means a
        // later resume does not show the dialog again.
        if (ShareHelper.pendingShare) {
            ShareHelper.pendingShare = false;
            showSuccessDialog();
        }
        // Enabled on each resume and disabled in onDestroy, so it stays on across pause and stop.
        CommercialManager.getInstance().setEnabled(true);
    }

    /**
     * The single button dismisses the dialog, and the dismiss listener clears the share flag
     * again.
     */
    private void showSuccessDialog() {
        final CommonRowBtnStyleDialog dialog = CommonRowBtnStyleDialog.newInstance();
        dialog.setIcon(getResources().getDrawable(R.drawable.window_success))
                .setMessage(getString(R.string.get_a_chance_to_ride))
                .setTopBtnTxt(getString(R.string.i_know))
                .showDialog(getSupportFragmentManager(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogFragment fragmentManager) {
                        ShareHelper.pendingShare = false;
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        // Stops the tips animation and hides blue tips while another page is in front.
        rightTipsView.clearAnimation();
        BlueTipManager.getInstance().hide();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once removed, the redirect is not posted again on return; it is only posted in onCreate.
        handler.removeCallbacks(loginRedirectTask);
    }

    /**
     * Reports whether a journey is under way. While the bottom bar is hidden (only the manual
     * unlock flow hides it), it also returns to the start page, clears the stored journeys and
     * returns true. Otherwise a null status, ABOUT_BEGIN or PAY_BILL gives false and any other
     * status gives true; for example, TOURING gives true.
     */
    protected boolean isJourneyActive() {
        boolean active = true;
        if (bottomBarHidden) {
            returnToAboutBegin();
            JourneyRepository.getInstance().clearJourneys();
        } else {
            if (presenter.getJourneyStatus() == JourneyConstants.JourneyStatus.ABOUT_BEGIN ||
                    presenter.getJourneyStatus() == JourneyConstants.JourneyStatus.PAY_BILL ||
                    presenter.getJourneyStatus() == null) {
                active = false;
            }
        }
        return active;
    }

    @Override
    public void setPresenter(JourneyContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public <T> LifecycleTransformer<T> bindToDestroy() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void sendIdentityInfo(Identification identification) {
        OfoRouter.getInstance().route("user-status").withParcelable("IDENTIFICATION_OBJECT_PARCEL_INTENT_EXTRA", Parcels.wrap(identification)).navigate();
    }

    @Override
    public void showBlueTip(int resId, String content, BlueTipStyle style, boolean hideOthers) {
        BlueTipManager.getInstance().show(resId, content, style, hideOthers);
    }

    @Override
    public void showBlueTipWithImage(String imageId, String content, BlueTipStyle blueTipStyle, boolean hideOthers) {
        // A null or empty image id falls back to the built-in journey tip drawable; otherwise the
        // tip uses the given id.
        if (TextUtils.isEmpty(imageId)) {
            BlueTipManager.getInstance().show(R.drawable.blue_bar_jouney_tip, content, blueTipStyle, hideOthers);
        } else {
            BlueTipManager.getInstance().show(imageId, content, blueTipStyle, hideOthers);
        }
    }

    @Override
    public void hideBlueTip() {
        BlueTipManager.getInstance().dismiss();
    }

    @Override
    public void openRedPackage(int type, PayInfo payInfo) {
        // The navigation is always built first. While resumed it launches at once and is cleared,
        // and its result returns the home to the start page. While paused it stays queued for
        // onResume, and the presenter is also told.
        pendingNavigator = OfoRouter.getInstance()
                .route("red-package")
                .withInt("EXTRA_LOCK_TYPE", type)
                .withParcelable("PAYINFO_PARCELABLE_INTENT_EXTRA", Parcels.wrap(payInfo));
        if (!isPaused) {
            pendingNavigator.navigate(this, REQUEST_CODE_PAY);
            pendingNavigator = null;
        } else {
            presenter.openRedPacket(payInfo, type);
        }
    }

    @Override
    public void resetJourneyIfNeeded() {
        // Keeps the manual plate input open. Any other fragment, or none, is reset to the start
        // page.
        if (journeyFragment == null || !(journeyFragment instanceof InputPlateNumberFragment)) {
            resetToAboutBegin();
        }
    }

    @Override
    public void refreshJourneyFragment() {
        if (journeyFragment != null) {
            journeyFragment.onMapStatusChanged();
        }
    }

    @Override
    public void handleJourneyStatus(JourneyStatus status, UnfinishedInfoV2 unfinishedInfo) {
        // A null status is ignored. Otherwise it behaves as showJourneyPage, and a restored
        // TOURING status also records a reboot view.
        if (status == null) {
            return;
        }
        if (status == JourneyStatus.TOURING) {
            AnalyticsTracker.trackView(R.string._event_travel_view, "Reboot");
        }
        showJourneyPage(status, unfinishedInfo);
    }

    private boolean isJourneyIdle() {
        JourneyStatus journeyStatus = presenter.getJourneyStatus();
        return journeyStatus == null || journeyStatus == JourneyStatus.ABOUT_BEGIN;
    }

    @Override
    public void showJourneyPage(JourneyStatus status, UnfinishedInfoV2 unfinishedInfo) {
        if (status == null) {
            return;
        }

        LogUtil.debug("show page by journey status %s", status.toString());

        // UNLOCK_SUCCESS and TOURING both open the ride, UNLOCKING goes through showUnlockSuccess,
        // and PAY_BILL only hands the order to showWaitingState. A status without a case leaves
        // the page unchanged.
        switch (status) {
            case ABOUT_BEGIN:
                returnToAboutBegin();
                break;
            case MECHANICS:
                showUnlockFragment(unfinishedInfo, false);
                break;
            case PAY_BILL:
                showWaitingState(unfinishedInfo);
                break;
            case UNLOCK_SUCCESS:
                startTouring(unfinishedInfo);
                break;
            case UNLOCKING:
                showUnlockSuccess(unfinishedInfo, false);
                break;
            case TOURING:
                startTouring(unfinishedInfo);
                break;
        }
    }

    @Override
    public void setLocationStatus(int status) {
        locationButton.setStatus(status);
    }

    @Override
    public void returnToAboutBegin() {
        // The status check makes repeat calls cheap. While already at ABOUT_BEGIN, a call only
        // shows the bottom bar again. Otherwise the status is set before the start fragment is
        // queued, so the presenter already reports ABOUT_BEGIN.
        setBottomBarHidden(false);
        if (presenter.getJourneyStatus() != JourneyStatus.ABOUT_BEGIN) {
            presenter.setJourneyStatus(JourneyStatus.ABOUT_BEGIN);
            AboutBeginFragment fragment = AboutBeginFragment.newInstance();
            switchJourneyFragment(fragment);
        }
    }

    public void resetToAboutBegin() {
        // Same steps as returnToAboutBegin; resetJourneyIfNeeded calls this one.
        setBottomBarHidden(false);
        if (presenter.getJourneyStatus() != JourneyStatus.ABOUT_BEGIN) {
            presenter.setJourneyStatus(JourneyStatus.ABOUT_BEGIN);
            AboutBeginFragment fragment = AboutBeginFragment.newInstance();
            switchJourneyFragment(fragment);
        }
    }

    @Override
    public void showJourneyError(String reason) {
        // The reason string is not used here. An error returns the home to the start page by the
        // same steps as returnToAboutBegin.
        setBottomBarHidden(false);
        if (presenter.getJourneyStatus() != JourneyStatus.ABOUT_BEGIN) {
            presenter.setJourneyStatus(JourneyStatus.ABOUT_BEGIN);
            AboutBeginFragment fragment = AboutBeginFragment.newInstance();
            switchJourneyFragment(fragment);
        }
    }

    @Override
    public void showOverlayView() {
        // Both overlay calls do nothing without the theme. With it, this starts shake detection
        // and hideOverlayView stops the detectors.
        if (overlayView != null) {
            overlayView.startShakeDetection();
        }
    }

    @Override
    public void hideOverlayView() {
        if (overlayView != null) {
            overlayView.stopDetectors();
        }
    }

    @Override
    public void openScannerWithFlash(boolean flashed) {
        // The result returns under REQUEST_CODE_SCAN to handleScanResult. The flash state goes
        // along so the scanner starts with the light as the caller had it.
        OfoRouter.getInstance()
                .route("scan")
                .withBoolean("initial_flash_light_state", flashed)
                .navigate(this, REQUEST_CODE_SCAN);
    }

    @Override
    public void startUnlockFlow(boolean flashLightEnabled) {
        // This is the only place the bottom bar is hidden. UNLOCKING is set with no status guard,
        // but switchJourneyFragment still skips the swap if plate input is already shown.
        setBottomBarHidden(true);
        presenter.setJourneyStatus(JourneyStatus.UNLOCKING);
        InputPlateNumberFragment fragment = InputPlateNumberFragment.newInstance(flashLightEnabled);
        switchJourneyFragment(fragment);
    }

    @Override
    public void startTouring(UnfinishedInfoV2 unfinishedInfo) {
        // A null order leaves the page as is. For example, after showUnlockFragment has put a ride
        // fragment in with UNLOCK_SUCCESS, this sets TOURING, and the swap is skipped because the
        // class matches.
        if (unfinishedInfo == null) {
            return;
        }
        setBottomBarHidden(false);
        if (presenter.getJourneyStatus() != JourneyStatus.TOURING) {
            presenter.setJourneyStatus(JourneyStatus.TOURING);
            TouringFragment fragment = TouringFragment.newInstance(unfinishedInfo, false);
            switchJourneyFragment(fragment);
        }
    }

    private boolean isUnlockFragmentShown() {
        return journeyFragment != null && (journeyFragment instanceof InputPlateNumberFragment);
    }

    @Override
    public void showUnlockSuccess(final UnfinishedInfoV2 unfinishedInfo, boolean fromScan) {
        // Returns early for a missing order or lock, and when the status is already
        // UNLOCK_SUCCESS. A second result for the same unlock therefore opens no second dialog or
        // page.
        if (unfinishedInfo == null || unfinishedInfo.lock == null) {
            return;
        }

        if (presenter.getJourneyStatus() == JourneyStatus.UNLOCK_SUCCESS) {
            return;
        }

        presenter.setJourneyStatus(JourneyStatus.UNLOCK_SUCCESS);
        setBottomBarHidden(false);
        final boolean fromScanPage = fromScan;
        handleUnlockResult(unfinishedInfo, fromScanPage);
    }

    private void handleUnlockResult(final UnfinishedInfoV2 unfinishedInfo, final boolean fromScanPage) {
        // A plate lock shows its code and plate in a dialog, and the home loads the opened order
        // again, whose status then switches the journey container to the ride; other locks switch
        // the container and write the unlock log.
        if (LockUtils.isLockTypeOneOrTwo(unfinishedInfo.lock.type)) {
            CommonRowBtnStyleDialog.newInstance().setTitle(unfinishedInfo.pwd).setMessage(unfinishedInfo.carno).show(getSupportFragmentManager(), getClass().getName());
            presenter.checkUnfinished();
        } else {
            showUnlockFragment(unfinishedInfo, fromScanPage);
            // The unlock log under the unlockcode key is filled from this order and given its
            // source before tracking, so the tracked string carries both.
            UnlockLog.getIntance("unlockcode").init(unfinishedInfo);
            UnlockLog.getIntance("unlockcode").source = "unlocktype_1";
            AnalyticsTracker.trackActive(R.string._vehicleflow_unlockcode_active_00428, UnlockLog.getIntance("unlockcode").toString());
        }
    }

    @Override
    public void startUnlock(UnfinishedInfoV2 unfinishedInfo) {
        showUnlockSuccess(unfinishedInfo, false);
    }

    @Override
    public void showUnlockFragment(final UnfinishedInfoV2 unfinishedInfo, boolean fromScanPage) {
        // A null order or lock leaves the page as is. The view is tracked as ScanPlate when the
        // call comes from the scan page, and as Enter when plate input is still shown, checked
        // before the swap. Otherwise nothing is tracked, and the ride fragment goes in with
        // UNLOCK_SUCCESS set unconditionally.
        if (unfinishedInfo == null || unfinishedInfo.lock == null) {
            return;
        }
        if (fromScanPage) {
            AnalyticsTracker.trackView(R.string._event_Unlockcode_view, "ScanPlate");
        } else if (isUnlockFragmentShown()) {
            AnalyticsTracker.trackView(R.string._event_Unlockcode_view, "Enter");
        }

        presenter.setJourneyStatus(JourneyStatus.UNLOCK_SUCCESS);
        if (OrderUtils.isRedPacketArea(unfinishedInfo)) {
            int min = 0;
            ActivityConfig.RedPacketAreaBean redPacketArea = ActivityConfigManager.getInstance().getRedPacketAreaBean();
            ActivityConfig.TmallBean tmall = ActivityConfigManager.getInstance().getTmallBean();
            if (redPacketArea != null && redPacketArea.time > 0) {
                min = redPacketArea.time / 60;
            } else if (tmall != null && tmall.time > 0) {
                min = tmall.time / 60;
            }
        }
        setBottomBarHidden(false);
        TouringFragment fragment = TouringFragment.newInstance(unfinishedInfo, false);
        switchJourneyFragment(fragment);
    }

    @Override
    public void showWaitingState(UnfinishedInfoV2 unfinishedInfo) {
        // Sets no status and swaps no fragment. It only shows the bottom bar and hands the order
        // to the presenter, and a null order does nothing.
        if (unfinishedInfo != null) {
            setBottomBarHidden(false);
            presenter.setUnfinished(unfinishedInfo);
        }
    }

    @Override
    public void refreshHomeFragment() {
        // Recentres the map on the user's location; the location button and hideBusinessInfo both
        // end here.
        homeFragment.showLocationCenterMap();
    }

    private void switchJourneyFragment(BaseJourneyFragment fragment) {
        // Skips a null fragment, and one whose class name matches the current one, so repeated
        // show calls queue no extra transactions. Leaving a scan or report fragment pops down,
        // entering one sets no custom animation, and every other swap fades. For example, ride to
        // start page fades, while report to start page pops down.
        if (fragment == null || journeyFragment != null && journeyFragment.getClass().getName().equals(fragment.getClass().getName())) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (needsPopAnimation(journeyFragment)) {
            transaction.setCustomAnimations(R.anim.pop_down_anim, R.anim.fade_out_anim);
        } else if (needsPopAnimation(fragment)) {
        } else {
            transaction.setCustomAnimations(R.anim.fade_in_anim, R.anim.fade_out_anim);
        }

        // The fixed tag keeps the fragment findable after recreation. commit runs later, but the
        // field and listener are set now, so later calls compare against the new fragment.
        transaction.replace(R.id.view_container, fragment, journeyFragmentTag);
        transaction.commit();
        journeyFragment = fragment;
        journeyFragment.setInteractiveListener(this);
    }

    private boolean needsPopAnimation(BaseJourneyFragment fragment) {
        // True only for the multi-scan and report fragments. The ride fragment, any other fragment
        // and null all give false.
        boolean needAnim = false;
        if (fragment != null) {
            if (fragment instanceof MultiScanFragment) {
                needAnim = true;
            } else if (fragment instanceof TouringFragment) {
            } else if (fragment instanceof ReportFragment) {
                needAnim = true;
            }
        }
        return needAnim;
    }

    private void setBottomBarHidden(boolean hidden) {
        // The flag is stored even when there is no bottom bar, so isJourneyActive still sees it.
        bottomBarHidden = hidden;
        if (getBottomBar() != null) {
            getBottomBar().setHidden(bottomBarHidden);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatchActivityResult(requestCode, resultCode, data);
    }

    private void dispatchActivityResult(int requestCode, int uiAction, Intent data) {
        // 1673 matches the repair request sent by openRepair. A pay result returns to the start
        // page whatever its result code, and unknown request codes are ignored.
        switch (requestCode) {
            case 1673:
                handleRepairResult(uiAction, data);
                break;
            case REQUEST_CODE_SCAN:
                handleScanResult(uiAction, data);
                break;
            case REQUEST_CODE_PAY:
                returnToAboutBegin();
                break;
        }

    }

    private void handleScanResult(int uiAction, Intent intent) {
        // Any result other than OK, including a cancelled scan, returns to the start page. An OK
        // result without the bundle does nothing. A missing state key reads as 0, which opens
        // manual input.
        if (uiAction == Activity.RESULT_OK) {
            Bundle bundle = intent.getBundleExtra("scan_result");
            if (bundle != null) {
                int stateAfterScan = bundle.getInt("journey_state_after_scan");
                UnfinishedInfoV2 unfinished = (UnfinishedInfoV2) bundle.getSerializable("scan_result_param");
                boolean flashLightEnabled = bundle.getBoolean("initial_flash_light_state", false);
                // 1 runs the unlock success path, 3 the waiting state, 4 the unlock page marked as
                // coming from scan, and 5 the ride, as 2 does. A code outside 0 to 5 changes
                // nothing.
                switch (stateAfterScan) {
                    // 开始解锁
                    case 0:
                        AnalyticsTracker.trackView(R.string._event_plate_no_view, "visit");
                        startUnlockFlow(flashLightEnabled);
                        break;
                    case 1:
                        showUnlockSuccess(unfinished, true);
                        break;
                    case 2:
                        // 开启骑行
                        startTouring(unfinished);
                        break;
                    case 3:
                        showWaitingState(unfinished);
                        break;
                    case 4:
                        showUnlockFragment(unfinished, true);
                        break;
                    case 5:
                        startTouring(unfinished);
                        break;
                }
            }
        } else {
            returnToAboutBegin();
        }
    }

    private void handleRepairResult(int uiAction, Intent data) {
        // Only these two result codes proceed. The current journey is read again from the
        // repository and passed to the presenter, and the page then follows the status derived
        // from it; a null status leaves the page unchanged.
        if (uiAction == Activity.RESULT_OK || uiAction == 111) {
            UnfinishedInfoV2 unfinishedInfo = JourneyRepository.getInstance().getCurrentJourney();
            presenter.onScanResult(unfinishedInfo);
            showJourneyPage(OrderUtils.resolveJourneyStatus(unfinishedInfo), unfinishedInfo);
        }
    }

    @Override
    public void openRepair(String orderNum, boolean isSmartLock) {
        // Request code 1673 routes the result to handleRepairResult, and location tracking is
        // always requested.
        OfoRouter.getInstance().route("repair")
                .withString("extra_order_num", orderNum)
                .withBoolean("extra_need_track_location", true)
                .navigate(this, 1673);
        AnalyticsTracker.trackEvent(R.string._click_event_red_packet_170, "repair");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelAnimation();
        BlueTipManager.getInstance().release();
        EventBus.getDefault().unregister(this);
        // When the rollback flag is stored, the flag and the stored patch digest are cleared
        // before rolling back, so the next launch does not roll back again. Killing the process
        // means the last line is not reached on that path.
        if (OfoCommonStorage.getInstance().getBoolean("is_rollback_tinker", false)) {
            OfoCommonStorage.getInstance().putBoolean("is_rollback_tinker", false);
            OfoCommonStorage.getInstance().remove("tinker_patch_md5");
            TinkerRollback.rollback(this);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        CommercialManager.getInstance().setEnabled(false);
    }

    private void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    public List<View> getAnimatedViews() {
        // Builds a new list on each call, report area first and then the ad button. Both views are
        // tagged with 1 under the animation tag key before the list is returned.
        List<View> views = new ArrayList<>();
        views.add(reportRootView);
        views.add(adButton);
        adButton.setTag(R.string.main_animation_tag, 1);
        reportRootView.setTag(R.string.main_animation_tag, 1);
        return views;
    }


    @Override
    public void showRepairButton() {
        repairButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPayBill(UnfinishedInfoV2 unfinished) {
        // A null order does nothing. Because of the status guard, only the first PAY_BILL call
        // swaps in the bill fragment; later calls only show the bottom bar.
        if (unfinished == null) {
            return;
        }
        setBottomBarHidden(false);
        if (presenter.getJourneyStatus() != JourneyStatus.PAY_BILL) {
            presenter.setJourneyStatus(JourneyStatus.PAY_BILL);
            PayBillFragment fragment = PayBillFragment.newInstance(unfinished);
            switchJourneyFragment(fragment);
        }
    }

    @Override
    public BlueBarView getBlueBarView() {
        return blueBarView;
    }

    // MainInteractiveListener: the map and journey fragments reach this home's own pages through it.
    @Override
    public void setLocationButtonStatus(int status) {
        setLocationStatus(status);
    }

    @Override
    public void launchScanQrWindow(boolean flashOn) {
        openScannerWithFlash(flashOn);
    }

    @Override
    public void showLocationCenterMap() {
        refreshHomeFragment();
    }

    @Override
    public void showManualInputFragment(boolean flashOn) {
        startUnlockFlow(flashOn);
    }

    @Override
    public void showMechanicsUnlockPage(UnfinishedInfoV2 unfinishedInfo, boolean fromScanPage) {
        showUnlockFragment(unfinishedInfo, fromScanPage);
    }

    @Override
    public void showPageByJourneyStatus(JourneyStatus status, UnfinishedInfoV2 unfinishedInfo) {
        showJourneyPage(status, unfinishedInfo);
    }

    @Override
    public void showTouringPage(UnfinishedInfoV2 unfinishedInfo, boolean needHidden) {
        startTouring(unfinishedInfo);
    }

    @Override
    public void hideAboutBegin() {
        // INVISIBLE keeps the container's layout space; hideBusinessInfo makes it visible again.
        journeyContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public List<View> getTranslationViews() {
        return getAnimatedViews();
    }

    @Override
    public void onMapStatusChanged() {
        refreshJourneyFragment();
    }

    @Override
    public void hideBusinessInfo() {
        // Reverses hideAboutBegin, then hides the map's business view and recentres the map.
        journeyContainer.setVisibility(View.VISIBLE);
        homeFragment.hideBussnessView();
        refreshHomeFragment();
    }

    @Override
    public void pauseChristmasView() {
        hideOverlayView();
    }

    @Override
    public void resumeChristmasView() {
        showOverlayView();
    }

    @Override
    public void showSignInTip(String sign) {
        returnToAboutBegin();
    }

    @Override
    public void showUnlockPageInitiative(UnfinishedInfoV2 unfinishedInfo) {
        startUnlock(unfinishedInfo);
    }

    @Override
    public void showPayBillPage(UnfinishedInfoV2 unfinishedInfo) {
        showPayBill(unfinishedInfo);
    }

    @Override
    public void showUnlockPage(UnfinishedInfoV2 unfinishedInfo, boolean fromScan, int whichPage) {
        showUnlockSuccess(unfinishedInfo, fromScan);
    }

    @Override
    public void showAboutBeginPage() {
        returnToAboutBegin();
    }

    @Override
    public void showShareRedPacket(int type, PayInfo payInfo) {
        openRedPackage(type, payInfo);
    }

    // This home has no ad video or image view, so the map ad callbacks show nothing here.
    @Override
    public void showMapAdVideo(String videoUrl, String coverImageUrl, String clickUrl) {
    }

    @Override
    public void showMapAdImage(String clickUrl) {
    }

    @Override
    public void closeVideoNoAnimation() {
    }

    @Override
    public void stopVideo() {
    }

    @Override
    public boolean isVideoPlaying() {
        return false;
    }

    /**
     * Runs on the posting thread, since no thread mode is given. Only state 1 refreshes the blue
     * tips; other states are ignored.
     */
    @Subscribe
    public void onRefreshStateEvent(RefreshStateEvent event) {
        if (event.getState() == 1) {
            BlueTipManager.getInstance().refresh();
        }
    }
}
