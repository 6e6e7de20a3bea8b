package com.zenvevel.pandora.network;

import com.zenvevel.pandora.model.GetCaptcha;
import com.zenvevel.pandora.model.GetCaptcha_v2;
import com.zenvevel.pandora.model.SmsVerifyResponse;
import com.zenvevel.pandora.model.ThemePatches;
import com.zenvevel.pandora.model.VerifyCode_v2;
import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Declares POST endpoints as a Retrofit interface, each returning an RxJava Single that emits the
 * BaseResponse wrapper, typed with a payload model where one is expected. All but one send their
 * arguments as form-encoded fields.
 */
public interface OfoBaseApi {

    @FormUrlEncoded
    @POST("/ofo/Api/activity/sanMian/201708/share")
    Single<BaseResponse> requestInviteShare(@Field("orderNum") String shareCode);

    /**
     * type is an int and is sent in its decimal form in the form body.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/activity/app/share")
    Single<BaseResponse> requestShare(@Field("orderNum") String shareCode, @Field("type") int type);

    @FormUrlEncoded
    @POST("/ofo/Api/v2/getCaptcha")
    Single<BaseResponse<GetCaptcha_v2>> getCaptcha(@Field("tel") String phoneNumber);

    @POST("/ofo/Api/v4/getCaptchaCode")
    Single<BaseResponse<GetCaptcha_v2>> getCaptcha();

    /**
     * Takes only the phone number and yields a GetCaptcha payload, unlike the v2 getCaptcha above,
     * which yields GetCaptcha_v2.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/v5/getVerifyCode")
    Single<BaseResponse<GetCaptcha>> getCaptchaCode(@Field("tel") String tel);

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("/ofo/Api/v2/getVerifyCode")
    Single<BaseResponse<VerifyCode_v2>> getVerifyCode(@Field("tel") String phoneNumber, @Field("captcha") String code);

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("/ofo/Api/v4/getVerifyCode")
    Single<BaseResponse<SmsVerifyResponse>> getVerifyCode(@Field("tel") String phoneNumber,
                                                          @Field("captcha") String code,
                                                          @Field("verifyId") String verifyId,
                                                          @Field("repeatGetSms") int repeatGetSms);

    @FormUrlEncoded
    @POST("/ofo/Api/v2/txCar")
    Single<BaseResponse> abortAndChooseAnotherCar(@Field("carno") String carno);

    /**
     * scale is a float sent in its string form alongside the flavor.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/theme")
    Single<BaseResponse<ThemePatches>> getThemePath(@Field("flavor") String flavor, @Field("scale") float scale);

    /**
     * push 给第三方应用下载好后回调接口
     */
    @FormUrlEncoded
    @POST("/ofo/Api/app/downloadSuccess")
    Single<BaseResponse> sendAppDownloadSuccess(@Field("cid") String cid, @Field("id") long id);

}
