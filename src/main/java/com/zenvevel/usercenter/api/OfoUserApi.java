/*
 * Declares the Retrofit endpoints for the account backend: logging in by SMS code, QQ or WeChat,
 * binding and unbinding those accounts, refreshing and deleting tokens, editing the profile,
 * listing balance, deposit and refund records, and changing the phone number over several calls.
 * Retrofit builds the implementation from these annotations. Each method returns an RxJava Single
 * that emits one parsed BaseResponse or an error. Most calls post form-encoded fields, the head
 * portrait upload posts a multipart part, and several calls take no arguments. No state is kept
 * here; tokens, codes and ids all come from the caller.
 */
package com.zenvevel.usercenter.api;

import com.zenvevel.login.ui.model.AuthToken;
import com.zenvevel.login.ui.model.BindResult;
import com.zenvevel.login.ui.model.LoginByQQ;
import com.zenvevel.login.ui.model.LoginByWechat;
import com.zenvevel.login.ui.model.RefreshToken;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.usercenter.model.NewTelPhone;
import com.zenvevel.usercenter.model.Response;
import com.zenvevel.usercenter.model.SmsCode;
import com.zenvevel.usercenter.model.SmsVerify;

import io.reactivex.Single;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface OfoUserApi {

    // 变更手机号
    @FormUrlEncoded
    @POST("/ofo/Api/changeTelephone")
    Single<BaseResponse> changeTelephone(@Field("tel") String countryCode, @Field("code") String code, @Field( "uuid") String uuid);

    /**
     * getBalanceDetail, getDepositDetail and getRefundDetail post the same classify and page
     * fields to the same detail path. They differ only in the model the body is parsed into, so
     * the caller must pair each classify value with the method whose type matches the reply. page
     * is a boxed Integer, and passing null drops the page field.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/detail")
    Single<BaseResponse<Response.BalanceList>> getBalanceDetail(@Field("classify") String classify, @Field("page") Integer page);

    @FormUrlEncoded
    @POST("/ofo/Api/detail")
    Single<BaseResponse<Response.DepositList>> getDepositDetail(@Field("classify") String classify, @Field("page") Integer page);

    @FormUrlEncoded
    @POST("/ofo/Api/detail")
    Single<BaseResponse<Response.RefundBalanceList>> getRefundDetail(@Field("classify") String classify,  @Field("page") Integer page);

    /**
     * Any of the identifier arguments may be null, and a null field is omitted. So a login with
     * only a phone and a code sends just tel and code.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/login")
    Single<BaseResponse<AuthToken>> login(@Field("tel") String tel,
                                          @Field("code") String code,
                                          @Field("unionid") String unionid,
                                          @Field("openid") String openid,
                                          @Field("idfa") String idfa,
                                          @Field("imei") String imei,
                                          @Field("androidid") String androidId);
    
    /**
     * loginByQQ takes openid before openkey, while bindQQ takes them in the reverse order. The
     * form field names decide what the server receives, so callers must follow each signature
     * rather than the position.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/v3/loginByQQ")
    Single<BaseResponse<LoginByQQ>> loginByQQ(@Field("openid") String openid, @Field("openkey") String openkey);
    
    @FormUrlEncoded
    @POST("/ofo/Api/v3/bindQQ")
    Single<BaseResponse<BindResult>> bindQQ(@Field("openkey") String openkey, @Field("openid") String openid);

    /**
     * Sends no arguments or form fields, and the same holds for unbindWechat.
     */
    @POST("/ofo/Api/login/unbindQQ")
    Single<BaseResponse<BindResult>> unbindQQ();

    /**
     * sex is a boxed Integer, so a null value drops the field, and any null profile string is
     * dropped the same way.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/loginByWechat")
    Single<BaseResponse<LoginByWechat>> loginByWeChat(@Field("city") String city,
                                            @Field("country") String country,
                                            @Field("headimgurl") String headimgurl,
                                            @Field("language") String language,
                                            @Field("nickname") String nickname,
                                            @Field("openid") String openid,
                                            @Field("province") String province,
                                            @Field("sex") Integer sex,
                                            @Field("unionid") String unionid);

    /**
     * Posts the same nine fields as loginByWeChat but parses the reply as a BindResult instead of
     * a login result.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/bindWechat")
    Single<BaseResponse<BindResult>> bindWechat(@Field("city") String city,
                                            @Field("country") String country,
                                            @Field("headimgurl") String headimgurl,
                                            @Field("language") String language,
                                            @Field("nickname") String nickname,
                                            @Field("openid") String openid,
                                            @Field("province") String province,
                                            @Field("sex") Integer sex,
                                            @Field("unionid") String unionid);


    @POST("/ofo/Api/login/unbindWechat")
    Single<BaseResponse<BindResult>> unbindWechat();

    /**
     * The Java parameter names differ from the form keys: accessToken is sent as access and
     * refreshToken as refresh, the same two keys delToken posts.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/refreshToken")
    Single<BaseResponse<RefreshToken>> refreshToken(@Field("access") String accessToken,
                                                    @Field("refresh") String refreshToken);

    @FormUrlEncoded
    @POST("/ofo/Api/puser/nickname")
    Single<BaseResponse<Response.ModifyNickname>> modifyNickname(@Field("nickname") String nickname);

    @FormUrlEncoded
    @POST("/ofo/Api/v3/modifySex")
    Single<BaseResponse<Response.ModifySex>> modifySex(@Field("sex") int sex);

    @FormUrlEncoded
    @POST("/ofo/Api/v3/modifyBirthday")
    Single<BaseResponse<Response.ModifyBirthday>> modifyBirthday(@Field("year") int year, @Field("month") int month, @Field("day") int day);

    /**
     * Takes no arguments and returns a GradeList, while modifyGrade posts a single code string.
     */
    @POST("/ofo/Api/v3/gradeList")
    Single<BaseResponse<Response.GradeList>> modifyGradeList();


    @FormUrlEncoded
    @POST("/ofo/Api/v3/modifyGrade")
    Single<BaseResponse<Response.ModifyGrade>> modifyGrade(@Field("code") String code);

    @Multipart
    @POST("/ofo/Api/puser/headPortrait")
    Single<BaseResponse<Response.ModifyHeadPortrait>> modifyHeadPortrait(@Part MultipartBody.Part headPortrait);

    @FormUrlEncoded
    @POST("/ofo/Api/v3/detail")
    Single<BaseResponse<Response.BalanceListV3>> getV3Detail(@Field("classify") String classify, @Field("page") Integer page);

    @POST("/ofo/Api/v4/info/profile")
    Single<BaseResponse<Response.Info_V4_profile>> getUserProfile();

    @POST("/ofo/Api/v4/info/wallet")
    Single<BaseResponse<Response.Info_V4_wallet>> getUserWallet();

    @POST("/ofo/Api/v4/info/user")
    Single<BaseResponse<Response.Info_V4_user>> getUserInfo();

    @FormUrlEncoded
    @POST("/ofo/Api/getVerificationCode")
    Single<BaseResponse<SmsCode>> getVerificationCode(@Field("tel") String tel);

    @FormUrlEncoded
    @POST("/ofo/Api/verifySmsCode")
    Single<BaseResponse<SmsVerify>> verifySmsCode(@Field("tel") String tel, @Field("code") String code);

    @FormUrlEncoded
    @POST("/ofo/Api/updateTelephone")
    Single<BaseResponse> updateTelephone(@Field("tel") String tel, @Field("code") String code);

    @FormUrlEncoded
    @POST("/ofo/Api/delToken")
    Single<BaseResponse<AuthToken>> delToken(@Field("access") String access, @Field("refresh") String refresh);


    // 修改手机号
    @FormUrlEncoded
    @POST("/ofo/Api/isNewTelephone")
    Single<BaseResponse<NewTelPhone>> isNewTelephone( @Field("tel")String countryCode);

    /**
     * The phone change spans sendMmsToOldPhone, verifyOldPhone, sendMmsToNewPhone and
     * verifyNewPhone. The last two both send newTel and uuid, so the same pair should reach each
     * of them.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/v3/tel/verifyOld")
    Single<BaseResponse<Response.ModifyTelStepTwo>> verifyOldPhone(@Field("code") String code);

    @POST("/ofo/Api/v3/tel/sendMmsOld")
    Single<BaseResponse> sendMmsToOldPhone();

    @FormUrlEncoded
    @POST("/ofo/Api/v3/tel/sendMmsNew")
    Single<BaseResponse<Response.ModifyTelStepThree>> sendMmsToNewPhone(@Field("newTel") String newPhone, @Field("uuid") String uuid);

    @FormUrlEncoded
    @POST("/ofo/Api/v3/tel/change")
    Single<BaseResponse> verifyNewPhone(@Field("code") String code, @Field("newTel") String newtel, @Field("uuid") String uuid);

    /**
     * Posts only the order number, and the reply is a BaseResponse with no typed payload.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/activity/sanMian/201708/share")
    Single<BaseResponse> share(@Field("orderNum") String orderNum);
    /**
     * autoPayStatus goes out as a plain int, and nothing here limits which values are sent.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/puser/modifyAutoPayStatus")
    Single<BaseResponse> setAutoPay(@Field("autoPayStatus") int autoPayStatus);
}
