package so.ofo.labofo.api;

import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Endpoint of the campus list (Request.CampusList): /ofo/Api/campusList, named after the request
 * as the other legacy requests are (Request.AdoptedDays: /ofo/Api/adoptedDays). Sent by
 * LegacyRoutes.
 */
public interface CampusListApi {

    @FormUrlEncoded
    @POST("/ofo/Api/campusList")
    Single<BaseResponse<Response.CampusList>> campusList(@Field("lat") Float lat, @Field("lng") Float lng,
            @Field("classify") String classify);
}
