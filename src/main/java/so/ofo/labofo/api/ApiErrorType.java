package so.ofo.labofo.api;

import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Endpoint of the certification by school email (Request.Email): /ofo/Api/email, named after the
 * request as the other legacy requests are. Sent by LegacyRoutes.
 */
public interface ApiErrorType {

    @FormUrlEncoded
    @POST("/ofo/Api/email")
    Single<BaseResponse<Response.Email>> email(@Field("email") String email);
}
