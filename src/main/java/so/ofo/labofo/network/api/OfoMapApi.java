/*
 * Retrofit service for map data near a position: nearby bikes, custom business areas and parking
 * fences, with tourist variants of the bike and fence queries. The bike queries are multipart
 * requests that send lat and lng as separate parts, while the others are form-encoded POSTs. Every
 * call returns a Single of BaseResponse.
 */
package so.ofo.labofo.network.api;

import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import so.ofo.labofo.adt.BusinessArea;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.model.NearbyCarResult;
import so.ofo.labofo.model.ResponseInfo;

public interface OfoMapApi {
    //获取附近车辆
    @Multipart
    @POST("/ofo/Api/nearbyofoCar")
    Single<BaseResponse<ResponseInfo<NearbyCarResult>>> getNearByCars(
            @Part("lat") final Double lat,
            @Part("lng") final Double lng
    );

    /**
     * type is a primitive int, so it is always sent along with the position.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/fence/custom/nearby")
    Single<BaseResponse<BusinessArea>> getBusinessArea(
            @Field("lat") double lat,
            @Field("lng") double lng,
            @Field("type") int type
    );

    //获取附近停车点列表
    @FormUrlEncoded
    @POST("/ofo/Api/v1/fence/nearby")
    Single<BaseResponse<Response.ParkingArea>> getNearByParkFence(
            @Field("lat") final double lat,
            @Field("lng") final double lng
    );

    /**
     * Uses the same fields and response type as getNearByParkFence but posts to the tourist path.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/tourist/nearbyFence")
    Single<BaseResponse<Response.ParkingArea>> getNearByParkFenceForTourist(
            @Field("lat") final double lat,
            @Field("lng") final double lng
    );

    /**
     * Mirrors getNearByCars, with lat and lng sent as multipart parts, and posts to the tourist
     * path.
     */
    @Multipart
    @POST("/ofo/Api/tourist/nearbyCar")
    Single<BaseResponse<ResponseInfo<NearbyCarResult>>> getNearByCarsForTourist(
            @Part("lat") final Double lat,
            @Part("lng") final Double lng
    );
}
