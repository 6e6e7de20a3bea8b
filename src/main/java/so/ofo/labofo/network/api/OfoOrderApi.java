/*
 * Retrofit service for the ride order lifecycle: unlocking a bike, updating and querying the
 * order, paying, ending it, and fetching fences, piles, traces and pricing. Every call except
 * getPiles is a form-encoded POST, while getPiles sends a request object as the body. Each call
 * returns a Single of BaseResponse, and some wrap their payload in BaseResult as well.
 * getOrderTrace posts to the same journeyPath as OfoPathApi.getTripPath but sends only ordernum
 * and decodes the data as a two-dimensional Float array.
 */
package so.ofo.labofo.network.api;

import com.zenvevel.pandora.model.Base;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.model.BaseResult;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.model.PilesResult;
import so.ofo.labofo.model.PreCheckResult;

public interface OfoOrderApi {
    /**
     * Field names differ from parameter names: isSmartReturn is sent as smart, isContinue as
     * continue, bleOpenSuccess as bleOpened, mobileDataOpenSuccess as ut and shareValues as
     * adsParam. Every number is a primitive and is always sent, while carno, tag and adsParam are
     * omitted when null.
     */
    @POST("/ofo/Api/v2/carno")
    @FormUrlEncoded
    Single<BaseResponse<Response.UnlockResult>> unlock(@Field("lat") final float lat,
                                                       @Field("lng") final float lng,
                                                       @Field("carno") final String carno,
                                                       @Field("timestamp") final long timestamp,
                                                       @Field("tag") final String tag,
                                                       @Field("smart") final int isSmartReturn,
                                                       @Field("continue") final int isContinue,
                                                       @Field("bleOpened") final int bleOpenSuccess,
                                                       @Field("ut") final int mobileDataOpenSuccess,
                                                       @Field("adsParam") final String shareValues
    );

    /**
     * All four numeric fields are primitives, so each one is always present; ordernum is dropped
     * if it is null.
     */
    @POST("/ofo/Api/v2/updateOrderInfo")
    @FormUrlEncoded
    Single<BaseResponse<Response.updateOrderInfo>> updateOrderInfo(
            @Field("ordernum") final String ordernum,
            @Field("lockType") final int lockType,
            @Field("unlockStatus") final int unlockStatus,
            @Field("unlockType") final int unlockType,
            @Field("unlockTime") final long unlockTime
    );

    //获取附近停车区
    @FormUrlEncoded
    @POST("/ofo/Api/pricing/fences")
    Single<BaseResponse<BaseResult<Response.FencingArea>>> getNearbyFences(
            @Field("lat") final double lat,
            @Field("lng") final double lng,
            @Field("ordernum") final String ordernum
    );

    /**
     * packetid is a boxed Long, and cardId and transfer are Strings, so any of them can be omitted
     * by passing null; isAutoPay is an int and is always sent.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/v2/pay")
    Single<BaseResponse<Response.Pay_v2>> getPayResult(@Field("ordernum") final String ordernum,
                                                       @Field("packetid") final Long packetid,
                                                       @Field("cardId") final String cardId,
                                                       @Field("isAutoPay") final int isAutoPay,
                                                       @Field("transfer") final String transfer
    );

    /**
     * timestamp, refreshCount and pushStatus are primitives and always sent.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/v2/unfinished")
    Single<BaseResponse<Response.Unfinished_v2>> getUnFinished(@Field("timestamp") final long timestamp,
                                                               @Field("refreshCount") final int refreshCount,
                                                               @Field("pushStatus") final int pushStatus
    );

    /**
     * Serializes the PileRequest as the request body through Retrofit's configured converter; the
     * path lies outside the /ofo/Api prefix used by the other calls.
     */
    @POST("/bicycles/parking_stop_nearby")
    Single<BaseResponse<PilesResult>> getPiles(@Body PilesResult.PileRequest request);

    /**
     * Coordinates are passed as Strings here, unlike the numeric lat and lng of the other calls,
     * so the caller controls their formatting.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/order/precheck")
    Single<BaseResponse<PreCheckResult>> preCheckAuth(@Field("lat") final String lat,
                                                      @Field("lng") final String lng,
                                                      @Field("activityTipsNum") final long activityTipsNum);

    /*获取订单详情*/
    @FormUrlEncoded
    @POST("/ofo/Api/v4/orderInfo")
    Single<BaseResponse<Response.OrderInfoV4>> getOrderInfo(@Field("ordernum") final String ordernum);

    /*直接关闭当前的行程*/
    @FormUrlEncoded
    @POST("/ofo/Api/repair/auto")
    Single<BaseResponse<BaseResult>> closeOrderIfPwdError(
            @Field("ordernum") final String ordernum,
            @Field("timestamp") final long timestamp,
            @Field("sign") final String sign,
            @Field("reason") final String reason);

    /**
     * lock is a Request.Lock sent as a form field, so Retrofit turns it into text with its string
     * converter; lat and lng are boxed and omitted when null.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/v2/end")
    Single<BaseResponse<Response.EndOrder_v2>> endOrder(
            @Field("ordernum") String ordernum,
            @Field("lat") Float lat,
            @Field("lng") Float lng,
            @Field("closeLockType") int closeLockType,
            @Field("lock") final Request.Lock lock,
            @Field("pileNo") String pileNo,
            @Field("carno") String isCustomSupremacy,
            @Field("carno") String isCustomStandard
    );

    /**
     * The start and end coordinates, distance and time are all primitives, so every field is
     * always sent.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/pricing/estimate")
    Single<BaseResponse<Response.EstimatePriceResult>> requestEstimtePrice(@Field("startLat") double startLat,
                                                                           @Field("startLng") double startLng,
                                                                           @Field("endLat") double endLat,
                                                                           @Field("endLng") double endLng,
                                                                           @Field("distance") int distance,
                                                                           @Field("time") long time
    );

    /**
     * Takes only the order number and returns the blue-bar data for that journey.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/order/bluebar")
    Single<BaseResponse<Response.JourneyBlueBar>> getJourneyBlueBar(@Field("ordernum") String ordernum);

    /*行程轨迹*/
    @FormUrlEncoded
    @POST("/ofo/Api/journeyPath")
    Single<BaseResponse<Float[][]>> getOrderTrace(@Field("ordernum") final String ordernum);

    /**
     * Uses primitive float coordinates, and the payload is nested in BaseResult inside
     * BaseResponse.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/pricing/info")
    Single<BaseResponse<BaseResult<Response.BillingInstructions>>> getBillingInstructions(@Field("lat") float lat,
                                                                                          @Field("lng") float lng);

    /**
     * Posts the coordinates to the pricing alert count path and expects only a Base object back.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/pricing/alert/count")
    Single<BaseResponse<Base>> reportPricingCount(@Field("lat") float lat,
                                                  @Field("lng") float lng);
}
