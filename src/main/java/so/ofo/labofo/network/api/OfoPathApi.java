/*
 * Retrofit service for ride paths: reading a finished trip's path, replacing it after repair, and
 * uploading a path as a Request.RidePath body.
 */
package so.ofo.labofo.network.api;

import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;

public interface OfoPathApi {
    @FormUrlEncoded
    @POST("/ofo/Api/journeyPath")
    Single<BaseResponse<Response.GetTripPath>> getTripPath(@Field("ordernum") String ordernum, @Field("gsc") String gsc);

    /**
     * The parameter named trip is sent as the form field path.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/afterRepairPath")
    Single<BaseResponse<Response.RepairPath>> updatePathAfterRepair(@Field("ordernum") final String ordernum, @Field("path") final String trip);

    /**
     * Sends a body instead of form fields, so Retrofit's converter serializes the whole RidePath.
     */
    @POST("/ofo/Api/path/upload/now")
    Single<BaseResponse<Response.RidePath>> uploadRidePath(@Body Request.RidePath ridePath);
}
