/*
 * Drives a Bluetooth unlock screen for an unfinished order. It loads order data from the
 * repository, pushes it to the view and runs a repair countdown built from the remaining seconds.
 * Connect and unlock calls go to the BluetoothLockManager singleton with this presenter as its
 * java.util Observer, so lock results come back through update and are passed to the view.
 * syncOrder and finishSync post an order update and then reload the order; endOrder2 gets a
 * location, signs the order number and ends the order. The shared info field is replaced on
 * successful loads and is read by unlockLock, the countdown and endOrder2.
 */
package so.ofo.labofo.presenters;

import android.os.Build;

import io.reactivex.SingleSource;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import so.ofo.bluetooth.BluetoothLockManager;
import so.ofo.bluetooth.ResultBean;
import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.BaseResponse;
import so.ofo.labofo.adt.UnfinishedInfo_v2;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.contract.unlock.bluetooth.UnlockContract;
import so.ofo.labofo.contract.unlock.bluetooth.UnlockView;
import so.ofo.labofo.exceptions.ExceptionMessages;
import so.ofo.labofo.exceptions.NetworkConnectionException;
import so.ofo.labofo.exceptions.NoOrderException;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.neogeo.OrderSigner;
import so.ofo.labofo.network.api.ApiClient;
import so.ofo.labofo.repository.OrderRepository;
import so.ofo.labofo.rxandroid.CommonFlowableObserver;
import so.ofo.labofo.rxandroid.CommonSingleObserver;
import so.ofo.labofo.rxandroid.ResponseTransformer;
import so.ofo.labofo.utils.inner.LocationUtils;
import so.ofo.labofo.utils.inner.OrderStates;
import so.ofo.labofo.utils.inner.RepairTimeUtils;
import so.ofo.labofo.utils.statistics.StatisticsUtils;
import so.ofo.mapofo.location.OfoLocation;

public class BlueToothUnlockPresenter implements Observer, UnlockContract {
    OrderRepository repository;
    UnlockView view;
    /**
     * Current order snapshot. It starts as the constructor argument and is overwritten by
     * applyInfo and finishSync. unlockLock reads info.lock.info directly, so it must already hold
     * lock data when an unlock is requested.
     */
    UnfinishedInfo_v2 info;
    private int stage;
    /**
     * Subscriber of the running countdown, kept so that a new countdown can dispose the old one
     * and two timers never tick at once.
     */
    private CommonFlowableObserver<Long> timeObserver;

    public BlueToothUnlockPresenter(UnlockView view, OrderRepository repository, UnfinishedInfo_v2 info) {
        this.view = view;
        this.repository = repository;
        stage = 1;
        this.info = info;
    }

    /**
     * Subscribes to the repository's unfinished-order stream on the io scheduler and hands each
     * item to applyInfo on the main thread. The subscription is bound to the view lifecycle, so it
     * stops when the view is torn down. A NoOrderException means there is no open order, so the
     * view is sent to ABOUT_BEGIN.
     */
    public void fetchUnfinishedOrder() {
        repository.getUnfinishedInfo().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(view.bindToLifecycle())
                .subscribe(new CommonFlowableObserver<UnfinishedInfo_v2>() {
                    public void handleInfo(UnfinishedInfo_v2 info) {
                        // Lets the base observer handle the item before the presenter state and
                        // the view are updated.
                        super.onNext(info);
                        applyInfo(info);
                    }

                    @Override
                    public void onNext(UnfinishedInfo_v2 unfinishedInfo_v2) {
                        handleInfo(unfinishedInfo_v2);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e instanceof NoOrderException) {
                            view.navigateTo(JourneyConstants.JourneyStatus.ABOUT_BEGIN, null);
                        }
                    }
                });
    }

    @Override
    public UnfinishedInfo_v2 getInfo() {
        return info;
    }

    @Override
    public void connectLock() {
        // The lock manager is used only on API 18 (JELLY_BEAN_MR2) and above, where Bluetooth LE
        // exists; on older devices this call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothLockManager.getInstance(OfoApp.getInstance()).connect(this);
        }
    }

    @Override
    public void unlockLock() {
        // Type, token and MAC come from the current info and must be set on the manager before
        // unlock is called.
        String mac = info.lock.info.mac;
        String token = info.lock.info.token;
        int type = info.lock.type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothLockManager.getInstance(OfoApp.getInstance()).setLockInfo(type, token, mac);
            BluetoothLockManager.getInstance(OfoApp.getInstance()).unlock(this);
        }
        // Runs on every SDK level, so the view shows unlock state 0 even where no unlock was
        // attempted.
        view.setUnlockState(0);
    }

    /**
     * Stores the new order and shows its lock state. It then derives the remaining repair seconds
     * and either reports time up or restarts the countdown.
     */
    private void applyInfo(UnfinishedInfo_v2 info) {
        this.info = info;
        view.showLockInfo(OrderStates.getLockState(info), info);
        int time = RepairTimeUtils.getRemainingSeconds(info);
        handleRemainingTime(time);
    }

    private void handleRemainingTime(final int seconds) {
        // Zero or negative remaining time, such as an already expired repair window, reports time
        // up at once and starts no timer.
        if (seconds <= 0) {
            view.onRepairTimeUp(info);
        } else {
            startCountdown(seconds);
        }
    }

    private void startCountdown(final int seconds) {
        // Disposes any countdown still running, so an order refresh does not leave two timers
        // updating the view.
        if (timeObserver != null && !timeObserver.isDisposed()) {
            timeObserver.dispose();
        }
        timeObserver = new RepairTimeObserver();

        // emits the remaining seconds once per second, down to 0
        io.reactivex.Flowable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS)
                .map(new io.reactivex.functions.Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        // intervalRange emits 0..seconds, the first at once and then one per
                        // second; subtracting turns these into a countdown. For example, seconds =
                        // 3 yields 3, 2, 1, 0 over three seconds, and the final 0 triggers
                        // onRepairTimeUp in RepairTimeObserver.
                        return seconds - aLong;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(view.bindToLifecycle())
                .subscribe(timeObserver);
    }

    @Override
    public void onUnlockClicked() {
        // Orders that need a typed bike number get the number-input screen and a click statistic;
        // all other orders get the default unlock UI. The order itself is shown in both cases.
        if (OrderStates.isInputNumber(info)) {
            view.showNumberInput();
            StatisticsUtils.onEvent(R.string._click_event_red_packet_168, "inputnumber");
        } else {
            view.showDefaultUnlock();
        }
        view.showOrder(info);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Receives notifications from BluetoothLockManager. The payload is cast to ResultBean, so
        // any other payload type throws ClassCastException.
        view.onBluetoothResult((ResultBean)o);

    }

    @Override
    public void syncOrder(String orderNum, long startSyncTimes) {
        // Posts action 5 with bicycleType 1 and system 2, using the current time as the sync time.
        // On success it applies the refreshed order, which may restart the countdown, and opens
        // another repository fetch through fetchUnfinishedOrder.
        updateOrder(orderNum, 5, 1, 2, System.currentTimeMillis())
                .subscribe(new CommonSingleObserver<UnfinishedInfo_v2>() {

                    @Override
                    public void onSuccess(UnfinishedInfo_v2 unfinishedInfo_v2) {
                        handleInfo(unfinishedInfo_v2);
                    }

                    public void handleInfo(UnfinishedInfo_v2 info) {
                        super.onSuccess(info);
                        applyInfo(info);
                        fetchUnfinishedOrder();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e instanceof NoOrderException) {
                            view.navigateTo(JourneyConstants.JourneyStatus.ABOUT_BEGIN, null);
                        }
                    }
                });
    }

    @Override
    public void finishSync(String orderNum, long startSyncTimes) {
        // Sends the same update as syncOrder but with bicycleType -1 and the caller's
        // startSyncTimes. Success stores the order and closes the view without calling applyInfo,
        // so no countdown starts. Errors other than NoOrderException report a failed sync with a
        // message.
        updateOrder(orderNum, 5, -1, 2, startSyncTimes)
                .subscribe(new CommonSingleObserver<UnfinishedInfo_v2>() {

                    @Override
                    public void onSuccess(UnfinishedInfo_v2 unfinishedInfo_v2) {
                        handleInfo(unfinishedInfo_v2);
                    }

                    public void handleInfo(UnfinishedInfo_v2 info) {
                        BlueToothUnlockPresenter.this.info = info;
                        view.onSyncFinished();
                        view.close();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e instanceof NoOrderException) {
                            view.navigateTo(JourneyConstants.JourneyStatus.ABOUT_BEGIN, null);
                        } else {
                            view.onSyncFailed();
                            view.showErrorMessage(ExceptionMessages.getMessage(e));
                        }
                    }
                });
    }

    @Override
    public void endOrder2() {
        // Without a loaded order nothing is shown or sent.
        if (info != null) {
            view.showLoading();
            // The location is obtained first, because the end-order request is built from its
            // latitude and longitude.
            LocationUtils.requestLocation(10)
                    .flatMap(new io.reactivex.functions.Function<OfoLocation, SingleSource<BaseResponse<Response.EndOrder_v2>>>() {
                        @Override
                        public SingleSource<BaseResponse<Response.EndOrder_v2>> apply(OfoLocation location) throws Exception {
                            String sign;
                            // If signing throws, the request is still sent, with a null sign,
                            // instead of the whole end-order chain failing.
                            try {
                                OrderSigner helper = new OrderSigner(info.ordernum);
                                sign = helper.sign();
                            } catch (Exception e) {
                                sign = null;
                            }
                            return ApiClient.getService().endOrder(info.ordernum, location.getLatitude(), location.getLongitude(), sign, 1);
                        }
                    })
                    .compose(new ResponseTransformer())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new CommonSingleObserver<Response.EndOrder_v2>() {

                        @Override
                        public void onSuccess(Response.EndOrder_v2 endOrder_v2) {
                            handleOrder(endOrder_v2);
                        }

                        public void handleOrder(Response.EndOrder_v2 order) {
                            super.onSuccess(order);
                            view.hideLoading();
                            // Passes the info held before ending; it is not refreshed from the
                            // end-order response.
                            view.navigateTo(JourneyConstants.JourneyStatus.PAY_BILL, info);
                            view.close();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            view.hideLoading();
                            view.showErrorMessage(ExceptionMessages.getMessage(e));
                        }
                    });
        }
    }

    /**
     * Builds, without subscribing, the update-then-reload Single shared by syncOrder and
     * finishSync. The retry predicate receives 1 on the first failure, so integer < 3 allows two
     * retries, three attempts in all, and only for NetworkConnectionException; any other error
     * fails at once.
     */
    private Single<UnfinishedInfo_v2> updateOrder(String ordernum, int action, int bicycleType,
                                             int system, long syncTimes) {
        return ApiClient.getService()
                .updateOrderInfo(ordernum, action, bicycleType, system, syncTimes)
                .retry(new io.reactivex.functions.BiPredicate<Integer, Throwable>() {
                    @Override
                    public boolean test(Integer integer, Throwable throwable) throws Exception {
                        return throwable instanceof NetworkConnectionException && integer < 3;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new io.reactivex.functions.Function<BaseResponse<Response.updateOrderInfo>, SingleSource<UnfinishedInfo_v2>>() {
                    @Override
                    public SingleSource<UnfinishedInfo_v2> apply(BaseResponse<Response.updateOrderInfo> updateOrderInfoBaseResponse) throws Exception {
                        // The body of the update response is ignored. A success only triggers a
                        // fresh requestUnfinishedInfo stamped with the current time.
                        return repository.requestUnfinishedInfo(System.currentTimeMillis(), 1);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(view.bindToLifecycle());
    }

    /**
     * Shows each remaining second on the main thread. The last item, 0, reports that repair time
     * is up instead of showing a countdown value.
     */
    private class RepairTimeObserver extends CommonFlowableObserver<Long> {
        @Override
        public void onNext(Long aLong) {
            onTick(aLong);
        }

        public void onTick(Long aLong) {
            super.onNext(aLong);
            int secs = aLong.intValue();
            if (secs <= 0) {
                view.onRepairTimeUp(info);
            } else {
                view.showCountdown();
                view.showRemainingSeconds(secs);
            }
        }
    }
}
