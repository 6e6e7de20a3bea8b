/*
 * Runs a Bluetooth unlock for an unfinished order and reports the outcome through the flow
 * callback. startUnlock checks platform support and whether Bluetooth is on. sendBleOrder then
 * builds an unlock order from the lock info and registers bleObserver on the shared Bluetooth
 * module. Results arrive as numbered codes in handleBleResult: code 7 refreshes the order, codes 9
 * and 22 store a reason and a signal strength, code 10 can end the flow, and code 11 either routes
 * to the pile page or submits the lock with the stored values. Tracking events serialize the
 * shared UnlockLog singleton, whose active label is set by each getIntance call.
 */
package so.ofo.labofo.presenters.unlock;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.text.TextUtils;

import so.ofo.labofo.exceptions.NetworkConnectionException;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.route.OfoRouter;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiPredicate;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import so.ofo.bluetooth.BLEModule;
import so.ofo.bluetooth.BLEOrder;
import so.ofo.bluetooth.ResultBean;
import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.LockInfo;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.constants.ResourceAB;
import so.ofo.labofo.contract.journey.UnlockingContract;
import so.ofo.labofo.fragments.journey.BlueToothOpenDialog;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.network.service.OfoHttpService;
import so.ofo.labofo.repository.JourneyDataSource;
import so.ofo.labofo.repository.impl.ConfigRepository;
import so.ofo.labofo.repository.impl.JourneyRepository;
import so.ofo.labofo.repository.impl.OrderRepository;
import so.ofo.labofo.utils.inner.LockUtils;
import so.ofo.labofo.utils.inner.OrderUtils;
import so.ofo.labofo.utils.inner.PilesUtils;

public class BLEUnlockPresenter {

    /**
     * Replaced by the returned order when the refresh or the lock submission succeeds.
     */
    private UnfinishedInfoV2 unfinishedInfo;
    private UnlockingContract.UnlockFlowCallback flowCallback;
    private UnlockingContract.View view;
    private BLEModule bleModule;
    /**
     * Copied from unfinishedInfo.lock in the constructor and not updated when unfinishedInfo is
     * replaced later.
     */
    private LockInfo lockInfo;

    /**
     * Set on result code 7 and never reset, so after that point handleBleFailure no longer ends
     * the flow.
     */
    private boolean unlocked = false;
    private JourneyDataSource journeyDataSource;
    /**
     * Filled by result code 9 and sent as the lock code in submitLock; it stays null if code 9
     * never arrived.
     */
    private String reason;
    /**
     * Filled by result code 22; it stays 0 if that code never arrived, and it keeps its previous
     * value if the code's text was not a number.
     */
    private int rssi;
    /**
     * Static and shared by all instances; it points to the same singleton that
     * UnlockLog.getIntance returns.
     */
    private static UnlockLog unlockLog;

    public BLEUnlockPresenter(UnlockingContract.View view, UnlockingContract.UnlockFlowCallback flowCallback,
                              BLEModule bleModule, UnfinishedInfoV2 unfinishedInfo) {
        this.view = view;
        this.unfinishedInfo = unfinishedInfo;
        this.lockInfo = this.unfinishedInfo.lock;
        this.flowCallback = flowCallback;
        this.bleModule = bleModule;
        // init refreshes the shared log with this order's car, order and lock details before any
        // tracking call serializes it.
        unlockLog = UnlockLog.getIntance();
        unlockLog.init(unfinishedInfo);
        journeyDataSource = JourneyRepository.getInstance();
    }

    /**
     * There are three outcomes: without Bluetooth support the flow finishes at once; with
     * Bluetooth switched off the flow either finishes or opens the Bluetooth alert page; with
     * Bluetooth on the unlock order is sent.
     */
    public void startUnlock() {
        // 开锁
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || BluetoothAdapter.getDefaultAdapter() == null) {
            // Below API 18, or on a device without Bluetooth, Bluetooth unlocking is not
            // attempted. The flow is finished at once and tracked as BLEnone.
            StatisticEvent.trackActive(R.string._vehicleflow_unlocking_BLEunlock_active_00419, UnlockLog.getIntance("BLEunlock").toString());
            // The BLEunlock event is tracked before the callback and BLEnone after it, each
            // carrying the active label set by its own getIntance call.
            flowCallback.onUnlockFinished(unfinishedInfo);
            StatisticEvent.trackActive(R.string._vehicleflow_unlocking_BLEnone_active_00421, UnlockLog.getIntance("BLEnone").toString());
        } else {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!bluetoothAdapter.isEnabled()) {
                //如果蓝牙没开启弹窗开启蓝牙
                if (!BlueToothOpenDialog.isShow()) {
                    // When the open-Bluetooth dialog is not showing, the flow finishes at once;
                    // the alert page opens only while the dialog is showing.
                    flowCallback.onUnlockFinished(unfinishedInfo);
                } else {
                    // supportPile is true when unlock type 1 appears in the lock's unlockType
                    // array, and it is passed to the alert page.
                    boolean supportPile = LockUtils.containsInt(1, lockInfo.unlockType);
                    view.openBlueAlertPage(supportPile);
                }
                // Records on the shared log that the flow stopped because Bluetooth was off; this
                // getIntance call also overwrites the log's active label with unlockcode.
                UnlockLog.getIntance("unlockcode").source = "BLEturnoff";
            } else {
                StatisticEvent.trackActive(R.string._vehicleflow_unlocking_BLEunlock_active_00419, UnlockLog.getIntance("BLEunlock").toString());
                sendBleOrder();
            }
        }
    }

    private void sendBleOrder() {
        // Any missing lock detail ends the flow instead of sending an incomplete order.
        if (lockInfo == null || lockInfo.info == null || unfinishedInfo == null || unfinishedInfo.lock == null) {
            StatisticEvent.trackActive(R.string._vehicleflow_unlocking_BLEparametererror_active_00420, UnlockLog.getIntance("BLEparametererror").toString());
            flowCallback.onUnlockFinished(unfinishedInfo);
        } else {
            String bleAddress = lockInfo.info.mac;
            String bleKey = lockInfo.info.token;
            String bleToken = lockInfo.info.cryptKey;
            int lockType = unfinishedInfo.lock.type;
            String orderInfo = unfinishedInfo.lock.info.orderInfo;
            String version = lockInfo.info.version;
            // Android 4.3 及以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                BLEOrder bleOrder = new BLEOrder();
                bleOrder.setVersion(version);
                bleOrder.setAddress(bleAddress);
                bleOrder.setKey(bleKey);
                bleOrder.setToken(bleToken);
                bleOrder.setType(lockType);
                bleOrder.setLockType(orderInfo);
                // The order goes to the module singleton obtained with the application context.
                // The observer is then added to that same instance, so later result codes arrive
                // in handleBleResult.
                BLEModule.getInstance(OfoApp.getAppContext()).unlockOrder(bleOrder);
                BLEModule.getInstance(OfoApp.getAppContext()).addObserver(bleObserver);
            }
        }
    }

    private Observer bleObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // Each notification is cast to ResultBean; any other argument type would throw
            // ClassCastException here.
            ResultBean result = (ResultBean) arg;
            handleBleResult(result);
        }
    };

    private void handleBleResult(ResultBean result) {
        // Result codes other than 7, 9, 10, 11 and 22 fall through to default and are ignored.
        switch (result.getResult()) {
            // 开锁成功
            case 7:
                StatisticEvent.trackActive(R.string._vehicleflow_unlocksucess_active_00382, "BLEunlock");
                StatisticEvent.trackActive(R.string._vehicleflow_unlocking_BLEunlocksuccess_active_00427, UnlockLog.getIntance("BLEunlocksuccess").toString());
                // Marking success before the refresh stops a later code 10 from finishing the flow
                // as a failure.
                unlocked = true;
                refreshOrderInfo(unfinishedInfo.ordernum);
                break;
            // reason
            case 9:
                reason = result.getReason();
                break;
            // 蓝牙异常
            case 10:
                String exception = result.getReason();
                // Only the three known reasons get their own tracking event; any other reason
                // skips tracking but still goes to handleBleFailure.
                if (ResultBean.ErrorReason.PARAMS_ERROR.equals(exception)) {
                    // 参数错误
                    StatisticEvent.trackActive(R.string._vehicleflow_unlocking_BLEparametererror_active_00420, UnlockLog.getIntance("BLEparametererror").toString());
                } else if (ResultBean.ErrorReason.NO_BLE_SERVICE.equals(exception)) {
                    // 无蓝牙设备
                    StatisticEvent.trackActive(R.string._vehicleflow_unlocking_BLEnone_active_00421, UnlockLog.getIntance("BLEnone").toString());
                } else if (ResultBean.ErrorReason.VERSION_NOT_SUPPORT.equals(exception)) {
                    // 蓝牙版本不够用
                    StatisticEvent.trackActive(R.string._vehicleflow_unlocking_BLEversionnone_active_00422, UnlockLog.getIntance("BLEversionnone").toString());
                }
                handleBleFailure();
                break;
            // 所有的流程结束 锁关闭了
            case 11:
                EventTrackSend.send(new EventTrack.Builder()
                        .setClassify("riding")
                        .setPage("EndOrder")
                        .setName("BLEEndOrder")
                        .setInfo(unlockLog)
                        .setType(EventTrack.EventType.ACTIVE)
                        .build());
                StatisticEvent.trackActive(R.string._vehicleflow_unlocking_BLElockclose_active_00429, UnlockLog.getIntance("BLElockclose").toString());
                // With the shop flag on, the user is routed to the pile web page with the scan URL
                // built from buildQueryParams, and the view stops the lock. Otherwise the lock is
                // submitted with the rssi from code 22 and the reason from code 9.
                if (ResourceAB.shopFlagDefault) {
                    String queryParams = buildQueryParams();
                    OfoRouter
                            .getInstance()
                            .route("ark-pile-web")
                            .withString("url", PilesUtils.buildScanUrl(1, queryParams))
                            .withString("scan_type", "1")
                            .withInt("lockStatus", 1)
                            .navigate();
                    view.stopLock();
                } else {
                    submitLock(this.rssi, this.reason);
                }
                break;
            // 信号强度
            case 22:
                try {
                    // For example, a reason of "-70" gives an rssi of -70; non-numeric text is
                    // logged and rssi keeps its previous value.
                    rssi = Integer.valueOf(result.getReason());
                } catch (NumberFormatException e) {
                    LogUtil.error("Rssi format exception", e.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns "" when there is no order. Otherwise each HashMap entry is rendered by its toString
     * as key=value and joined with "&" behind a leading "&", giving for example
     * "&carno=123&ordernum=456&…". The entry order follows the HashMap rather than insertion
     * order, values are inserted as they are, and a null value appears as the text null.
     */
    public String buildQueryParams() {
        if (unfinishedInfo == null) {
            return "";
        }
        Map<String, Object> params = new HashMap<>();
        params.put("carno", unfinishedInfo.carno);
        params.put("unlock_code", unfinishedInfo.pwd);
        params.put("stakeFinePrice", ConfigRepository.getInstance().getStakeFinePrice());
        params.put("remain_time", ConfigRepository.getInstance().getPileCountDown());
        params.put("ordernum", unfinishedInfo.ordernum);
        return "&" + TextUtils.join("&", new ArrayList<>(params.entrySet()));
    }


    /**
     * Acts only before a successful unlock; once code 7 has arrived, failure reports are ignored
     * here.
     */
    private void handleBleFailure() {
        if (!unlocked) {
            UnlockLog.getIntance("unlockcode").source = "BLEfail";
            flowCallback.onUnlockFinished(unfinishedInfo);
        }
    }

    private void refreshOrderInfo(String orderNo) {
        // The fixed values 1 and 2 fill the useBle and getLock parameters, and the current time is
        // sent as the command time.
        requestOrderUpdate(orderNo, unfinishedInfo.lock.type, 1, 2, System.currentTimeMillis())
                .subscribe(new CommonSingleObserver<UnfinishedInfoV2>() {
                    @Override
                    public void onSuccess(UnfinishedInfoV2 unfinishedInfoV2) {
                        super.onSuccess(unfinishedInfoV2);
                        unfinishedInfo = unfinishedInfoV2;
                        flowCallback.onUnlockSuccess(unfinishedInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The unlock already succeeded over Bluetooth, so the flow still reports
                        // success, using the order as it was before the failed refresh.
                        flowCallback.onUnlockSuccess(unfinishedInfo);
                        LogUtil.error(e, "updateOrderInfo");
                    }
                });
    }

    private Single<UnfinishedInfoV2> requestOrderUpdate(final String orderNo, final int curLock, final int useBle, final int getLock,
                                                        final long sendCommandTime) {
        return OfoHttpService
                .getOrderApi()
                .updateOrderInfo(orderNo, curLock, useBle, getLock, sendCommandTime)
                .retry(new BiPredicate<Integer, Throwable>() {
                    @Override
                    public boolean test(@NonNull Integer integer, @NonNull Throwable throwable) throws Exception {
                        // Only network connection failures are retried, and only while the attempt
                        // count that RxJava passes in is below 3; any other error goes straight to
                        // onError.
                        return throwable instanceof NetworkConnectionException && integer < 3;
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<BaseResponse<Response.updateOrderInfo>, SingleSource<UnfinishedInfoV2>>() {
                    @Override
                    public SingleSource<UnfinishedInfoV2> apply(@NonNull BaseResponse<Response.updateOrderInfo> response) throws Exception {
                        // The update response body is ignored; once the update succeeds, the
                        // current journey is fetched and becomes the emitted order.
                        return journeyDataSource.fetchJourney(System.currentTimeMillis(), 1);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent());
    }

    private void submitLock(int type, String code) {
        if (unfinishedInfo == null) {
            return;
        }
        // With no reason from code 9 the request is null, so the rssi is not sent either. With a
        // reason, the request carries the rssi as its type and the reason as its code.
        Request.Lock request = TextUtils.isEmpty(code) ? null : new Request.Lock(type, code);
        OrderRepository.getInstance()
                .unlock(unfinishedInfo, 1, request)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<UnfinishedInfoV2>() {
                    @Override
                    public void onSuccess(UnfinishedInfoV2 unfinishedInfoV2) {
                        super.onSuccess(unfinishedInfoV2);
                        // On success the connection is paused and the module destroyed before the
                        // view changes; then the returned order replaces the stored one.
                        disconnectBle();
                        unregisterBleObserver();
                        unfinishedInfo = unfinishedInfoV2;
                        JourneyConstants.JourneyStatus journeyStatus = OrderUtils.resolveJourneyStatus(unfinishedInfo);
                        // A non-empty rideFinishUrl takes precedence: the view shows ABOUT_BEGIN,
                        // the finish page opens, and the journey is not saved in this branch.
                        // Otherwise the page follows the resolved journey status and the new order
                        // is saved.
                        if (unfinishedInfo != null && !TextUtils.isEmpty(unfinishedInfo.rideFinishUrl)) {
                            view.showPageByJourneyStatus(JourneyConstants.JourneyStatus.ABOUT_BEGIN, unfinishedInfo);
                            OfoRouter
                                    .getInstance()
                                    .route("ride-repair-finished")
                                    .withString("url", unfinishedInfo.rideFinishUrl)
                                    .withString("router_order_num", unfinishedInfo.ordernum)
                                    .navigate();
                        } else {
                            view.showPageByJourneyStatus(journeyStatus, unfinishedInfo);
                            journeyDataSource.saveJourney(unfinishedInfoV2);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the module is destroyed, but the flow callback is not called.
                        unregisterBleObserver();
                    }
                });
    }

    /**
     * 移除蓝牙结果监听
     */
    public void removeBleObserver() {
        // Only detaches bleObserver from the module given to the constructor; unlike
        // unregisterBleObserver and disconnectBle, it does not call destroy or pause on the
        // module.
        if (bleModule != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bleModule.removeObserver(bleObserver);
        }
    }

    /**
     * 取消蓝牙订阅关系
     */
    private void unregisterBleObserver() {
        if (bleModule != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bleModule.destroy();
        }
    }

    /**
     * 断开蓝牙连接
     */
    private void disconnectBle() {
        if (bleModule != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bleModule.pause();
        }
    }

}
