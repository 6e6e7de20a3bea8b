/*
 * Retrofit interface of POST endpoints for captcha, SMS verify code, changing car and theme patch.
 * Each call returns an RxJava Single wrapping a BaseResponse, so the request runs only when it is
 * subscribed. The no-argument getCaptcha leaves out FormUrlEncoded because it sends no fields.
 */
package so.ofo.labofo.network.api;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.zenvevel.pandora.network.model.BaseResponse;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.model.SmsVerifyResponse;

public interface OfoBaseApi {
    // V2接口

    @FormUrlEncoded
    @POST("/ofo/Api/v2/getVerifyCode")
    Single<BaseResponse<Response.VerifyCode_v2>> getVerifyCode(@Field("tel") String tel,
        @Field("captcha") String captcha);

    @FormUrlEncoded
    @POST("/ofo/Api/v2/getCaptcha")
    Single<BaseResponse<Response.GetCaptcha_v2>> getCaptcha(@Field("tel") String tel);

    // V4接口

    @POST("/ofo/Api/v4/getCaptchaCode")
    Single<BaseResponse<Response.GetCaptcha_v2>> getCaptcha();

    /**
     * repeatGetSms is sent as an int form field. The reply's SmsVerifyResponse carries leftTime.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/v4/getVerifyCode")
    Single<BaseResponse<SmsVerifyResponse>> getVerifyCode(@Field("tel") String tel,
        @Field("captcha") String captcha, @Field("verifyId") String verifyId, @Field("repeatGetSms") int repeatGetSms);


    /**
     * The car number is sent under the form key "carno". The reply carries no typed payload.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/v2/txCar")
    Single<BaseResponse> abortAndChooseAnotherCar(@Field("carno")String carNo);

    /**
     * scale is form-encoded as the text of the float, next to flavor.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/theme")
    Single<BaseResponse<Response.ThemePatch>> getThemePath(@Field("flavor") String flavor, @Field("scale") float scale);
}
