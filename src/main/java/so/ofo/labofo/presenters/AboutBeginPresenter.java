/*
 * Runs the start-screen side tasks: a config prefetch and refresh when logged in, a campaign
 * status check, and then either an ad-popup broadcast listener or an app update check, chosen by
 * `ResourceAB.adpEnabled`. The update check builds a request from device and app data on the io
 * scheduler and calls the config API. It then drops replies without a download URL, deleting the
 * apk directory for them, and drops updates that `UpgradeManager` says not to show. Any remaining
 * update is shown on the main thread. Both reactive chains are composed with the view's destroy
 * event.
 */
package so.ofo.labofo.presenters;

import android.os.Build;
import android.text.TextUtils;

import com.zenvevel.commercial.dialogad.AdsAndCampaignManager;
import com.zenvevel.commercial.utils.AdsChecker;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.AppUpdateInfo;
import com.zenvevel.pandora.network.model.BaseResponse;
import so.ofo.labofo.rxandroid.CommonFlowableObserver;
import com.zenvevel.pandora.network.rxandroid.CommonMayBeObserver;
import com.zenvevel.pandora.network.rxandroid.RxLocalBroadReceiver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.upgrade.UpgradeManager;
import com.zenvevel.pandora.utils.android.NetworkUtils;
import com.zenvevel.pandora.utils.common.FileUtils;
import com.selvania.analytics.sdk.util.DeviceInfo;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import so.ofo.labofo.api.Request;
import so.ofo.labofo.constants.FileConstants;
import so.ofo.labofo.constants.ResourceAB;
import so.ofo.labofo.contract.journey.AboutBeginContract;
import so.ofo.labofo.network.service.OfoHttpService;
import so.ofo.labofo.utils.inner.AppUtils;

/**
 * present of begin
 */
public class AboutBeginPresenter implements AboutBeginContract.Presenter {

    /**
     * Supplied once by the constructor. Every call on it is made after `observeOn(mainThread)` or
     * from the broadcast subscription.
     */
    private AboutBeginContract.View view;

    public AboutBeginPresenter(AboutBeginContract.View view) {
        this.view = view;
    }

    @Override
    public void onDiscoverVisibilityChanged(boolean isVisible) {
        // A new manager is built on every call and is given this presenter together with the
        // visibility flag.
        AdsAndCampaignManager manager = new AdsAndCampaignManager();
        manager.requestAds(this, isVisible);
    }

    @Override
    public boolean isCampaignBlocked() {
        // A missing campaign status counts as blocked, so blocked and limited can never both be
        // true.
        return AdsChecker.getCurrentCampaignStatus() == null;
    }

    @Override
    public boolean isCampaignOverridden() {
        return AdsChecker.isCampaignOverridden();
    }

    @Override
    public boolean isCampaignLimited() {
        // With no status, the method answers false instead of reading `limited` from null.
        AdsChecker.CurrentCampaignStatus status = AdsChecker.getCurrentCampaignStatus();
        if (status == null) {
            return false;
        } else {
            return status.limited;
        }
    }


    /**
     * Intentionally does nothing; popup requests trigger no action in this presenter.
     */
    @Override
    public void onPopUpAdsRequested() {

    }


    @Override
    public void onAppUpdate() {
        // Emitting a fixed app id lets the request be built inside `flatMap`. Because of
        // `subscribeOn(io)` below, that device lookup runs off the main thread.
        Single.just("1000000000000")
                .flatMap(new Function<String, SingleSource<BaseResponse<AppUpdateInfo>>>() {
                    @Override
                    public SingleSource<BaseResponse<AppUpdateInfo>> apply(String appId) throws Exception {
                        Request.CheckUpdate checkUpdate = new Request.CheckUpdate();
                        checkUpdate.appId = appId;
                        checkUpdate.channel = AppUtils.getChannel();
                        checkUpdate.cid = DeviceInfo.getCuid(PandoraModule.getContext());
                        checkUpdate.model = Build.MODEL;
                        // Only the first reported network type is sent. A null or empty array
                        // falls back to "Unknown".
                        String[] networkKinds = NetworkUtils.getNetworkTypes(PandoraModule.getContext());
                        if (networkKinds != null && networkKinds.length > 0) {
                            checkUpdate.network = networkKinds[0];
                        } else {
                            checkUpdate.network = "Unknown";
                        }
                        checkUpdate.os = "Android";
                        checkUpdate.osVersion = Build.VERSION.RELEASE;
                        checkUpdate.sourceVersion = AppUtils.getVersionCode();
                        // The request object only gathers the values. They are passed to the
                        // config API as separate arguments.
                        return OfoHttpService.getConfigApi().getCheckUpdate(checkUpdate.sourceVersion, checkUpdate.channel, checkUpdate.os, checkUpdate.osVersion, checkUpdate.model,
                                checkUpdate.appId, checkUpdate.network, checkUpdate.cid);
                    }
                })
                .lift(new SingleRequestOperator<AppUpdateInfo>())
                .subscribeOn(Schedulers.io())
                .filter(new Predicate<AppUpdateInfo>() {
                    @Override
                    public boolean test(@NonNull AppUpdateInfo info) throws Exception {
                        // An update with no URL means there is nothing to download, so any apk
                        // directory is deleted. A valid update is cached under "key_update_info".
                        // Returning false ends the chain empty, so `onSuccess` is not called.
                        if (info == null || TextUtils.isEmpty(info.url)) {
                            FileUtils.deleteFile(FileConstants.apkDirPath);
                            info = null;
                        } else {
                            OfoCommonStorage.getInstance().put("key_update_info", info);
                        }
                        return info != null;
                    }
                })
                .filter(new Predicate<AppUpdateInfo>() {
                    @Override
                    public boolean test(AppUpdateInfo info) throws Exception {
                        // The showing is recorded as soon as the filter passes, before the switch
                        // to the main thread and before the dialog is actually displayed.
                        boolean canShow = UpgradeManager.shouldShowUpdate(info);
                        if (canShow) {
                            UpgradeManager.recordDialogShown(info.strategyId);
                        }
                        return canShow;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonMayBeObserver<AppUpdateInfo>() {
                    @Override
                    public void onSuccess(AppUpdateInfo info) {
                        super.onSuccess(info);
                        // This runs on the main thread only for an update that passed both
                        // filters.
                        view.showUpdateDialog(info);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the request or the filters reach only the base observer. The
                        // user sees nothing.
                        super.onError(e);

                    }
                });
    }

    @Override
    public void onCampaignShown() {
        view.enterCampaignAlert();
    }

    @Override
    public void onAdDismissed() {
        view.showPopUpAds();
    }

    @Override
    public void start() {
        // Prefetch and refresh each run only when logged in. With ads popups disabled, only the
        // broadcast listener is set up and no update check starts here. With them enabled, the
        // update check runs instead.
        prefetchOnLogin();
        refreshOnLogin();
        AdsChecker.check();
        if (!ResourceAB.adpEnabled) {
            registerAdPopupReceiver();
        } else {
            onAppUpdate();
        }
    }

    /**
     * 注册广告弹窗的回调
     */
    private void registerAdPopupReceiver() {
        // "campaign_available" requests ads with visibility false, and "INTENT_CHECK_AD_POPUP"
        // requests them with visibility true. Other actions are ignored.
        RxLocalBroadReceiver.receiveBroadcasts(view.context(), "campaign_available", "INTENT_CHECK_AD_POPUP")
                .compose(view.getDestroyEvent())
                .subscribe(new CommonFlowableObserver<RxLocalBroadReceiver.IntentWithContext>() {
                    @Override
                    public void onNext(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                        super.onNext(intentWithContext);
                        if ("campaign_available".equals(intentWithContext.getIntent().getAction())) {
                            onDiscoverVisibilityChanged(false);
                        } else if ("INTENT_CHECK_AD_POPUP".equals(intentWithContext.getIntent().getAction())) {
                            onDiscoverVisibilityChanged(true);
                        }
                    }
                });
    }

    private void prefetchOnLogin() {
        // Both helpers check the login state on their own, so either one can be called alone.
        if (LoginManager.getInstance().isLoggedIn()) {
            PandoraModule.getOfoConfigModule().prefetch();
        }
    }

    private void refreshOnLogin() {
        if (LoginManager.getInstance().isLoggedIn()) {
            PandoraModule.getOfoConfigModule().refresh();
        }
    }
}
