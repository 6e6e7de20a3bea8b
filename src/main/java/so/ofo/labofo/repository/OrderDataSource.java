/*
 * Declares order operations as RxJava Singles: fetching an order's trace locations and its
 * details, unlocking with an action code and lock parameters (one variant also takes an
 * originating Activity), and paying either with an ofoCoupon value or with a named payment method.
 */
package so.ofo.labofo.repository;

import android.app.Activity;

import com.amap.api.trace.TraceLocation;

import io.reactivex.Single;

import java.util.List;

import so.ofo.labofo.adt.PayInfo;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;

/**
 * Trip data
 */

public interface OrderDataSource {

    Single<List<TraceLocation>> getTraceLocations(String orderNum);

    Single<Response.OrderInfoV4> getOrderInfo(String orderNum);

    Single<UnfinishedInfoV2> unlock(UnfinishedInfoV2 order, int action, Request.Lock params);

    Single<UnfinishedInfoV2> unlockFromActivity(UnfinishedInfoV2 order, int action, Request.Lock params, Activity originHost);

    Single<PayInfo> payOrder(UnfinishedInfoV2 order, Long ofoCoupon, boolean ofoPay);

    Single<PayInfo> payOrderWithMethod(UnfinishedInfoV2 order, boolean ofoPay, String payMethod);

}
