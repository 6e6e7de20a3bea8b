/*
 * Declares HTTP endpoints as a Retrofit interface, where each method maps to a POST on a path
 * resolved against the base URL of the Retrofit instance that creates it. Every call returns an
 * RxJava Single of BaseResponse, typed with the payload class the caller expects, so nothing is
 * sent until the Single is subscribed. Most endpoints send form-encoded fields. Two send multipart
 * parts, and two send no parameters at all.
 */
package so.ofo.labofo.network.api;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import so.ofo.labofo.adt.AuthToken;
import com.zenvevel.pandora.network.model.BaseResponse;
import so.ofo.labofo.api.Response;

public interface OfoCommonApi {
    /**
     * The Java parameter names differ from the wire names: market is sent as flavor and density as
     * scale.
     */
    @POST("/ofo/Api/theme")
    @FormUrlEncoded
    Single<BaseResponse<Response.ThemePatch>> getThemePath(
            @Field("flavor") String market,
            @Field("scale") float density);

    @POST("/ofo/Api/config")
    @FormUrlEncoded
    Single<BaseResponse<Response.Config>> getConfig(
            @Field("lat") Float lat,
            @Field("lng") Float lng);

    @POST("/ofo/Api/v1/fence/nearby")
    @FormUrlEncoded
    Single<BaseResponse<Response.ParkingArea>> getNearByParkFence(@Field("lat") double lat, @Field("lng") double lng);

    /**
     * Multipart rather than form-encoded, so lat and lng travel as separate named parts.
     */
    @POST("/ofo/Api/nearbyofoCar")
    @Multipart
    Single<BaseResponse<Response.NearbyCarInfo>> getNearByCars(
            @Part("lat") Double lat,
            @Part("lng") Double lng);

    @POST("/ofo/Api/refreshToken")
    @FormUrlEncoded
    Single<BaseResponse<AuthToken>> refreshToken(@Field("refreshToken") String refreshToken);

    @POST("/ofo/Api/v2/unfinished")
    @FormUrlEncoded
    Single<BaseResponse<Response.Unfinished_v2>> getUnFinished(
            @Field("timestamp") long timestamp,
            @Field("refreshCount") int refreshCount);

    /**
     * Raw BaseResponse: the caller gets no typed payload from this endpoint.
     */
    @POST("/ofo/Api/v2/txCar")
    @FormUrlEncoded
    Single<BaseResponse> abortAndChooseAnotherCar(@Field("carno") String carno);

    @POST("/ofo/Api/v2/pay")
    @FormUrlEncoded
    Single<BaseResponse<Response.Pay_v2>> getPayResult(@Field("ordernum") String ordernum, @Field("packetid") Integer packetId, @Field("path") String path);

    @POST("/ofo/Api/v4/orderInfo")
    @FormUrlEncoded
    Single<BaseResponse<Response.OrderInfoV4>> getOrderInfo(@Field("ordernum") String ordernum);

    /**
     * Uses the field name orderno, unlike the ordernum used by the other order endpoints.
     */
    @POST("/ofo/Api/updateOrderInfo")
    @FormUrlEncoded
    Single<BaseResponse<Response.updateOrderInfo>> updateOrderInfo(@Field("orderno") String orderNo);

    @POST("/ofo/Api/v2/nearby")
    @FormUrlEncoded
    Single<BaseResponse<Response.Nearby>> getNearbyNumber(@Field("lat") Double lat, @Field("lng") Double lng);

    @POST("/ofo/Api/identification")
    @FormUrlEncoded
    Single<BaseResponse<Response.Identification>> getIdentificationInfo(
            @Field("lat") Float lat,
            @Field("lng") Float lng);

    /**
     * No body annotation and no parameters, so the POST carries no fields.
     */
    @POST("/ofo/Api/v4/info/user")
    Single<BaseResponse<Response.Info_V4_user>> getUserInfo();


    @POST("/ofo/Api/v2/end")
    @FormUrlEncoded
    Single<BaseResponse<Response.EndOrder_v2>> endOrder(@Field("ordernum") String ordernum, @Field("lat") Float lat,
                                                   @Field("lng") Float lng,@Field("path") String path);

    /**
     * The payload is a two-dimensional Float array rather than a response class.
     */
    @POST("/ofo/Api/journeyPath")
    @FormUrlEncoded
    Single<BaseResponse<Float[][]>> getOrderTrace(@Field("ordernum") String ordernum);

    @POST("/ofo/Api/shareOrder")
    @FormUrlEncoded
    Single<BaseResponse<Response.ShareKey>> getShareKey(@Field("ordernum") String ordernum);


    /**
     * Parameters circle and isNewPage go out as smart and continue. All parameters here are
     * primitives or a String, so the numeric fields are always present in the body.
     */
    @POST("/ofo/Api/v2/carno")
    @FormUrlEncoded
    Single<BaseResponse<Response.Unfinished_v2> > unlock(@Field("lat") float lat,
                                                    @Field("lng") float lng,
                                                    @Field("carno") String carno,
                                                    @Field("timestamp") long timestamp,
                                                    @Field("tag") String tag,
                                                    @Field("smart") int circle,
                                                    @Field("continue") int isNewPage);

    /**
     * The result field carries an int taken from isLockSuccess, not a boolean.
     */
    @POST("/ofo/Api/zlslock")
    @FormUrlEncoded
    Single<BaseResponse> uploadZhangLaoShiLockResult(@Field("ordernum") String orderNum, @Field("result") int isLockSuccess);

    /**
     * 充值退款
     */
    @POST("/ofo/Api/balanceRefund")
    Single<BaseResponse<Response.refundBalance>> refundBalance();

    /**
     * radius is a Double, so a null radius is left out of the form just like a null lat or lng.
     */
    @POST("/ofo/Api/nearbyFriend")
    @FormUrlEncoded
    Single<BaseResponse<Response.Gift>> getNearbyGift(@Field("lat") Double lat, @Field("lng") Double lng,@Field("radius") Double radius);

    /**
     * Multipart like getNearByCars, but it takes Float coordinates instead of Double.
     */
    @POST("/ofo/Api/v5/blueBar")
    @Multipart
    Single<BaseResponse<Response.BlueBar>> getBlueBarStatus(@Part("lat") Float lat, @Part("lng") Float lng);
}
