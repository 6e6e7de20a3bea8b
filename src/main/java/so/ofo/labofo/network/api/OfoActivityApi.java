/*
 * Retrofit service for activity and promotion endpoints, where each method returns a Single that
 * emits one BaseResponse wrapping the typed payload. Calls without parameters post an empty
 * request, form-encoded methods send their arguments as named form fields, and getOpenScreenNotice
 * sends a Geo object as the body. The paths begin with a slash, so Retrofit resolves them against
 * the base URL's host rather than its path.
 */
package so.ofo.labofo.network.api;

import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import so.ofo.labofo.adt.EnergyHub;
import so.ofo.labofo.adt.EnergyHubEntrance;
import so.ofo.labofo.adt.HomePage;
import so.ofo.labofo.adt.LastItemTime;
import so.ofo.labofo.adt.OpenScreenNoticeData;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.utils.api.ActivityApiUtils;

public interface OfoActivityApi {
    @POST("/ofo/Api/adoptedDays")
    Single<BaseResponse<Response.AdoptedDays>> getAdoptedDays();

    @POST("/ofo/Api/redPacketList")
    Single<BaseResponse<Response.RedPacketList>> getPacketList();

    @POST("/ofo/Api/v2/activityList")
    Single<BaseResponse<Response.ActivityList>> getActivityList();

    @POST("/ofo/Api/activity/getHomePage")
    Single<BaseResponse<HomePage>> getHomePage();

    /**
     * Float is boxed, so a null lat or lng is left out of the form instead of being sent.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/v2/ads/")
    Single<BaseResponse<Response.Ads_v2>> getAdvices(@Field("lat") final Float lat, @Field("lng") final Float lng);

    @FormUrlEncoded
    @POST("/ofo/Api/identification")
    Single<BaseResponse<Response.Identification>> getIdentificationInfo(
            @Field("lat") final Float lat, @Field("lng") final Float lng);

    @FormUrlEncoded
    @POST("/ofo/Api/shareOrder")
    Single<BaseResponse<Response.ShareKey>> getShareKey(@Field("ordernum") final String ordernum);

    @POST("/ofo/Api/activity/getLastItemTime")
    Single<BaseResponse<LastItemTime>> getLastItemTime();

    /**
     * Returns a raw BaseResponse, so the caller gets only the envelope with no typed payload.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/activity/app/share")
    Single<BaseResponse> share(
            @Field("orderNum") String orderNum,
            @Field("type") int type
    );

    @POST("/api/v3/firstPageMsg")
    Single<BaseResponse<OpenScreenNoticeData>> getOpenScreenNotice(@Body ActivityApiUtils.Geo geo);

    /**
     * timestamp is a primitive long and always sent; lat and lng are boxed and dropped from the
     * form when null.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/activity/energyBar/energyBarEntrance")
    Single<BaseResponse<EnergyHubEntrance>> getEnergyHubEntrance(
            @Field("timestamp")long timestamp,
            @Field("lat") Double lat,
            @Field("lng") Double lng
    );

    @FormUrlEncoded
    @POST("/ofo/Api/activity/energyBar/duibaLogin")
    Single<BaseResponse<EnergyHub>> getEnergyHubUrl(
            @Field("dbredirect")String dbredirect,
            @Field("timestamp")long timestamp,
            @Field("lat") Double lat,
            @Field("lng") Double lng
    );
}
