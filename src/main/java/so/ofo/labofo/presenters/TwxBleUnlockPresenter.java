/*
 * Drives an unlock and ride screen around one unfinished order. It streams order info from the
 * repository into the view and runs a per-second repair countdown. Bluetooth lock results,
 * received as a java.util.Observer, are passed on to the view. startOrder, endOrder and
 * submitOrder send order updates to the server and then refetch the order info. unfinishedInfo is
 * shared state that handleInfo and the success callbacks replace. The Rx chains deliver on the
 * main thread and are bound to the view's lifecycle. bindBle must be called before update can
 * receive any lock results.
 */
package so.ofo.labofo.presenters;

import android.os.Build;

import com.zenvevel.pandora.analytics.EventTracker;
import com.zenvevel.pandora.network.exception.ErrorParser;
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

import so.ofo.bluetooth.BleLockClient;
import so.ofo.bluetooth.ResultBean;
import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.contract.unlock.TwxBleUnlockContract;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.network.api.ApiClient;
import so.ofo.labofo.repository.JourneyRepository;
import so.ofo.labofo.repository.impl.OrderRepository;
import so.ofo.labofo.utils.helpers.JourneyUtils;
import so.ofo.labofo.utils.helpers.OrderTimeUtils;

public class TwxBleUnlockPresenter implements Observer, TwxBleUnlockContract.Presenter {

    TwxBleUnlockContract.View view;
    JourneyRepository repository;
    /**
     * Each observer is kept so that a new subscription can dispose the previous one first.
     */
    private CommonFlowableObserver<Long> repairTimeObserver;
    private CommonFlowableObserver<Long> unlockObserver;
    private CommonFlowableObserver<UnfinishedInfoV2> infoObserver;
    /**
     * Latest known order, replaced by each successful fetch or update. It is read by the
     * countdown, endOrder and submitOrder.
     */
    UnfinishedInfoV2 unfinishedInfo;
    private int bleStatus;

    public TwxBleUnlockPresenter(TwxBleUnlockContract.View view, JourneyRepository repository, UnfinishedInfoV2 unfinishedInfo) {
        this.view = view;
        this.repository = repository;
        bleStatus = 1;
        this.unfinishedInfo = unfinishedInfo;
    }

    @Override
    public void loadUnfinishedInfo() {
        // Disposing the old stream keeps a single subscription feeding handleInfo when this method
        // is called again.
        if (infoObserver != null && !infoObserver.isDisposed()) {
            infoObserver.dispose();
        }
        repository.observeUnfinishedInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(view.bindToLifecycle())
                .subscribe(infoObserver = new CommonFlowableObserver<UnfinishedInfoV2>() {
                    @Override
                    public void onNext(UnfinishedInfoV2 info) {
                        super.onNext(info);
                        handleInfo(info);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // NoOrderException means no active order, so the view shows the
                        // about-to-begin state with null info.
                        if (t instanceof NoOrderException) {
                            view.showJourneyStatus(JourneyConstants.JourneyStatus.ABOUT_BEGIN, null);
                        }
                    }
                });
    }

    @Override
    public UnfinishedInfoV2 getUnfinishedInfo() {
        return unfinishedInfo;
    }

    @Override
    public void bindBle() {
        // The Bluetooth LE APIs require API level 18.
        if (Build.VERSION.SDK_INT >= 18) {
            // Registers this presenter, so lock results arrive in update.
            BleLockClient
                    .getInstance(OfoApp.getAppContext())
                    .register(TwxBleUnlockPresenter.this);
        }
    }

    @Override
    public void startUnlock() {
        // Requires unfinishedInfo, its lock and the lock's info to be non-null; a null anywhere in
        // that chain throws NullPointerException.
        final String mac = unfinishedInfo.lock.info.mac;
        final String token = unfinishedInfo.lock.info.token;
        final String cryptKey = unfinishedInfo.lock.info.cryptKey;
        final int lockType = unfinishedInfo.lock.type;
        final String orderNum = unfinishedInfo.ordernum;
        if (Build.VERSION.SDK_INT >= 18) {
        }
        view.showUnlockStep(0);
    }

    private void handleInfo(UnfinishedInfoV2 info) {
        // Stored before the countdown starts so that onRepairTimeUp and RepairTimeObserver see the
        // new order.
        unfinishedInfo = info;
        view.showJourneyStatus(JourneyUtils.getJourneyStatus(info), info);
        handleCountdown(OrderTimeUtils.getRemainingSeconds(info));
    }

    private void handleCountdown(int seconds) {
        // Zero or negative remaining time reports time up at once, without starting a countdown.
        if (seconds <= 0) {
            view.onRepairTimeUp(unfinishedInfo);
        } else {
            startCountdown(seconds);
        }
    }

    private void startCountdown(final int seconds) {
        // Disposing the previous countdown stops two timers from updating the view together.
        if (repairTimeObserver != null && !repairTimeObserver.isDisposed()) {
            repairTimeObserver.dispose();
        }
        repairTimeObserver = new RepairTimeObserver();
        // counts down from seconds to 0, one tick per second
        io.reactivex.Flowable
                .intervalRange(0L, seconds + 1, 0L, 1L, TimeUnit.SECONDS)
                .map(new io.reactivex.functions.Function<Long, Long>() {
                    @Override
                    public Long apply(@io.reactivex.annotations.NonNull Long integer) throws Exception {
                        // intervalRange emits seconds+1 values starting at 0, with no initial
                        // delay. For seconds = 3 it emits 0,1,2,3, which map to 3,2,1,0, so the
                        // final tick reaches 0 and triggers time up.
                        return (long) seconds - integer;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(view.bindToLifecycle())
                .subscribe(repairTimeObserver);
    }

    @Override
    public void onRideStateChanged() {
        if (JourneyUtils.isInputNumberMode(unfinishedInfo)) {
            view.showInputNumber();
            EventTracker.trackClick(R.string._click_event_red_packet_168, "inputnumber");
        } else {
            view.hideInputNumber();
        }
        view.updateInfo(unfinishedInfo);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Assumes the notifier passes a ResultBean; anything else throws ClassCastException. This
        // runs on whichever thread calls notifyObservers.
        ResultBean resultBean = (ResultBean) arg;
        view.onBleResult(resultBean);
    }

    @Override
    public void startOrder(String capitalCardOrderNum, long openTime) {
        // Sends type 5, action 1, closeway 2 and the current clock time.
        Single<UnfinishedInfoV2> type = requestUpdateOrder(capitalCardOrderNum, 5, 1, 2, System.currentTimeMillis());
        type.subscribe(new CommonSingleObserver<UnfinishedInfoV2>() {
            @Override
            public void onSuccess(UnfinishedInfoV2 unfinishedInfoV2) {
                super.onSuccess(unfinishedInfoV2);
                handleInfo(unfinishedInfoV2);
                // handleInfo applies the refetched order at once, and loadUnfinishedInfo then
                // restarts the repository stream.
                loadUnfinishedInfo();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (t instanceof NoOrderException) {
                    view.showJourneyStatus(JourneyConstants.JourneyStatus.ABOUT_BEGIN, null);
                }
            }
        });
    }

    private void handleAndReload(int seconds) {
        handleCountdown(seconds);
        loadUnfinishedInfo();
    }

    @Override
    public void endOrder(String capitalCardOrderNum, long closeTime) {
        int type;
        // Falls back to type 5 when no order is known. A non-null order whose lock is null throws
        // here.
        if (unfinishedInfo != null) {
            type = unfinishedInfo.lock.type;
        } else {
            type = 5;
        }
        // Action -1 with the caller's closeTime, unlike startOrder's action 1 and current time.
        Single<UnfinishedInfoV2> type1 = requestUpdateOrder(capitalCardOrderNum, type, -1, 2, closeTime);
        type1.subscribe(new CommonSingleObserver<UnfinishedInfoV2>() {
            @Override
            public void onSuccess(UnfinishedInfoV2 unfinishedInfoV2) {
                unfinishedInfo = unfinishedInfoV2;
                view.onOrderEnded();
                view.dismissDialog();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (t instanceof NoOrderException) {
                    view.showJourneyStatus(JourneyConstants.JourneyStatus.ABOUT_BEGIN, null);
                } else {
                    // For any other error, the view is told the end failed and is shown the parsed
                    // message.
                    view.onEndOrderFailed();
                    view.showError(ErrorParser.parse(t));
                }
            }
        });
    }

    @Override
    public void submitOrder() {
        // Does nothing when no order is known, so no loading indicator appears.
        if (unfinishedInfo != null) {
            view.showLoading();
            OrderRepository.getInstance()
                    .updateOrder(unfinishedInfo, 1)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(view.bindToLifecycle())
                    .doFinally(new io.reactivex.functions.Action() {
                        @Override
                        public void run() throws Exception {
                            view.hideLoading();
                        }
                    })
                    .subscribe(new CommonSingleObserver<UnfinishedInfoV2>() {
                        @Override
                        public void onSuccess(UnfinishedInfoV2 unfinishedInfoV2) {
                            super.onSuccess(unfinishedInfoV2);
                            // The Bluetooth client is released once the server accepts the submit.
                            if (Build.VERSION.SDK_INT >= 18) {
                                BleLockClient.getInstance(view.getContext()).release();
                            }

                            view.dismissDialog();
                            unfinishedInfo = unfinishedInfoV2;
                            JourneyConstants.JourneyStatus status = JourneyUtils.getJourneyStatus(unfinishedInfo);
                            view.showJourneyStatus(status, unfinishedInfo);

                            // The new order is saved to the repository after the view has been
                            // updated.
                            repository.saveUnfinishedInfo(unfinishedInfoV2);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            view.dismissDialog();
                            if (t instanceof NoOrderException) {
                                view.showJourneyStatus(JourneyConstants.JourneyStatus.ABOUT_BEGIN, null);
                            } else {
                                view.showError(ErrorParser.parse(t));
                            }
                        }
                    });
        }
    }

    private Single<UnfinishedInfoV2> requestUpdateOrder(String ordernum, int type, int action, int closeway, long time) {
        return ApiClient.getService()
                .updateOrderInfo(ordernum, type, action, closeway, time)
                .retry(new io.reactivex.functions.BiPredicate<Integer, Throwable>() {
                    @Override
                    public boolean test(@io.reactivex.annotations.NonNull Integer integer, @io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        if (throwable instanceof NetworkConnectionException && integer < 3) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new io.reactivex.functions.Function<BaseResponse<Response.updateOrderInfo>, io.reactivex.SingleSource<UnfinishedInfoV2>>() {
                    @Override
                    public io.reactivex.SingleSource<UnfinishedInfoV2> apply(@io.reactivex.annotations.NonNull BaseResponse<Response.updateOrderInfo> updateOrderInfoBaseResponse) throws Exception {
                        // The update response body is discarded; the result is a fresh fetch of
                        // the unfinished order, using the current time and argument 1.
                        return repository.fetchUnfinishedInfo(System.currentTimeMillis(), 1);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(view.bindToLifecycle());
    }

    /**
     * Handles each countdown tick: a value of zero or less reports time up with the current order;
     * any other value shows the countdown with that many seconds.
     */
    private class RepairTimeObserver extends CommonFlowableObserver<Long> {

        @Override
        public void onNext(Long seconds) {
            super.onNext(seconds);
            if (seconds <= 0) {
                view.onRepairTimeUp(unfinishedInfo);
            } else {
                view.showRepairCountdown();
                view.updateRepairTime(seconds.intValue());
            }
        }
    }
}
