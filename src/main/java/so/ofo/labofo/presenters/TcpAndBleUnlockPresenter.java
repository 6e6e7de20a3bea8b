/*
 * Runs an unlock flow that can go through a TCP order update or a Bluetooth LE unlock, and maps
 * each info to view states the same way a scan unlock does. fetchUnfinishedInfo keeps its observer
 * in infoObserver, so handleInfo can stop the stream once the lock reports closed. updateOrder and
 * refreshOrder post changes to the server and feed the result back through handleInfo or the view.
 * The presenter registers itself as a java.util.Observer on BleManager and forwards each BLE
 * result to the view, so registerBleObserver should come before startBleUnlock, and onDestroy
 * unregisters it. updateOrder and startBleUnlock read the shared unfinishedInfo, so a fetch must
 * have filled it first.
 */
package so.ofo.labofo.presenters;

import android.os.Build;

import com.zenvevel.pandora.network.exception.ErrorMessageHelper;
import so.ofo.labofo.exceptions.NetworkConnectionException;
import so.ofo.labofo.exceptions.NoOrderException;
import com.zenvevel.pandora.network.model.BaseResponse;
import so.ofo.labofo.rxandroid.CommonFlowableObserver;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import so.ofo.bluetooth.BleManager;
import so.ofo.bluetooth.LockParams;
import so.ofo.bluetooth.ResultBean;
import so.ofo.labofo.OfoApp;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.contract.unlock.TcpAndBleUnlockContract;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.network.api.ApiClient;
import so.ofo.labofo.repository.UnfinishedInfoRepository;
import so.ofo.labofo.repository.order.OrderRepository;
import so.ofo.labofo.utils.model.UnlockSettings;
import so.ofo.labofo.utils.order.RepairTimeHelper;
import so.ofo.labofo.utils.order.UnfinishedInfoHelper;

public class TcpAndBleUnlockPresenter implements Observer, TcpAndBleUnlockContract.Presenter {

    private TcpAndBleUnlockContract.View view;
    private UnfinishedInfoRepository repository;
    /**
     * Latest info from any source. updateOrder, refreshOrder, startBleUnlock and the countdown's
     * final tick all read it.
     */
    private UnfinishedInfoV2 unfinishedInfo;
    private boolean firstScan;
    private boolean isRegistered = false;


    /**
     * Kept so handleInfo can unsubscribe from the info stream once the lock is closed. Each fetch
     * replaces it.
     */
    private CommonFlowableObserver<UnfinishedInfoV2> infoObserver;
    private CommonFlowableObserver<Long> repairObserver;

    private int retryCount;

    public TcpAndBleUnlockPresenter(TcpAndBleUnlockContract.View view, UnfinishedInfoRepository repository) {
        this.view = view;
        this.repository = repository;
        retryCount = 1;
        firstScan = true;
    }

    @Override
    public void fetchUnfinishedInfo() {
        infoObserver = new CommonFlowableObserver<UnfinishedInfoV2>() {
            @Override
            public void onNext(UnfinishedInfoV2 unfinishedInfoV2) {
                super.onNext(unfinishedInfoV2);
                handleInfo(unfinishedInfoV2);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (t instanceof NoOrderException) {
                    view.onUnlockFailed();
                } else {
                    view.showLoadError();
                }
            }
        };
        repository.getUnfinishedInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(view.bindToLifecycle())
                .subscribe(infoObserver);
    }

    @Override
    public void updateOrder(final String orderNo, long mac, int oValue, final int reason) {
        // Needs stored info with a lock, because the lock type is read from it.
        requestUpdateOrder(orderNo, unfinishedInfo.lock.type, oValue, reason, System.currentTimeMillis())
                .subscribe(new CommonSingleObserver<UnfinishedInfoV2>() {
                    @Override
                    public void onSuccess(UnfinishedInfoV2 unfinishedInfoV2) {
                        super.onSuccess(unfinishedInfoV2);
                        // The reloaded info is handled at once, then a new fetch resubscribes so
                        // later state changes keep arriving.
                        handleInfo(unfinishedInfoV2);
                        fetchUnfinishedInfo();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (t instanceof NoOrderException) {
                            // No order after the update sends the journey back to the
                            // about-to-begin state with no info.
                            view.onJourneyStatusChanged(JourneyConstants.JourneyStatus.ABOUT_BEGIN, null);
                        } else {
                            // Other errors fall back to fetching the current info again.
                            fetchUnfinishedInfo();
                        }
                    }
                });
    }

    @Override
    public void refreshOrder() {
        // Without stored info there is nothing to refresh, so the call does nothing.
        if (unfinishedInfo != null) {
            view.showRefreshing();
            OrderRepository.getInstance().refreshOrder(unfinishedInfo, 1)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(view.bindToLifecycle())
                    .doFinally(new io.reactivex.functions.Action() {
                        @Override
                        public void run() throws Exception {
                            view.hideRefreshing();
                        }
                    }).subscribe(new CommonSingleObserver<UnfinishedInfoV2>() {
                @Override
                public void onSuccess(UnfinishedInfoV2 unfinishedInfoV2) {
                    super.onSuccess(unfinishedInfoV2);
                    view.onRefreshFinished();
                    // The fresh info replaces the stored one before its journey status is derived.
                    // It is then saved to the repository for later reads.
                    unfinishedInfo = unfinishedInfoV2;
                    JourneyConstants.JourneyStatus status = UnfinishedInfoHelper.getJourneyStatus(unfinishedInfo);
                    view.onJourneyStatusChanged(status, unfinishedInfo);
                    repository.saveUnfinishedInfo(unfinishedInfoV2);
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    if (t instanceof NoOrderException) {
                        view.onRefreshFinished();
                        view.onJourneyStatusChanged(JourneyConstants.JourneyStatus.ABOUT_BEGIN, null);
                    } else {
                        // Other errors only show a message and leave the stored info unchanged.
                        view.showError(ErrorMessageHelper.getMessage(t));
                    }
                }
            });
        }
    }

    @Override
    public UnfinishedInfoV2 getUnfinishedInfo() {
        return unfinishedInfo;
    }

    @Override
    public void registerBleObserver() {
        // BleManager is only used from API 18 (JELLY_BEAN_MR2) on, the level where Android's
        // Bluetooth LE APIs start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BleManager.getInstance(OfoApp.getAppContext()).registerObserver(this);
        }
    }

    @Override
    public void startBleUnlock() {
        // Without a lock token no BLE unlock can be built, so the unlock fails at once.
        if ((unfinishedInfo.lock == null
                || unfinishedInfo.lock.info == null
                || unfinishedInfo.lock.info.token == null)) {
            view.onUnlockFailed();
            return;
        }
        String mac = unfinishedInfo.lock.info.mac;
        String token = unfinishedInfo.lock.info.token;
        String cryptKey = unfinishedInfo.lock.info.cryptKey;
        String version = unfinishedInfo.lock.info.version;
        // Colons are stripped from the MAC before it goes into LockParams, e.g. AA:BB:CC becomes
        // AABBCC.
        String newMac = mac.replace(":", "");
        int type = unfinishedInfo.lock.type.intValue();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            LockParams lockBean = new LockParams();
            lockBean.setVersion(version);
            lockBean.setMac(newMac);
            lockBean.setToken(token);
            lockBean.setCryptKey(cryptKey);
            lockBean.setType(type);
            // The result comes back asynchronously through update(), not from this call.
            BleManager.getInstance(OfoApp.getAppContext()).getModule().unlockOrder(lockBean.toOrder());
        }
        // Progress resets to 0 on every path past the token check. This includes devices below API
        // 18, where no command is sent.
        view.setProgress(0);
    }

    private boolean handleInfo(UnfinishedInfoV2 info) {
        unfinishedInfo = info;
        if (UnfinishedInfoHelper.isInputNumberEnabled(info)) {
            view.showInputNumber();
        } else {
            view.hideInputNumber();
        }
        if (UnfinishedInfoHelper.isLockClosed(info)) {
            // A closed lock is final, so the info stream is stopped and no later emissions reach
            // handleInfo.
            infoObserver.unsubscribe();
            view.showLockClosed();
        } else if (UnfinishedInfoHelper.isRiding(info)) {
            view.showRiding(info);
        } else {
            if (UnfinishedInfoHelper.isScanSucceeded(info)) {
                if (!firstScan) {
                    firstScan = false;
                }
                if (UnlockSettings.shouldSkipRepairTime()) {
                    view.goToJourney(unfinishedInfo);
                    return true;
                }
                view.showRepairTime();
                int time = RepairTimeHelper.getRepairSeconds(info);
                if (time <= 0) {
                    view.goToJourney(info);
                    return true;
                }
                startRepairCountdown(time);
                return true;
            }
            // Info that is neither scan-succeeded nor unlocking counts as a failed unlock.
            // Still-unlocking info returns false.
            if (!UnfinishedInfoHelper.isUnlocking(info)) {
                view.onUnlockFailed();
            } else {
                return false;
            }
        }
        return true;
    }

    private void startRepairCountdown(int time) {
        // Disposes any running countdown, so repeated scan-succeeded infos never drive the view
        // with two timers.
        stopRepairCountdown();
        repairObserver = new RepairTimeObserver();
        // Emits the remaining seconds, the first value at once and then one per second: time 2
        // gives 2, 1, 0.
        io.reactivex.Flowable.intervalRange(0L, time + 1, 0L, 1L, TimeUnit.SECONDS)
                .map(new io.reactivex.functions.Function<Long, Long>() {
                    @Override
                    public Long apply(@io.reactivex.annotations.NonNull Long aLong) throws Exception {
                        return (long) time - aLong;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(view.bindToLifecycle())
                .subscribe(repairObserver);
    }

    private void stopRepairCountdown() {
        if (repairObserver != null && !repairObserver.isDisposed()) {
            repairObserver.dispose();
        }
    }

    @Override
    public void onDestroy() {
        stopRepairCountdown();
        // Unregistering stops BLE results from reaching this presenter and its view.
        BleManager.getInstance(OfoApp.getAppContext()).unregisterObserver(this);
    }

    @Override
    public void update(Observable observable, Object o) {
        // BleManager is expected to notify with a ResultBean; any other argument type throws
        // ClassCastException here.
        view.onBleResult((ResultBean) o);
    }

    //倒计时的订阅类
    private class RepairTimeObserver extends CommonFlowableObserver<Long> {
        @Override
        public void onNext(Long aLong) {
            super.onNext(aLong);
            // At zero the journey opens with the stored info and the countdown observer is
            // disposed.
            if (aLong <= 0) {
                view.goToJourney(unfinishedInfo);
                stopRepairCountdown();
            } else {
                view.onRepairTimeTick();
                view.updateRepairTime(aLong.intValue());
            }
        }
    }

    /**
     * Builds an update-then-reload Single. The request runs on the IO scheduler, and results
     * arrive on the main thread bound to the view lifecycle.
     */
    private Single<UnfinishedInfoV2> requestUpdateOrder(String orderNo, int mac, int value, int reason, long time) {
        return
                ApiClient.getService()
                        .updateOrderInfo(orderNo, mac, value, reason, time)
                        .retry(new io.reactivex.functions.BiPredicate<Integer, Throwable>() {
                            @Override
                            public boolean test(@io.reactivex.annotations.NonNull Integer integer, @io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                // RxJava passes a retry count starting at 1, so network connection
                                // failures are retried at most twice (three attempts in all).
                                // Other errors go straight to onError.
                                return (throwable instanceof NetworkConnectionException) && integer < 3;
                            }
                        })
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .flatMap(new io.reactivex.functions.Function<BaseResponse<Response.updateOrderInfo>, io.reactivex.SingleSource<UnfinishedInfoV2>>() {
                            @Override
                            public io.reactivex.SingleSource<UnfinishedInfoV2> apply(@io.reactivex.annotations.NonNull BaseResponse<Response.updateOrderInfo> updateOrderInfoBaseResponse) throws Exception {
                                // The update response body is ignored. Success only triggers a
                                // fresh load of the unfinished info, which becomes the Single's
                                // result.
                                return repository.loadUnfinishedInfo(System.currentTimeMillis(), 1);
                            }
                        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).compose(view.bindToLifecycle());
    }

}
