package so.ofo.labofo.api;

import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Endpoint of the freshman certification (Request.NewStudentOauth): /ofo/Api/newStudentOauth,
 * named after the request as the other legacy requests are. Sent by LegacyRoutes.
 */
public interface ApiError {

    @FormUrlEncoded
    @POST("/ofo/Api/newStudentOauth")
    Single<BaseResponse<Response.NewStudentOauth>> newStudentOauth(@Field("name") String name,
            @Field("school") String school);
}
