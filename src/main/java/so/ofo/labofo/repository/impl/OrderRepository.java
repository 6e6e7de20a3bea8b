/*
 * Serves order data as RxJava Singles through the order API: order details, ride trace points,
 * ending an order and fetching payment info. Each API Single goes through SingleRequestTransform,
 * which turns a BaseResponse into its payload type. Ending an order is a fixed chain: upload the
 * ride path for the order number, get a position from LocateHelper, call endOrder with it, then
 * merge the reply into the caller's UnfinishedInfoV2 on the main thread. An UnExpectedException is
 * shown as a toast and replaced by a fresh journey fetch. Other errors are rethrown wrapped in
 * NetworkConnectionException.
 */
package so.ofo.labofo.repository.impl;

import android.app.Activity;

import com.amap.api.trace.TraceLocation;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.network.exception.EndOrderForPilesException;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import so.ofo.labofo.exceptions.NetworkConnectionException;
import com.zenvevel.pandora.network.exception.UnExpectedException;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.utils.LocateHelper;
import com.zenvevel.pandora.utils.ToastManager;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import so.ofo.labofo.adt.PayInfo;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.network.service.OfoHttpService;
import so.ofo.labofo.repository.OrderDataSource;
import so.ofo.labofo.repository.RidePathRepository;
import so.ofo.labofo.utils.inner.OrderUtils;

/**
 * Singleton OrderDataSource; the private constructor and the holder class leave getInstance as the
 * only way to obtain the instance.
 */
public class OrderRepository implements OrderDataSource {

    private OrderRepository() {}

    public static OrderRepository getInstance() {
        return OrderRepositoryHandler.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initialises this class, and so INSTANCE, on the first getInstance
     * call, and class initialisation is thread-safe without explicit locking.
     */
    private static final class OrderRepositoryHandler {

        public static final OrderRepository INSTANCE = new OrderRepository();
    }

    @Override
    public Single<Response.OrderInfoV4> getOrderInfo(String orderNum) {
        // Emits the unwrapped OrderInfoV4 payload for the given order number.
        return OfoHttpService.getOrderApi()
                .getOrderInfo(orderNum)
                .compose(new SingleRequestTransform<Response.OrderInfoV4>());
    }

    @Override
    public Single<List<TraceLocation>> getTraceLocations(String orderNum) {
        // After the transform the trace is a Float[][] of points, each row read as latitude at
        // index 0 and longitude at index 1.
        return OfoHttpService.getOrderApi()
                .getOrderTrace(orderNum)
                .compose(new SingleRequestTransform<Float[][]>())
                .map(new Function<Float[][], List<TraceLocation>>() {
                    @Override
                    public List<TraceLocation> apply(@NonNull Float[][] floats) throws Exception {
                        List<TraceLocation> traceLocations = new ArrayList<>();
                        // Null or empty data yields an empty list rather than an error.
                        if (floats != null && floats.length != 0) {
                            for (Float[] floatArray : floats) {
                                // Rows shorter than two values are skipped and values past index 1
                                // are ignored, e.g. {{39.9, 116.3}, {40.0}} yields one
                                // TraceLocation.
                                if (floatArray.length >= 2) {
                                    TraceLocation location = new TraceLocation();
                                    location.setLatitude(floatArray[0]);
                                    location.setLongitude(floatArray[1]);
                                    traceLocations.add(location);
                                }
                            }
                        }
                        return traceLocations;
                    }
                });
    }

    @Override
    public Single<UnfinishedInfoV2> unlock(final UnfinishedInfoV2 unfinishedInfo, final int unionType,
            final Request.Lock lock) {
        // The ride path is uploaded before the end-order request; the upload's Boolean is not
        // inspected, so the request goes out once the upload Single succeeds, and an upload error
        // goes straight to the error handler below.
        return Single.just(unfinishedInfo)
                .flatMap(new Function<UnfinishedInfoV2, SingleSource<Boolean>>() {
                    @Override
                    public SingleSource<Boolean> apply(UnfinishedInfoV2 info) throws Exception {
                        return RidePathRepository.getInstance().uploadPath(info.ordernum);
                    }
                })
                .flatMap(new Function<Boolean, SingleSource<BaseResponse<Response.EndOrder_v2>>>() {
                    @Override
                    public SingleSource<BaseResponse<Response.EndOrder_v2>> apply(Boolean uploaded)
                            throws Exception {
                        // Passes a null Activity and empty strings for the three extras, while
                        // unlockFromActivity passes nulls for them.
                        return requestEndOrder(unfinishedInfo, unionType, lock, null, "", "", "");
                    }
                })
                .compose(new SingleRequestTransform<Response.EndOrder_v2>())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Response.EndOrder_v2, UnfinishedInfoV2>() {
                    // Runs on the main thread because of the observeOn above; applyEndOrder
                    // combines the end-order reply with the original unfinishedInfo.
                    @Override
                    public UnfinishedInfoV2 apply(@NonNull Response.EndOrder_v2 endOrderV2)
                            throws Exception {
                        return OrderUtils.applyEndOrder(unfinishedInfo, endOrderV2);
                    }
                })
                .onErrorResumeNext(new Function<Throwable, SingleSource<UnfinishedInfoV2>>() {
                    @Override
                    public SingleSource<UnfinishedInfoV2> apply(@NonNull Throwable throwable)
                            throws Exception {
                        // Only UnExpectedException is recovered from: its message is toasted, and
                        // the result becomes JourneyRepository.fetchJourney with the current time
                        // and 0, subscribed on the io scheduler. The toast runs on the main thread
                        // because observeOn also delivers errors there.
                        if (throwable instanceof UnExpectedException) {
                            ToastManager.show(ErrorMessageFactory.getErrorMessage(throwable));
                            return JourneyRepository.getInstance()
                                    .fetchJourney(System.currentTimeMillis(), 0)
                                    .subscribeOn(Schedulers.io());
                        }
                        // Any other failure, including a location or upload error, reaches the
                        // subscriber as NetworkConnectionException wrapping the original.
                        throw new NetworkConnectionException(throwable);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Delegates with null extras; the Activity is passed on to LocateHelper.locateWithPermission.
     */
    @Override
    public Single<UnfinishedInfoV2> unlockFromActivity(final UnfinishedInfoV2 unfinishedInfo,
            final int unionType, final Request.Lock lock, final Activity activity) {
        return endOrderWithExtras(unfinishedInfo, unionType, lock, activity, null, null, null);
    }

    /**
     * Same chain as unlock, except that the Activity and the three extra strings reach the
     * endOrder call and four error codes are split out in the error handler.
     */
    public Single<UnfinishedInfoV2> endOrderWithExtras(final UnfinishedInfoV2 unfinishedInfo,
            final int unionType, final Request.Lock lock, final Activity activity,final String extra1,final String extra2 ,final String extra3) {
        return Single.just(unfinishedInfo)
                .flatMap(new Function<UnfinishedInfoV2, SingleSource<Boolean>>() {
                    @Override
                    public SingleSource<Boolean> apply(UnfinishedInfoV2 info) throws Exception {
                        return RidePathRepository.getInstance().uploadPath(info.ordernum);
                    }
                })
                .flatMap(new Function<Boolean, SingleSource<BaseResponse<Response.EndOrder_v2>>>() {
                    @Override
                    public SingleSource<BaseResponse<Response.EndOrder_v2>> apply(Boolean uploaded)
                            throws Exception {
                        return requestEndOrder(unfinishedInfo, unionType, lock, activity, extra1, extra2, extra3);
                    }
                })
                .compose(new SingleRequestTransform<Response.EndOrder_v2>())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Response.EndOrder_v2, UnfinishedInfoV2>() {
                    @Override
                    public UnfinishedInfoV2 apply(@NonNull Response.EndOrder_v2 endOrderV2)
                            throws Exception {
                        return OrderUtils.applyEndOrder(unfinishedInfo, endOrderV2);
                    }
                })
                .onErrorResumeNext(new Function<Throwable, SingleSource<UnfinishedInfoV2>>() {
                    @Override
                    public SingleSource<UnfinishedInfoV2> apply(@NonNull Throwable throwable)
                            throws Exception {
                        if (throwable instanceof UnExpectedException) {
                            UnExpectedException exception = ((UnExpectedException) throwable);
                            // Codes 200001 to 200004 are rethrown as EndOrderForPilesException
                            // with no toast and no journey fetch, so the caller receives that
                            // exception; any other UnExpectedException code takes the
                            // toast-and-refetch path.
                            if (exception.getErrorCode() == 200001
                                    || exception.getErrorCode() == 200002
                                    || exception.getErrorCode() == 200003
                                    || exception.getErrorCode() == 200004) {
                                throw new EndOrderForPilesException(throwable);
                            }
                            ToastManager.show(ErrorMessageFactory.getErrorMessage(throwable));
                            return JourneyRepository.getInstance()
                                    .fetchJourney(System.currentTimeMillis(), 0)
                                    .subscribeOn(Schedulers.io());
                        }
                        throw new NetworkConnectionException(throwable);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Gets a position from LocateHelper.locateWithPermission, passing 15 and the Activity, which
     * is null when called from unlock. It then sends endOrder with the order number, that latitude
     * and longitude, unionType, lock and the extras unchanged.
     */
    private Single<BaseResponse<Response.EndOrder_v2>> requestEndOrder(
            final UnfinishedInfoV2 unfinishedInfo, final int unionType, final Request.Lock lock,
            final Activity activity, final String extra1,final String extra2 ,final String extra3) {
        return LocateHelper.locateWithPermission(15, activity).flatMap(
                new Function<CommonPosition, SingleSource<? extends BaseResponse<Response.EndOrder_v2>>>() {
                    @Override
                    public SingleSource<? extends BaseResponse<Response.EndOrder_v2>> apply(
                            CommonPosition position) throws Exception {
                        return OfoHttpService.getOrderApi().endOrder(unfinishedInfo.ordernum,
                                position.getLatitude(), position.getLongitude(), unionType, lock,extra1,extra2,extra3);
                    }
                });
    }

    /**
     * Passes the packet id as given and a null pay method.
     */
    @Override
    public Single<PayInfo> payOrder(final UnfinishedInfoV2 unfinishedInfo,
            final Long packetId, final boolean payWechat) {
        return fetchPayInfo(unfinishedInfo, packetId, payWechat, null);
    }

    /**
     * Sends the order number, packet id, card id, payWechat as 1 or 0, and payMethod to
     * getPayResult, then emits the reply's info on the io scheduler.
     */
    private Single<PayInfo> fetchPayInfo(final UnfinishedInfoV2 unfinishedInfo,
            final Long packetId, final boolean payWechat, final String payMethod) {
        //表示不使用卡券
        String cardId =
                unfinishedInfo.card == null ? null : unfinishedInfo.card.cardId;

        return OfoHttpService.getOrderApi()
                .getPayResult(unfinishedInfo.ordernum, packetId, cardId, payWechat ? 1 : 0,
                        payMethod)
                .compose(new SingleRequestTransform<Response.Pay_v2>())
                .map(new Function<Response.Pay_v2, PayInfo>() {
                    @Override
                    public PayInfo apply(@NonNull Response.Pay_v2 payV2) throws Exception {
                        // The path check is a separate subscription: it neither delays nor changes
                        // the returned PayInfo, and its result only chooses which tracking event
                        // is sent.
                        RidePathRepository.getInstance().hasPath(unfinishedInfo.ordernum)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new CommonSingleObserver<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean skip) {
                                        super.onSuccess(skip);
                                        // A true result from hasPath is tracked as
                                        // route_upload_incomplete, a false one as
                                        // route_upload_complete.
                                        if (skip) {
                                            trackEvent("route_upload_incomplete");
                                        } else {
                                            trackEvent("route_upload_complete");
                                        }
                                    }
                                });
                        return payV2.info;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sends an ACTIVE event with classify route, page route_none and the given action as its name.
     */
    private void trackEvent(@NonNull String action) {
        EventTrackSend.send(new EventTrack.Builder().setClassify("route").setPage("route_none").setName(action)
                .setType(EventTrack.EventType.ACTIVE)
                .build());
    }

    /**
     * The stored packet id is sent only if it is non-null and positive and isDiscount equals 1;
     * otherwise null is sent. For example, packetid 12 with isDiscount 0 sends null.
     */
    @Override
    public Single<PayInfo> payOrderWithMethod(final UnfinishedInfoV2 unfinishedInfo,
            final boolean payWechat, final String payMethod) {
        return fetchPayInfo(unfinishedInfo,
                unfinishedInfo.packet != null && unfinishedInfo.packet.packetid != null
                        && unfinishedInfo.packet.packetid > 0 && unfinishedInfo.isDiscount == 1
                        ? unfinishedInfo.packet.packetid
                        : null, payWechat, payMethod);
    }
}
