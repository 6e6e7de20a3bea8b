/*
 * Declares the Retrofit interface for the user account endpoints: login by SMS code, WeChat or QQ,
 * binding and unbinding those accounts, token refresh and deletion, bill details, phone number
 * change, profile edits and avatar upload. Each method is one POST whose path is fixed in its
 * annotation. Each returns an RxJava Single of BaseResponse, typed by a payload model when one is
 * expected. Methods marked FormUrlEncoded send each argument as a form field under its @Field key,
 * and methods without arguments send an empty body. No request is made until the returned Single
 * is subscribed, as ModifyNicknameDialog does for modifyNickname.
 */
package so.ofo.labofo.network.api;

import com.zenvevel.login.ui.model.AuthToken;
import com.zenvevel.login.ui.model.BindResult;
import com.zenvevel.login.ui.model.LoginByQQ;
import com.zenvevel.login.ui.model.LoginByWechat;
import com.zenvevel.login.ui.model.RefreshToken;
import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import so.ofo.labofo.adt.NewTelPhone;
import so.ofo.labofo.adt.SmsCode;
import so.ofo.labofo.adt.SmsVerify;
import so.ofo.labofo.api.Response;

public interface OfoUserApi {
    //===============login======================================================================
    @FormUrlEncoded
    @POST("/ofo/Api/getVerificationCode")
    Single<BaseResponse<SmsCode>> getVerificationCode(@Field("tel") String telPhone);


    @FormUrlEncoded
    @POST("/ofo/Api/verifySmsCode")
    Single<BaseResponse<SmsVerify>> verifySmsCode(@Field("tel") String tel, @Field("code") String code);


    /**
     * Sends the phone number and code together with unionid, openid and three device identifiers;
     * Retrofit leaves a null argument out of the form rather than sending an empty value.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/login")
    Single<BaseResponse<AuthToken>> login(@Field("tel") String tel, @Field("code") String code, @Field("unionid") String unionid, @Field("openid") String openid,
                                      @Field("idfa") String idfa, @Field("imei") String imei, @Field("androidid") String androidid);

    /**
     * loginByWeChat and bindWechat take the same nine profile fields in the same order; sex is a
     * boxed Integer, so a null drops that field instead of failing on unboxing.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/loginByWechat")
    Single<BaseResponse<LoginByWechat>> loginByWeChat(@Field("city") String city,
                                                  @Field("country") String country, @Field("headimgurl") String headimgurl,
                                                  @Field("language") String language, @Field("nickname") String nickname,
                                                  @Field("openid") String openid, @Field("province") String province,
                                                  @Field("sex") Integer sex, @Field("unionid") String unionid);

    @FormUrlEncoded
    @POST("/ofo/Api/bindWechat")
    Single<BaseResponse<BindResult>> bindWechat(@Field("city") String city,
                                            @Field("country") String country, @Field("headimgurl") String headimgurl,
                                            @Field("language") String language, @Field("nickname") String nickname,
                                            @Field("openid") String openid, @Field("province") String province,
                                            @Field("sex") Integer sex, @Field("unionid") String unionid);

    /**
     * Has no arguments and no FormUrlEncoded, so the POST goes out with an empty body; unbindQQ
     * works the same way.
     */
    @POST("/ofo/Api/login/unbindWechat")
    Single<BaseResponse<BindResult>> unbindWechat();

    /**
     * The Java names tel and code are only labels: the first argument is sent as openid and the
     * second as openkey.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/v3/loginByQQ")
    Single<BaseResponse<LoginByQQ>> loginByQQ(@Field("openid") String tel, @Field("openkey") String code);

    /**
     * Argument order here is key first and then id, the reverse of loginByQQ, so callers moving
     * between the two must not swap them.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/v3/bindQQ")
    Single<BaseResponse<BindResult>> bindQQ(@Field("openkey") String openKey, @Field("openid") String openId);

    @POST("/ofo/Api/login/unbindQQ")
    Single<BaseResponse<BindResult>> unbindQQ();

    /**
     * refreshToken and delToken send the same token pair under the keys access and refresh, and
     * differ only in path and payload type.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/refreshToken")
    Single<BaseResponse<RefreshToken>> refreshToken(@Field("access") String access, @Field("refresh") String refresh);

    @FormUrlEncoded
    @POST("/ofo/Api/delToken")
    Single<BaseResponse<AuthToken>> delToken(@Field("access") String access, @Field("refresh") String refresh);

    //账单明细
    @FormUrlEncoded
    @POST("/ofo/Api/detail")
    Single<BaseResponse<Response.BalanceList>> getBalanceDetail(@Field("classify") String classify, @Field("page") Integer page);

    /**
     * Takes the same fields as getBalanceDetail, getDepositDetail and getRefundDetail, which all
     * post to one /detail path and differ only in the model the body is parsed into; this method
     * uses the v3 path and the BalanceListV3 model.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/v3/detail")
    Single<BaseResponse<Response.BalanceListV3>> getV3Detail(@Field("classify") String classify, @Field("page") Integer page);

    //更换手机号
    @FormUrlEncoded
    @POST("/ofo/Api/isNewTelephone")
    Single<BaseResponse<NewTelPhone>> isNewTelephone(@Field("tel") String tel);

    //用户基本信息 V4
    @POST("/ofo/Api/v4/info/user")
    Single<BaseResponse<Response.Info_V4_user>> getUserInfo();
    //用户钱包信息 V4
    @POST("/ofo/Api/v4/info/wallet")
    Single<BaseResponse<Response.Info_V4_wallet>> getUserWallet();
    //用户基本信息 V4
    @POST("/ofo/Api/v4/info/profile")
    Single<BaseResponse<Response.Info_V4_profile>> getUserProfile();

    /**
     * Declared with a raw BaseResponse, so no payload model is parsed and callers get only the
     * common response fields.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/changeTelephone")
    Single<BaseResponse> changeTelephone(@Field("tel") String tel, @Field("code") String code, @Field("uuid") String uuid);

    @FormUrlEncoded
    @POST("/ofo/Api/updateTelephone")
    Single<BaseResponse> updateTelephone(@Field("tel") String tel, @Field("code") String code);

    /**
     * 押金账单
     */
    @FormUrlEncoded
    @POST("/ofo/Api/detail")
    Single<BaseResponse<Response.DepositList>> getDepositDetail(@Field("classify") String classify, @Field("page") Integer page);

    /**
     * 退款账单
     */
    @FormUrlEncoded
    @POST("/ofo/Api/detail")
    Single<BaseResponse<Response.RefundBalanceList>> getRefundDetail(@Field("classify") String classify, @Field("page") Integer page);


    @FormUrlEncoded
    @POST("/ofo/Api/v3/tel/verifyOld")
    Single<BaseResponse<Response.ModifyTelStepTwo>> verifyOldPhone(@Field("code") String code);

    @FormUrlEncoded
    @POST("/ofo/Api/v3/tel/sendMmsNew")
    Single<BaseResponse<Response.ModifyTelStepThree>> sendMmsToNewPhone(@Field("newTel") String newTel, @Field("uuid") String uuid);

    @POST("/ofo/Api/v3/tel/sendMmsOld")
    Single<BaseResponse> sendMmsToOldPhone();


    @FormUrlEncoded
    @POST("/ofo/Api/v3/tel/change")
    Single<BaseResponse> verifyNewPhone(@Field("code") String code, @Field("newTel") String newTel, @Field("uuid") String uuid);


    @FormUrlEncoded
    @POST("/ofo/Api/activity/sanMian/201708/share")
    Single<BaseResponse> share(@Field("orderNum") String orderNum);

    @FormUrlEncoded
    @POST("/ofo/Api/puser/modifyAutoPayStatus")
    Single<BaseResponse> setAutoPay(@Field("autoPayStatus") int autoPayStatus);

    @FormUrlEncoded
    @POST("/ofo/Api/puser/nickname")
    Single<BaseResponse<Response.ModifyNickname>> modifyNickname(@Field("nickname") String nickname);

    @FormUrlEncoded
    @POST("/ofo/Api/v3/modifySex")
    Single<BaseResponse<Response.ModifySex>> modifySex(@Field("sex") int sex);

    @FormUrlEncoded
    @POST("/ofo/Api/v3/modifyGrade")
    Single<BaseResponse<Response.ModifyGrade>> modifyGrade(@Field("code") String code);

    /**
     * Month is an int counted from 1, the same form DatePickerDialog's DateSelectListener reports,
     * so its three values can be passed straight through.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/v3/modifyBirthday")
    Single<BaseResponse<Response.ModifyBirthday>> modifyBirthday(@Field("year") int year,@Field("month") int month, @Field("day") int day);

    @POST("/ofo/Api/v3/gradeList")
    Single<BaseResponse<Response.GradeList>> modifyGradeList();

    @Multipart
    @POST("/ofo/Api/puser/headPortrait")
    Single<BaseResponse<Response.ModifyHeadPortrait>> modifyHeadPortrait(@Part MultipartBody.Part imgFile);
}
