/*
 * Drives a bike-scan screen: it checks a typed or scanned bike number, sends an unlock request
 * through UnLockHelper, and turns the answer into changes on the contract view. Typed input goes
 * through isLockable and scans go through isValidQrCode; both call unlockCar. Its success path
 * runs handleUnfinishedInfo, which may close the order through endUnfinishedOrder, and its error
 * path runs handleUnlockError, which can call unlockCar again through retryUnlock. stopScan sends
 * a pre-check request carrying a daily show count kept in preferences. start must run first so
 * that the static scanStartTime behind the scan-time statistic is set.
 */
package so.ofo.labofo.presenters;

import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.config.manager.ConfigManager;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.common.OnDismissListener;
import com.zenvevel.pandora.location.LocationCache;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.network.exception.NoLocationPermissionException;
import com.zenvevel.pandora.network.exception.UnExpectedException;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.CommonMayBeObserver;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.android.NetworkUtils;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.route.OnRouteCallback;
import com.zenvevel.route.PageContainer;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.contract.journey.MultiScanContract;
import so.ofo.labofo.fragments.journey.IUseCarFragment;
import so.ofo.labofo.fragments.journey.MultiScanFragment;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.model.PreCheckResult;
import so.ofo.labofo.mvp.model.UnLockHelper;
import so.ofo.labofo.network.service.OfoHttpService;
import so.ofo.labofo.presenters.unlock.UnlockLog;
import so.ofo.labofo.repository.impl.JourneyRepository;
import so.ofo.labofo.utils.BluetoothUtils;
import so.ofo.labofo.utils.LocalLifeUtils;
import so.ofo.labofo.utils.UrlPatternUtils;
import so.ofo.labofo.utils.dialog.RequestLocateDialog;
import so.ofo.labofo.utils.inner.LockUtils;
import so.ofo.labofo.utils.inner.OrderUtils;

/**
 * Instance state is only the view and a toast throttle timestamp; the two public static timestamps
 * outlive any one presenter and are overwritten by start and by each plate scan that starts an
 * unlock.
 */
public class MultiScanPresenter implements MultiScanContract.Presenter {
    /**
     * Preferences key for a map holding the pre-check show count and the time it was last shown;
     * stopScan's callable reads or clears it, and its doOnSuccess step writes it.
     */
    private static final String preCheckDialogKey = "key_pre_check_activity_dialog_show_info";
    private static final String showCountKey = "show_count";
    private static final String showDateKey = "show_date";
    /**
     * Scanned text containing this or onePlateUrl counts as a bike plate, and the bike number is
     * taken from the part after the last slash.
     */
    private static final String plateUrl = "http://bikeshare.example/plate";
    private static final String onePlateUrl = "http://bikeshare-app.example/oneplate/";
    /**
     * This and bikePlateUrl mark codes that are recognised but never unlocked here; a match only
     * shows the not-supported tip.
     */
    private static final String wechatQrUrl = "http://weixin.qq.com/r/PLACEHOLDER_ACCOUNT";
    private static final String bikePlateUrl = "http://www.bikeshare.example/bikeplate";

    private MultiScanContract.View view;
    /**
     * Starts at 0, so the first offline scan after the presenter is created always passes the
     * five-second check and toasts.
     */
    private long lastNetToastTime = 0;//上次因无网络弹出扫码失败提示的时间
    private static final long torchDelayMillis = 1000;//打开闪光灯的延时
    /**
     * Static, so it survives presenter re-creation; isValidQrCode subtracts it from the current
     * time to report how long the scan took.
     */
    public static long scanStartTime;//打开扫码页面的时间
    public static long lastScanTime;//扫码成功的时间

    public MultiScanPresenter(MultiScanContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        scanStartTime = System.currentTimeMillis();
    }

    /**
     * Checks the typed number in the order empty, format, network, and shows only the first
     * failing reason as a toast. Only when all three pass does it show loading and start an unlock
     * with a null tag, request position 0 and type 1, returning true.
     */
    @Override
    public boolean isLockable(String inputCarNumber) {
        if (TextUtils.isEmpty(inputCarNumber)) {
            view.showToast(R.string.input_carno_first_please);
        } else if (!inputCarNumber.matches("^\\d{4,}$")) {
            view.showToast(R.string.wrong_carno_format);
        } else if (!NetworkUtils.isNetworkConnected(OfoApp.getAppContext())) {
            view.showToast(R.string.api_error_net_not_connected);
        } else {
            view.showLoadingDialog();
            unlockCar(null, inputCarNumber, 0, 1);
            return true;
        }
        return false;
    }

    /**
     * Sorts scanned text into offline, bike plate, unsupported code, whitelisted web link or wrong
     * code, in that order. It returns true only when the scan was handled here by starting an
     * unlock or showing the unsupported tip. A whitelisted link opens a web page but still returns
     * false, the same as the failure cases.
     */
    @Override
    public boolean isValidQrCode(String targetString) {
        if (!NetworkUtils.isNetworkConnected(view.activity())) {
            // Throttles the offline event and toast to one per five seconds: after a toast at time
            // t, a scan at t+3000 ms stays silent and one at t+6000 ms toasts again. The method
            // returns false either way.
            if (System.currentTimeMillis() - lastNetToastTime > 5000) {
                HashMap<String, Object> bleStatus = BluetoothUtils.getBluetoothStatus();
                bleStatus.put("ScanFailedReason", view.activity().getResources().getString(R.string.api_error_net_not_connected));
                EventTrackSend.send(new EventTrack.Builder()
                        .setClassify("riding")
                        .setPage("ScanPlate")
                        .setName("ScanFailed")
                        .setInfo(bleStatus)
                        .setType(EventTrack.EventType.VIEW).build());

                view.showToast(R.string.api_error_net_not_connected);//只有上次弹出扫码失败事件的时间5秒以上才会显示此toast
                lastNetToastTime = System.currentTimeMillis();
            }
            return false;
        }
        // The plate check runs before the unsupported-code check, so text that contains both kinds
        // of prefix starts an unlock.
        if (targetString.contains(plateUrl) || targetString.contains(onePlateUrl)) {
            EventTrackSend.send(new EventTrack.Builder()
                    .setClassify("riding")
                    .setPage("ScanPlate")
                    .setName("ScanSucceed")
                    .setInfo(BluetoothUtils.getBluetoothStatus())
                    .setType(EventTrack.EventType.VIEW).build());
            // Reports the milliseconds since start ran; a scan 4200 ms after the page opened logs
            // 4200.
            StatisticEvent.trackView(R.string._event_scan_time, String.valueOf(System.currentTimeMillis() - scanStartTime));
            // Takes the last slash-separated piece, so text ending in /plate/12345 yields 12345.
            // String.split drops trailing empty pieces, so a trailing slash still yields the last
            // non-empty piece.
            String carNo = targetString.split("/")[targetString.split("/").length - 1];
            view.showLoadingDialog();
            // Unlock type 2 marks a scanned number, against type 1 for a typed one.
            unlockCar(null, carNo, 0, 2);
            lastScanTime = System.currentTimeMillis();//记录扫码成功的时间
            return true;
        }

        if (isWeixinQrCode(targetString)) {
            StatisticEvent.trackView(R.string._event_scan_time, String.valueOf(System.currentTimeMillis() - scanStartTime));
            view.showNotSupportQrCodeLockTip();
            return true;
        }
        // Runs only when both the remote config and its host whitelist exist; otherwise every
        // remaining string goes to reportWrongQrCode.
        if(ConfigManager.getInstance().getConfig() != null && ConfigManager.getInstance().getConfig().jumpHostWhiteList != null){
            List<String> jumpHostList = ConfigManager.getInstance().getConfig().jumpHostWhiteList;
            String host = null;
            try {
                // A malformed URL is only logged and leaves host null, and the list lookup then
                // runs with null.
                host = UrlPatternUtils.getHost(targetString);
            } catch (MalformedURLException e) {
                LogUtil.error("host domain exception", e.toString());
            }
            if(jumpHostList.contains(host)){
                OfoRouter.getInstance()
                        .route("common-web")
                        .withString("url",targetString)
                        .navigate();
                // Returns false although the web page was opened, so the caller treats this like a
                // scan that started no unlock.
                return false;
            }
        }
        reportWrongQrCode();
        return false;
    }

    /**
     * Sends a ScanFailed event with the wrong-code reason added to the Bluetooth status map,
     * toasts the same reason, and records an error value for the plate-view statistic.
     */
    private void reportWrongQrCode() {
        HashMap<String, Object> bleStatus = BluetoothUtils.getBluetoothStatus();
        bleStatus.put("ScanFailedReason", view.activity().getResources().getString(R.string.wrong_qrcode));
        EventTrackSend.send(new EventTrack.Builder()
                .setClassify("riding")
                .setPage("ScanPlate")
                .setName("ScanFailed")
                .setInfo(bleStatus)
                .setType(EventTrack.EventType.VIEW).build());
        view.showToast(R.string.wrong_qrcode);

        StatisticEvent.trackView(R.string._event_scan_plate_view, "error");
    }


    private boolean isWeixinQrCode(String targetString) {
        return targetString.contains(wechatQrUrl) || targetString.contains(bikePlateUrl);
    }

    /**
     * Builds the request stamped with the current time and lets UnLockHelper send it. The result
     * is observed on the main thread and dropped once the view's destroy event fires. A result
     * that carries extra first shows the special-bike screen and continues only when the user
     * chooses to ride; a result without extra goes straight to handleUnfinishedInfo. Failures pass
     * the same tag, number and type to handleUnlockError so that a retry can resend them.
     */
    private void unlockCar(String tag, String digits, int requestPosition, int type) {
        Request.Unlock_v2 unlock_request = new Request.Unlock_v2();
        unlock_request.timestamp = System.currentTimeMillis();
        unlock_request.carno = digits;
        unlock_request.tag = tag;
        unlock_request.unlockType = type;

        UnLockHelper.getInstance()
                .unlockBike(unlock_request, requestPosition, view.activity())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<UnfinishedInfoV2>() {

                    @Override
                    public void onSuccess(final UnfinishedInfoV2 unfinishedInfoV2) {
                        super.onSuccess(unfinishedInfoV2);
                        if (unfinishedInfoV2 == null || unfinishedInfoV2.extra == null) {
                            handleUnfinishedInfo(unfinishedInfoV2);
                        } else {
                            view.showFindSpecialBike(unfinishedInfoV2, new IUseCarFragment.ContinueRideListener() {
                                @Override
                                public void onContinueRide() {
                                    handleUnfinishedInfo(unfinishedInfoV2);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        handleUnlockError(e, tag, digits, type);
                    }
                });
    }

    /**
     * Checks the returned lock password against its pattern and sends a CarnumShowError event on a
     * mismatch. The order is kept and the just-begun page opened when the password matches or when
     * LockUtils.hasUnlockTypeTwoOrThree holds; only a mismatch without that check goes to
     * endUnfinishedOrder.
     */
    private void handleUnfinishedInfo(final UnfinishedInfoV2 unfinishedInfo) {
        boolean pwdMatchPattern = UnLockHelper.matchesPattern(unfinishedInfo.pwd, unfinishedInfo.pwdRegx);
        boolean pwdError = !pwdMatchPattern;
        if (pwdError) {
            EventTrackSend.send(
                    new EventTrack.Builder()
                            .setClassify("riding")
                            .setPage("ScanPlate")
                            .setName("CarnumShowError")
                            .setInfo(UnlockLog.getIntance())
                            .setType(EventTrack.EventType.VIEW).build());
        }

        if (LockUtils.hasUnlockTypeTwoOrThree(unfinishedInfo) || !pwdError) {
            // Before navigating, the info is stored in both the journey repository and in
            // preferences under key_unfinished_info, so later readers of either place see this
            // order.
            JourneyRepository.getInstance().setUnfinishedInfo(unfinishedInfo);
            PreferencesManager.getInstance().put("key_unfinished_info",unfinishedInfo);
            view.goToJustBegunFragment(unfinishedInfo);
        } else {
            endUnfinishedOrder(unfinishedInfo);
        }
    }

    /**
     * Asks the server to close an order whose password failed the check. On success it hides
     * loading and shows the broken-bike dialog, whose button rescans. On failure the order is
     * treated as still running and the touring page opens with the same info.
     */
    private void endUnfinishedOrder(final UnfinishedInfoV2 unfinishedInfo) {
        UnLockHelper.closeOrderOnPwdError(unfinishedInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        view.dismissLoadingDialog();
                        LockUtils.showBrokenBikeDialog(view.activity(), true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                view.reScan();
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        LogUtil.error(e, "request end order if pwd error !");
                        view.showPageByJourneyStatus(JourneyConstants.JourneyStatus.TOURING, unfinishedInfo);
                    }
                });
    }

    /**
     * Hides loading first, then dispatches by error kind. Server errors wrapped in
     * UnExpectedException are routed by errorCode to a dedicated dialog, and unknown codes fall
     * through to the generic error window. A missing location permission shows the request dialog
     * and stops scanning; any other error rescans and toasts a message built from the throwable.
     */
    private void handleUnlockError(Throwable e, final String tag, final String digits, final int type) {
        view.dismissLoadingDialog();
        if (e instanceof UnExpectedException) {
            BaseResponse data = ((UnExpectedException) e).getResult();
            int errorCode = data.errorCode;
            if (errorCode == 30005) {
                // Code 30005 shows no error; it fetches the current journey and opens the page
                // that matches its status.
                requestUnfinishedJourney();
            } else if (errorCode == 40014) {
                LockUtils.showBrokenBikeDialogWithInfo(view.activity(), data.values,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                // The confirm button resends the same unlock with request position
                                // 1, and the other button only rescans.
                                retryUnlock(tag, digits, 1, type);
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                view.reScan();
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
            } else if (errorCode == 19018) {
                view.showShareForFreeBike(data, new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogFragment dialog) {
                        // Most code-specific dialogs rescan on dismiss only while the static
                        // MultiScanFragment.isRescan flag is set.
                        if (MultiScanFragment.isRescan) view.reScan();
                    }
                });

            } else if (errorCode == 19019) {
                view.showFreeBikeUseUp(data, new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogFragment dialog) {
                        if (MultiScanFragment.isRescan) view.reScan();
                    }
                });

            } else if (errorCode == 40020) {
                view.showCarViewDialog(data);
            } else if (errorCode == 40022) {
                view.showShareToRide(data, new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogFragment dialog) {
                        if (MultiScanFragment.isRescan) view.reScan();
                    }
                });

            } else if (errorCode == 40023) {
                view.showChangeOtherBike(data, new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogFragment dialog) {
                        if (MultiScanFragment.isRescan) view.reScan();
                    }
                });
            } else if (errorCode == 40024) {
                view.showNoDepositCanNotRide(data, new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogFragment dialog) {
                        if (MultiScanFragment.isRescan) view.reScan();
                    }
                });
            } else if (errorCode == 190029 || errorCode == 190028 || errorCode == 190030) {
                view.showSilenceDialog(data, new IUseCarFragment.ContinueRideListener() {
                    @Override
                    public void onContinueRide() {
                        retryUnlock(tag, digits, 2, type);
                    }
                },new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogFragment dialog) {
                            view.reScan();
                    }
                });
            } else {
                view.showErrorWindow(data.errorCode, data.msg);
            }
        } else if (e instanceof NoLocationPermissionException) {
            RequestLocateDialog.getInstance().showRequestLocateDialog(view.activity(), view.activity().getSupportFragmentManager(), null, true);
            view.dismissLoadingDialog();
            view.stopScanQrCode();
        } else {
            view.reScan();
            view.showToast(ErrorMessageFactory.create(e));
        }
    }

    //拉取当前行程，并按行程状态展示页面
    private void requestUnfinishedJourney() {
        // Fetches the journey with the current time and 0 as arguments. A failure toasts and
        // rescans instead of opening any page.
        JourneyRepository.getInstance().fetchJourney(System.currentTimeMillis(), 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent()).subscribe(new CommonSingleObserver<UnfinishedInfoV2>() {
            @Override
            public void onSuccess(UnfinishedInfoV2 unfinishedInfo) {
                super.onSuccess(unfinishedInfo);
                // The 30005 value is passed along, but showJourneyStatus picks the page only from
                // the fetched journey.
                showJourneyStatus(30005, unfinishedInfo);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.showToast(ErrorMessageFactory.create(e));
                view.reScan();
            }
        });
    }

    /**
     * Shows loading again, since handleUnlockError hid it, and then resends the unlock with the
     * new request position.
     */
    private void retryUnlock(String tag, String digits, int requestPosition, int type) {
        view.showLoadingDialog();
        unlockCar(tag, digits, requestPosition, type);
    }

    /**
     * OrderUtils resolves the status from the journey and the view opens the matching page; the
     * errorCode argument is not read.
     */
    private void showJourneyStatus(int errorCode, UnfinishedInfoV2 unfinishedInfo) {
        JourneyConstants.JourneyStatus journeyStatus = OrderUtils.resolveJourneyStatus(unfinishedInfo);
        view.showPageByJourneyStatus(journeyStatus, unfinishedInfo);
    }

    /**
     * 延时打开闪光灯
     *
     * @param isLighting 开启状态
     */
    @Override
    public void setTorchEnabled(boolean isLighting) {
        // Only switching on is delayed: the timer fires once after torchDelayMillis (1000 ms) on
        // the main thread and opens the torch. Passing false does nothing here.
        if (isLighting) {
            Observable.timer(torchDelayMillis, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(@NonNull Long tick) throws Exception {
                            view.openTorch();
                        }
                    });
        }
    }

    @Override
    public void stopScan() {
        // Clears the check-later flag, then runs the pre-check chain: read today's show count from
        // preferences, send it with the cached position to preCheckAuth, and show the returned
        // pages in a dialog when there are any.
        OfoCommonStorage.getInstance().putBoolean("KEY_CHECK_AUTH_LATER", false);
        Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                HashMap<String, Long> showMapInfo = PreferencesManager.getInstance().getObject(preCheckDialogKey, new TypeToken<HashMap<String, Long>>(){});
                // A missing record counts as zero shows.
                if(showMapInfo == null){
                    return 0L;
                }
                long lastTime = showMapInfo.get(showDateKey);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Moves the calendar to the start of today by zeroing hour, minute and second. If
                // the dialog was last shown at 09:00 today with count 2, the stored 2 is returned.
                // If it was last shown yesterday, the record is cleared and 0 is returned, so the
                // count restarts each day.
                calendar.set(Calendar.HOUR_OF_DAY,0);
                calendar.set(Calendar.MINUTE,0);
                calendar.set(Calendar.SECOND,0);
                long todayZeroDate = calendar.getTimeInMillis();
                if(lastTime > todayZeroDate && lastTime < System.currentTimeMillis()){
                    return showMapInfo.get(showCountKey);
                }else{
                    PreferencesManager.getInstance().put(preCheckDialogKey, null);
                    return 0L;
                }
            }
        }).onErrorReturn(new Function<Throwable, Long>() {
            @Override
            public Long apply(Throwable throwable) throws Exception {
                return 0L;
            }
        }).flatMap(new Function<Long, Single<BaseResponse<PreCheckResult>>>() {
            @Override
            public Single<BaseResponse<PreCheckResult>> apply(Long showCount) throws Exception {
                // Uses the last cached position and sends latitude and longitude as strings
                // together with the count.
                CommonPosition position = LocationCache.getInstance().getPosition();
                String lat = String.valueOf(position.getLatitude());
                String lon = String.valueOf(position.getLongitude());
                return OfoHttpService.getOrderApi().preCheckAuth(lat, lon, showCount);
            }
        }).subscribeOn(Schedulers.io()).compose(new SingleRequestTransform<PreCheckResult>())
                .filter(new Predicate<PreCheckResult>() {
                    @Override
                    public boolean test(PreCheckResult preCheckResult) throws Exception {
                        // An empty page list turns the Single into an empty Maybe, so neither the
                        // counter nor the dialog is touched.
                        return !ListUtils.isEmpty(preCheckResult.pages);
                    }
                }).doOnSuccess(new Consumer<PreCheckResult>() {
            @Override
            public void accept(PreCheckResult preCheckResult) throws Exception {
                // The counter is raised only when there is something to show: a new record starts
                // at 1, otherwise 2 becomes 3. The date is set to now so that a later stopScan on
                // the same day reads the count back.
                HashMap<String,Long> showMapInfo = PreferencesManager.getInstance().getObject(preCheckDialogKey, new TypeToken<HashMap<String, Long>>(){});
                if(showMapInfo == null){
                    showMapInfo = new HashMap<>();
                    showMapInfo.put(showCountKey,1L);
                }else{
                    long count = showMapInfo.get(showCountKey);
                    showMapInfo.put(showCountKey,count+1);
                }
                showMapInfo.put(showDateKey,System.currentTimeMillis());
                PreferencesManager.getInstance().put(preCheckDialogKey,showMapInfo);
            }
        }).observeOn(AndroidSchedulers.mainThread()).compose(view.getDestroyEvent()).subscribe(new CommonMayBeObserver<PreCheckResult>() {
            @Override
            public void onSuccess(PreCheckResult preCheckResult) {
                super.onSuccess(preCheckResult);
                view.showPreCheckDialog(preCheckResult.pages);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof UnExpectedException) {
                    BaseResponse data = ((UnExpectedException) e).getResult();
                    // Code 30003 carries a PreCheckResult in its values. When that result has a
                    // url, the web page opens, and if the router reports the page as lost the scan
                    // activity finishes. Other server codes show the error window, and errors that
                    // are not server errors reach only the base observer.
                    if (data != null && data.errorCode == 30003) {
                        PreCheckResult preCheckResult = (PreCheckResult) data.getValues();
                        if(preCheckResult != null && !TextUtils.isEmpty(preCheckResult.url)){
                            OfoRouter.getInstance().route("common-web")
                                    .withString("url", preCheckResult.url)
                                    .navigate(view.activity(),new OnRouteCallback(){
                                        @Override
                                        public void onFound(PageContainer container) {

                                        }

                                        @Override
                                        public void onArrival(PageContainer container) {

                                        }

                                        @Override
                                        public void onLost(PageContainer container) {
                                            if(view != null && view.activity() != null && !view.activity().isFinishing())
                                                view.activity().finish();
                                        }

                                        @Override
                                        public void onInterrupt(PageContainer container) {

                                        }
                                    });
                        }
                    } else if (data != null) {
                        view.showErrorWindow(data.errorCode, data.msg);
                    }
                }
            }
        });
    }

    @Override
    public void onCodeScanned(String digits) {
        // Text accepted by LocalLifeUtils.isLocalLife hides the not-related view; anything else
        // shows the tip to scan the bike code.
        if (LocalLifeUtils.isLocalLife(digits)) {
            view.hideNotRelateWithFoodCardsView();
        } else {
            view.showScanCarQRCodeTips();
        }
    }

    @Override
    public void startScan() {
        // Reports the cached position to reportPricingCount as floats. The success handler only
        // defers to the base observer, so the answer never reaches the screen.
        CommonPosition commonPosition = LocationCache.getInstance().getPosition();
        float lat = commonPosition.getLatitude();
        float lng = commonPosition.getLongitude();
        OfoHttpService.getOrderApi()
                .reportPricingCount(lat,lng)
                .subscribeOn(Schedulers.io())
                .compose(new SingleRequestTransform<>())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<Object>(){
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                    }
                });


    }
}
