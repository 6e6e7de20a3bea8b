/*
 * Presents the main map screen and moves a MainContract.View through the journey statuses
 * ABOUT_BEGIN, UNLOCKING, UNLOCK_SUCCESS, TOURING and PAY_BILL. On start it checks login, shows a
 * page from locally loaded journey data or the saved pay state, asks the server for the current
 * journey, and loads the user for the VIP logo. Journey changes reported by JourneyDataSource lead
 * either to the bill page or to automatic payment. changeJourneyStatus is the only place that
 * writes the status field, and it toggles home buttons, ads, the dialog queue, the blue bar and
 * Bluetooth to match. onResumeMap registers listeners and callbacks that onPageClosed removes, so
 * the two calls belong together.
 */
package so.ofo.labofo.presenters;

import android.app.Activity;
import android.os.Build;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenvevel.commercial.CommercialModule;
import com.zenvevel.commercial.bluetip.BlueBarController;
import com.zenvevel.config.manager.ConfigManager;
import com.zenvevel.config.model.ResourceIconConfig;
import com.zenvevel.game.UpdateGameManager;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.login.ui.LoginModule;
import com.zenvevel.login.ui.model.LoginUtils;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.common.ClickPositionListener;
import com.zenvevel.pandora.model.Point;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.model.commercial.PopUpLogo;
import com.zenvevel.pandora.module.ICommercialModule;
import com.zenvevel.pandora.module.ILoginModule;
import com.zenvevel.pandora.network.exception.UnExpectedException;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;
import com.zenvevel.pandora.queue.MainDialogQueueManager;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.CollectionUtils;
import com.zenvevel.pandora.utils.LocateHelper;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.usercenter.UserModule;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import so.ofo.bluetooth.BLEModule;
import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.AngelEntryBean;
import so.ofo.labofo.adt.EnergyHub;
import so.ofo.labofo.adt.EnergyHubEntrance;
import so.ofo.labofo.adt.PayInfo;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.constants.ResourceAB;
import so.ofo.labofo.contract.journey.MainContract;
import so.ofo.labofo.fragments.journey.AboutBeginFragment;
import so.ofo.labofo.fragments.journey.BaseJourneyFragment;
import so.ofo.labofo.fragments.journey.InputPlateNumberFragment;
import so.ofo.labofo.fragments.journey.PayBillFragment;
import so.ofo.labofo.fragments.journey.TouringFragment;
import so.ofo.labofo.fragments.journey.UnLockFragment;
import so.ofo.labofo.fragments.journey.UnlockingFragment;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.network.service.OfoHttpService;
import so.ofo.labofo.repository.JourneyDataSource;
import so.ofo.labofo.repository.impl.JourneyRepository;
import so.ofo.labofo.repository.impl.OrderRepository;
import so.ofo.labofo.utils.api.ActivityApiUtils;
import so.ofo.labofo.utils.inner.OrderUtils;
import so.ofo.labofo.views.commercialview.BlueBarView;

/**
 * Acts as the screen presenter and as the journey listener, so this same instance is passed to
 * journeyDataSource.addListener in onResumeMap and to removeListener in onPageClosed.
 */
public class MainPresenter implements MainContract.Presenter, JourneyDataSource.JourneyListener {
    private JourneyDataSource journeyDataSource;
    private MainContract.View view;
    private Disposable disposable;
    /**
     * Holds the user taken from the user module cache or fetched in refreshMap; checkVipLogo reads
     * it and needs it to be non-null.
     */
    private UserInfoV4_user userInfo;
    /**
     * Lets the snowfall effect play at most once per presenter, on the first real switch to
     * ABOUT_BEGIN.
     */
    private boolean snowFallShown = false;
    /**
     * Preference key for the hatched flag; once it is true, showResourceItem starts the game
     * without asking the server.
     */
    private static final String hatchFlagKey = "key_hatch_flag";
    private static final int defaultValue = 0;
    /**
     * Login listener registered most recently; onResumeMap replaces it and onPageClosed removes
     * it.
     */
    private ILoginModule.LoginStateChangedListener loginStateListener;

    /**
     * Radius passed to both location lookups in this class, the energy hub entrance and the
     * resource icon config.
     */
    public static final int searchRadius = 60;

    /**
     * Last status applied by changeJourneyStatus. It is null until the first change, and
     * autoPayOrder reads it to pick a tracking label.
     */
    private JourneyConstants.JourneyStatus journeyStatus;

    /**
     * Gives the blue bar controller singleton this screen's activity as soon as the presenter is
     * built.
     */
    public MainPresenter(MainContract.View view, JourneyDataSource journeyDataSource) {
        this.view = view;
        this.journeyDataSource = journeyDataSource;
        BlueBarController.getInstance().setActivity(view.activity());
    }

    @Override
    public void refreshMap() {
        if (!LoginManager.getInstance().isLoggedIn()) {
            // A tap on the guide bar tracks the click and opens login; the two Point arguments are
            // not used.
            ClickPositionListener leftPosition = new ClickPositionListener() {
                @Override
                public void onClickPosition(Point point, Point point1) {
                    StatisticEvent.trackClick(R.string.Visitor_click__00215, "tutorial");
                    LoginUtils.navigateToLogin();
                }
            };
            // The final true is the autoDismiss argument, in the same position as in the
            // BlueBarCallback methods below.
            view.showHomeBlueBar(R.drawable.blue_bar_message, OfoApp.getAppContext().getString(R.string.use_guide_pro), leftPosition, true);
            view.initForAboutBegin();
        } else {
            // When no journey is loaded yet, no page is chosen here, and the server result from
            // checkUnlockStatus decides.
            if (journeyDataSource.isJourneyLoaded()) {
                UnfinishedInfoV2 v2 = journeyDataSource.getCurrentJourney();
                // A journey can be loaded without an order, so no cached copy exists. In that case
                // the saved pay state decides the page.
                if (v2 == null) {
                    restorePayState();
                } else {
                    // OrderUtils turns the journey record into one of the JourneyStatus values the
                    // view understands.
                    JourneyConstants.JourneyStatus status = OrderUtils.resolveJourneyStatus(v2);
                    view.showPageByJourneyStatusWhenAppStart(status, v2);
                }
            }
            // Runs whether or not a local journey was shown, so a logged-in user's page can be set
            // twice: once from local data and then from the server.
            checkUnlockStatus();
            // The cached user saves a request. Only when no user is cached is one fetched on the
            // io scheduler, with the logo check made on the main thread.
            userInfo = PandoraModule.getUserModule().getCachedUser();
            if (userInfo != null) {
                checkVipLogo();
            }else {
                PandoraModule.getUserModule()
                        .fetchUserInfo()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonSingleObserver<UserInfoV4_user>() {
                            @Override
                            public void onSuccess(UserInfoV4_user userResponse) {
                                super.onSuccess(userResponse);
                                userInfo = userResponse;
                                checkVipLogo();
                            }
                        });
            }
        }
    }


    /**
     * Shows the logo only for a VIP whose isEnterpriseUser is 0, so an enterprise VIP gets none.
     * userInfo must be non-null here; both callers ensure that.
     */
    private void checkVipLogo() {
        if (userInfo.isVIP && userInfo.isEnterpriseUser == 0) {
            view.showInsuranceVipLogo();
        }
    }

    @Override
    public void checkUnlockStatus() {
        journeyDataSource
                .fetchJourney(System.currentTimeMillis(),0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<UnfinishedInfoV2>() {
                    @Override
                    public void onSuccess(UnfinishedInfoV2 unfinishedInfo) {
                        super.onSuccess(unfinishedInfo);
                        JourneyConstants.JourneyStatus status = OrderUtils.resolveJourneyStatus(unfinishedInfo);
                        view.showPageByJourneyStatusWhenAppStart(status, unfinishedInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        restorePayState();
                    }
                });
    }

    /**
     * Reads what handlePayResult saved. The share red packet page appears only with a saved
     * PayInfo and a positive lock type. Otherwise about-begin is shown: a lock type of 0 or the
     * default -1 leads there even with a PayInfo, and onAboutBegin resets both values to reach
     * that case.
     */
    private void restorePayState() {
        PayInfo payInfo = PreferencesManager.getInstance().getObject("key_pay_order_info", PayInfo.class);
        int lockType = PreferencesManager.getInstance().getInt("key_lock_type", -1);
        if (payInfo != null && lockType > 0) {
            view.showShareRedPacket(lockType, payInfo);
        } else {
            view.initForAboutBegin();
        }
    }

    @Override
    public void start() {
        refreshMap();
    }

    /**
     * Registers a new popup callback on each call; the callback holds the view only weakly.
     */
    private void showPopupAds() {
        PandoraModule.getInstance().getCommercialModule().registerPopup(new MyPopupCallback(view));
    }

    @Override
    public void switchFragment(BaseJourneyFragment fragment) {
        if (fragment != null) {
            if (fragment instanceof AboutBeginFragment) {
                changeJourneyStatus(JourneyConstants.JourneyStatus.ABOUT_BEGIN);
            } else if (fragment instanceof InputPlateNumberFragment || fragment instanceof UnlockingFragment) {
                changeJourneyStatus(JourneyConstants.JourneyStatus.UNLOCKING);
            } else if (fragment instanceof UnLockFragment) {
                changeJourneyStatus(JourneyConstants.JourneyStatus.UNLOCK_SUCCESS);
            } else if (fragment instanceof TouringFragment) {
                changeJourneyStatus(JourneyConstants.JourneyStatus.TOURING);
            } else if (fragment instanceof PayBillFragment) {
                changeJourneyStatus(JourneyConstants.JourneyStatus.PAY_BILL);
            }
        }
    }

    @Override
    public JourneyConstants.JourneyStatus getJourneyStatus() {
        return journeyStatus;
    }

    @Override
    public void onJourneyChanged(UnfinishedInfoV2 unfinishedInfo) {
        if (unfinishedInfo.pricing == null) {
            view.setCanGoAboutBegin(false);
            view.showPayBillPageNotCheckAutoPay(unfinishedInfo);
        } else {
            if (unfinishedInfo.pricing.payJumpType == 3) {
                changeJourneyStatus(JourneyConstants.JourneyStatus.PAY_BILL);
                view.jumpPayDetail();
            } else {
                view.setCanGoAboutBegin(false);
                if (unfinishedInfo.pricing.payJumpType == 2) {
                    view.showPayBillPageNotCheckAutoPay(unfinishedInfo);
                } else if (unfinishedInfo.pricing.payJumpType == 1) {
                    autoPayOrder(unfinishedInfo);
                } else {
                    if (!UserModule.getInstance().isAutoPay()) {
                        view.showPayBillPageNotCheckAutoPay(unfinishedInfo);
                    } else {
                        autoPayOrder(unfinishedInfo);
                    }
                }
            }
        }
    }

    /**
     * Tracks where automatic payment started, then pays the order and routes the result.
     */
    private void autoPayOrder(final UnfinishedInfoV2 unfinishedInfo) {
        // UNLOCK_SUCCESS, TOURING and any other status, null included, give three different
        // tracking labels.
        if (journeyStatus == JourneyConstants.JourneyStatus.UNLOCK_SUCCESS) {
            StatisticEvent.trackView(R.string.autopayorder_view_00268, "autopayfromcode");
        } else if (journeyStatus == JourneyConstants.JourneyStatus.TOURING) {
            StatisticEvent.trackView(R.string.autopayorder_view_00268, "autopayfromride");
        } else {
            StatisticEvent.trackView(R.string.autopayorder_view_00268, "autopayfromindex");
        }
        // A packet id is sent only when the packet has a positive id and isDiscount is 1. For
        // example, packetid 0 or isDiscount 0 means the order is paid with null.
        Long packetId = null;
        if (unfinishedInfo.packet != null && unfinishedInfo.packet.packetid != null && unfinishedInfo.packet.packetid > 0 && unfinishedInfo.isDiscount == 1) {
            packetId = unfinishedInfo.packet.packetid;
        }
        // No subscribeOn is applied here; only the result is moved to the main thread and passed
        // through the destroy-event transformer.
        OrderRepository.getInstance().payOrder(unfinishedInfo, packetId, true).observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<PayInfo>() {
                    @Override
                    public void onSuccess(PayInfo payInfo) {
                        super.onSuccess(payInfo);
                        view.showAboutBeginPage();
                        // After a successful payment the about-begin page opens, and the share red
                        // packet page follows only when yap is positive; a missing lock gives
                        // lockType -1.
                        if (payInfo.yap > 0) {
                            int lockType = unfinishedInfo.lock == null ? -1 : unfinishedInfo.lock.type;
                            view.showShareRedPacket(lockType, payInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Errors that OrderUtils treats as retryable return to about-begin without
                        // a tip. Every other error shows a tip and reopens the bill page, again
                        // without the auto-pay check.
                        if (e instanceof UnExpectedException && OrderUtils.isRetryableErrorCode(((UnExpectedException) e).getErrorCode())) {
                            view.showAboutBeginPage();
                        } else {
                            showErrorTip(e);
                            view.showPayBillPageNotCheckAutoPay(unfinishedInfo);
                        }
                    }
                });
    }

    @Override
    public void onCarCodeEntered(final String carCode) {
        OfoHttpService.getUserApi()
                .share(carCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        super.onSuccess(baseResponse);

                    }
                });
    }

    @Override
    public void onResumeMap() {
        if (LoginManager.getInstance().isLoggedIn()) {
            journeyDataSource.addListener(this);
            if (ResourceAB.adpEnabled) {
                PandoraModule.getInstance().getCommercialModule().registerBlueBar(new MyBlueBarCallback(view));
            }else {
                PandoraModule.getInstance().getCommercialModule().setBlueBarCallback(new MyBlueBarCallback(view));
            }
        }

        // The listener holds the view only weakly, so registering it with the login module does
        // not keep the view alive. It is removed in onPageClosed. A new listener replaces the
        // field on every call, so the one registered before is removed first.
        PandoraModule.getLoginModule().removeLoginListener(loginStateListener);
        WeakReference<MainContract.View> viewRef = new WeakReference<>(view);
        loginStateListener =  new ILoginModule.LoginStateChangedListener(){
            @Override
            public void onLoginChanged(boolean isLoggedIn) {
                // Whether the user logged in or out, registerBlueBar is called again with a new
                // callback as long as the view is still alive, even when adpEnabled is off.
                if (viewRef != null && viewRef.get() != null) {
                    PandoraModule.getInstance().getCommercialModule().registerBlueBar(new MyBlueBarCallback(viewRef.get()));
                }
            }
        };

        PandoraModule.getLoginModule().addLoginListener(loginStateListener);
    }

    /**
     * Builds the energy hub request, lifts it through SingleRequestOperator and subscribes on io;
     * choosing where to observe the result is left to the caller.
     */
    private static Single<EnergyHub> getEnergyHub(String cityCode, long resvTime, double lat, double lng) {
        return OfoHttpService
                .getActivityApi()
                .getEnergyHubUrl(cityCode, resvTime, lat, lng)
                .lift(new SingleRequestOperator())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public void onAppStart() {
        if (LoginManager.getInstance().isLoggedIn()) {
            ActivityApiUtils.fetchEnergyHubEntranceForLocation(searchRadius, view.activity())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(view.getDestroyEvent())
                    .subscribe(new CommonSingleObserver<EnergyHubEntrance>() {
                        @Override
                        public void onSuccess(EnergyHubEntrance energyHubEntrance) {
                            super.onSuccess(energyHubEntrance);
                            PreferencesManager.getInstance().put("key_show_energy_hub_entrance", energyHubEntrance.showEnergyEntrance);
                            PreferencesManager.getInstance().put("key_total_energy", energyHubEntrance.totalEnergy);
                        }
                    });
        }
    }



    @Override
    public void handlePayResult(PayInfo payInfo, int lockType) {
        PreferencesManager.getInstance().put("key_pay_order_info", payInfo);
        PreferencesManager.getInstance().put("key_lock_type", lockType);
    }

    @Override
    public void onAboutBegin() {
        PreferencesManager.getInstance().put("key_pay_order_info", null);
        PreferencesManager.getInstance().put("key_lock_type", -1);
    }

    @Override
    public void onPageClosed() {
        journeyDataSource.removeListener(this);
        PandoraModule.getLoginModule().removeLoginListener(loginStateListener);
    }

    @Override
    public void checkPendingPay() {
        if (ResourceAB.adpEnabled) {
            showPopupAds();
            PandoraModule.getInstance().getCommercialModule().refreshAds();
        }
    }

    @Override
    public void handleScanResult(final String qrCodeId) {
        PandoraModule.getInstance().getCommercialModule().recordExposure(qrCodeId);
    }

    @Override
    public void handleUnfinishedJourney(UnfinishedInfoV2 unfinishedInfo) {
        String orderId = unfinishedInfo != null ? unfinishedInfo.ordernum : "";
        AdDetail adDetail = PandoraModule.getInstance().getCommercialModule().findAd(orderId);
        if (adDetail != null) {
            if ("unlocking".equals(adDetail.slotId)) {
                String imageUrl = adDetail.image == null ? "" : adDetail.image.url;
                view.showMapAdImage(imageUrl);
                CommercialModule.getInstance().updateBase(adDetail, false);
            } else if ("ridingVideo".equals(adDetail.slotId)) {
                String logoUrl = adDetail.ridingVideoPlay == null ? "" : adDetail.ridingVideoPlay.videoLogo;
                view.showMapAdVideo(adDetail.videoFile.toString(), orderId, logoUrl);
                CommercialModule.getInstance().updateBase(adDetail, false);
            }
        }
    }

    @Override
    public void updateJourneyInfo(UnfinishedInfoV2 unfinishedInfo) {
        String orderId = unfinishedInfo != null ? unfinishedInfo.ordernum : "";
        AdDetail adDetail = PandoraModule.getInstance().getCommercialModule().findAd(orderId);
        if (adDetail != null) {
            if ("ridingVideo".equals(adDetail.slotId)) {
                String logoUrl = adDetail.ridingVideoPlay == null ? "" : adDetail.ridingVideoPlay.videoLogo;
                view.showMapAdVideo(adDetail.videoFile.toString(), orderId, logoUrl);
                CommercialModule.getInstance().updateBase(adDetail, false);
            }
        }
    }

    /**
     * Starts the angel game at once when the local hatch flag is set. Otherwise it asks the
     * server, delays the answer by one second on RxJava's computation scheduler, then starts the
     * game only when isHatch is 1 and shows the game button in any other case. On error only the
     * base observer runs, so nothing is shown.
     */
    public void showResourceItem(final ResourceIconConfig.ResourceItem item) {
        boolean isHatch = PreferencesManager.getInstance().getBoolean(hatchFlagKey, false);
        if (isHatch) {
            startAngelGame(item);
        } else {
            OfoHttpService.getAngelApi()
                    .isHatchAndFirstLogin()
                    .lift(new SingleRequestOperator())
                    .subscribeOn(Schedulers.io())
                    .delay(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(view.getDestroyEvent())
                    .subscribe(new CommonSingleObserver<AngelEntryBean>() {
                        @Override
                        public void onSuccess(AngelEntryBean bean) {
                            super.onSuccess(bean);
                            if (bean != null && bean.isHatch == 1) {
                                startAngelGame(item);
                            } else {
                                view.showGameBtn(item);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }


    /**
     * Saves the hatch flag before anything else, so later calls to showResourceItem skip the
     * server check. It then shows the game and downloads the game package, tracking success or
     * failure.
     */
    private void startAngelGame(final ResourceIconConfig.ResourceItem item) {
        PreferencesManager.getInstance().put(hatchFlagKey, true);
        view.showAngelGame(item);
        UpdateGameManager manager = new UpdateGameManager();
        manager.updateGame().subscribe(new CommonSingleObserver<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                StatisticEvent.trackView(R.string.event_game_package_download_success, "down_success");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                StatisticEvent.trackView(R.string.event_game_package_download_error, "down_error");
            }
        });
    }

    @Override
    public void changeJourneyStatus(JourneyConstants.JourneyStatus journeyStatus) {
        if (journeyStatus != null && this.journeyStatus != journeyStatus) {
            JourneyRepository.getInstance().updateStatus(journeyStatus);
            this.journeyStatus = journeyStatus;
            // Leaving ABOUT_BEGIN hides the home blue bar, and the commercial module enables the
            // blue bar only in ABOUT_BEGIN.
            if (journeyStatus != JourneyConstants.JourneyStatus.ABOUT_BEGIN) {
                view.hideHomeBluebar();
            }
            cleanAdsForStatus(journeyStatus);
            view.hideReportRepairBtn();
            CommercialModule.getInstance().setBlueBarEnabled(this.journeyStatus == JourneyConstants.JourneyStatus.ABOUT_BEGIN);

            // Outside ABOUT_BEGIN the home buttons are hidden and the main dialog queue is
            // disabled. Entering ABOUT_BEGIN shows the snowfall once, resumes the queue only for a
            // logged-in user, refreshes ads, loads resource icons and calls onResumeMap again,
            // which replaces the login listener and re-registers the blue bar callback.
            if (journeyStatus != JourneyConstants.JourneyStatus.ABOUT_BEGIN) {
                view.hideReportBtn();
                view.hideGameBtn();
                view.hidePilesBtn();
                view.hidePopupLogoBtn();
                MainDialogQueueManager.getInstance().setQueueEnabled(false);
            } else {
                if (!snowFallShown) {
                    view.showSnowFall();
                    snowFallShown = true;
                }

                view.showReportBtn();
                if (PandoraModule.getLoginModule().isLoggedIn()) {
                    MainDialogQueueManager.getInstance().resumeQueue();
                }

                PandoraModule.getInstance().getCommercialModule().refreshAds();
                loadResourceIcons();
                onResumeMap();

                view.showPilesBtn();
            }

            // The map is redrawn for every real status change, after the buttons and ads have been
            // adjusted.
            view.refreshMapByJourneyStatus(journeyStatus);
            try {
                // The Bluetooth module is destroyed for any status except UNLOCK_SUCCESS, TOURING
                // and ABOUT_BEGIN, for example UNLOCKING or PAY_BILL, and only on API 18
                // (JELLY_BEAN_MR2) or later.
                if (journeyStatus != JourneyConstants.JourneyStatus.UNLOCK_SUCCESS &&
                        journeyStatus != JourneyConstants.JourneyStatus.TOURING &&
                        journeyStatus != JourneyConstants.JourneyStatus.ABOUT_BEGIN &&
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    BLEModule.getInstance(view.activity()).destroy();
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * For a logged-in user, finds the position within searchRadius and fetches the resource icon
     * config for it. Only the first item is used: id angelegg goes through showResourceItem, and
     * any other first item becomes the game button. A null config or an empty list shows nothing,
     * and a failure is only logged.
     */
    private void loadResourceIcons() {
        if (LoginModule.getInstance().isLoggedIn()) {
            LocateHelper.locate(searchRadius).flatMap(new Function<CommonPosition, SingleSource<ResourceIconConfig>>() {
                @Override
                public SingleSource<ResourceIconConfig> apply(CommonPosition commonPosition) throws Exception {
                    return ConfigManager.fetchResourceIconConfig(commonPosition.getLatitude(), commonPosition.getLongitude());
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSingleObserver<ResourceIconConfig>() {
                        @Override
                        public void onSuccess(ResourceIconConfig iconConfig) {
                            super.onSuccess(iconConfig);
                            if (iconConfig != null && CollectionUtils.isNotEmpty(iconConfig.items) && iconConfig.items.size() > 0) {
                                if ("angelegg".equals(iconConfig.items.get(0).id)) {
                                    showResourceItem(iconConfig.items.get(0));
                                } else {
                                    view.showGameBtn(iconConfig.items.get(0));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            LogUtil.error( "refresh resource icon error");
                        }
                    });
        }
    }

    /**
     * Clears ads that do not belong to the new status. For example, UNLOCKING clears only the
     * unlocking ad; TOURING also signals onAdDisplayed but keeps any riding video; PAY_BILL and
     * ABOUT_BEGIN run all three steps, closing the video without animation, resetting playback and
     * dismissing with an empty id.
     */
    private void cleanAdsForStatus(JourneyConstants.JourneyStatus status) {
        if (status != JourneyConstants.JourneyStatus.UNLOCK_SUCCESS) {
            view.cleanUnlockingAd();
        }

        if (status == JourneyConstants.JourneyStatus.TOURING ||
                status == JourneyConstants.JourneyStatus.ABOUT_BEGIN ||
                status == JourneyConstants.JourneyStatus.PAY_BILL) {
            PandoraModule.getInstance().getCommercialModule().onAdDisplayed();
        }

        if (status == JourneyConstants.JourneyStatus.ABOUT_BEGIN ||
                status == JourneyConstants.JourneyStatus.PAY_BILL) {
            view.closeVideoNoAnimation();
            view.resetPlayStatus();
            PandoraModule.getInstance().getCommercialModule().dismissAd("");
        }
    }

    @Override
    public void onStatusChanged(UnfinishedInfoV2 unfinishedInfoV2, JourneyConstants.JourneyStatus status) {
        if (disposable != null) {
            disposable.dispose();
        }
    }


    /**
     * Forwards popup events from the commercial module to the view through a weak reference. Being
     * static, it holds no reference to the presenter either. Once the view is collected, every
     * event is dropped and getPopupActivity returns null.
     */
    static class MyPopupCallback implements ICommercialModule.PopupCallback {
        private WeakReference<MainContract.View> viewRef;

        public MyPopupCallback(MainContract.View view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onPopupReady(ArrayList<AdDetail> adDetails) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showAdPopup(adDetails);
            }
        }

        @Override
        public void onPopupResult(ArrayList<AdDetail> adDetails, boolean needRefreshAd) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showDynamicAdPopup(adDetails, needRefreshAd);
            }
        }

        @Override
        public void onPopupLoaded(ArrayList<AdDetail> adDetails) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showCampaignPopup(adDetails);
            }
        }

        @Override
        public void onPopupLogo(PopUpLogo popUpLogo, ClickPositionListener listener) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showPopupLogo(popUpLogo, listener);
            }
        }

        @Override
        public Activity getPopupActivity() {
            if (viewRef != null && viewRef.get() != null) {
                return viewRef.get().activity();
            }
            return null;
        }
    }

    /**
     * Forwards blue bar events to the view through a weak reference, in the same way as
     * MyPopupCallback. showBarIcon and showBarText go to two different overloads of
     * showHomeBlueBar.
     */
    static class MyBlueBarCallback implements ICommercialModule.BlueBarCallback {
        private WeakReference<MainContract.View> viewRef;

        public MyBlueBarCallback(MainContract.View view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void showBarIcon(int iconRes, String text, ClickPositionListener listener, boolean autoDismiss) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showHomeBlueBar(iconRes, text, listener, autoDismiss);
            }
        }

        @Override
        public void showBarText(String title, String subTitle, ClickPositionListener listener, boolean autoDismiss) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showHomeBlueBar(title, subTitle, listener, autoDismiss);
            }
        }

        @Override
        public void onBarHidden() {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().hideHomeBluebar();
            }
        }

        @Override
        public int[] getBarPadding() {
            if (viewRef != null && viewRef.get() != null) {
                MainContract.View v = viewRef.get();
                BlueBarView blueBarView = v.getBlueBarView();
                if (blueBarView == null) {
                    return new int[2];
                }
                return blueBarView.getBlueBarSize();
            }
            return new int[2];
        }

        @Override
        public Activity getBarActivity() {
            if (viewRef != null && viewRef.get() != null) {
                return viewRef.get().activity();
            }
            return null;
        }

        @Override
        public void showBarImages(ArrayList<ImageView> views, long time, boolean clickable) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showImageBar(views, time, clickable);
            }
        }
    }
}
