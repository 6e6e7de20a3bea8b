/*
 * Retrofit service that posts a position and a search radius as form fields and receives a list of
 * nearby NearBusinessInfo entries.
 */
package so.ofo.labofo.network.api;

import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import so.ofo.labofo.model.NearBusinessInfo;

public interface OfoBusinessInfoApi {
    /**
     * All parameters are primitives, so all three fields are always sent.
     */
    @FormUrlEncoded
    @POST("/foodcard/map/nearby")
    Single<BaseResponse<List<NearBusinessInfo>>> getBusinessInfo(@Field("lat") double lat
            , @Field("lng") double lng
            , @Field("searchDistance") int searchDistance);
}
