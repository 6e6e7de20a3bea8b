/*
 * Declares the HTTP endpoints of the login feature as a Retrofit interface: each method maps to
 * one POST path, and each @Field argument becomes a form-encoded body field under the given key.
 * Every call returns an RxJava Single that emits the decoded BaseResponse envelope once or fails
 * with an error, and the request is only sent when that Single is subscribed. The endpoints cover
 * third-party account login, binding and unbinding, phone and code login, quick login, and
 * refreshing or deleting a token pair.
 */
package com.zenvevel.login.ui.api;

import com.zenvevel.login.ui.model.AlipayAuthInfo;
import com.zenvevel.login.ui.model.AuthToken;
import com.zenvevel.login.ui.model.BindResult;
import com.zenvevel.login.ui.model.LoginByQQ;
import com.zenvevel.login.ui.model.LoginByWechat;
import com.zenvevel.login.ui.model.RefreshToken;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.model.BaseResult;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginApi {

    /**
     * 微信登录
     */
    @FormUrlEncoded
    @POST("/ofo/Api/loginByWechat")
    Single<BaseResponse<LoginByWechat>> loginByWeChat(
            @Field("city") String city,
            @Field("country") String country,
            @Field("headimgurl") String headimgurl,
            @Field("language") String language,
            @Field("nickname") String nickname,
            @Field("openid") String openid,
            @Field("province") String province,
            @Field("sex") Integer sex,
            @Field("unionid") String unionid);

    /**
     * 绑定微信
     */
    @FormUrlEncoded
    @POST("/ofo/Api/bindWechat")
    Single<BaseResponse<BindResult>> bindWechat(
            @Field("city") String city,
            @Field("country") String country,
            @Field("headimgurl") String headimgurl,
            @Field("language") String language,
            @Field("nickname") String nickname,
            @Field("openid") String openid,
            @Field("province") String province,
            @Field("sex") Integer sex,
            @Field("unionid") String unionid);


    /**
     * QQ登录
     */
    @FormUrlEncoded
    @POST("/ofo/Api/v3/loginByQQ")
    Single<BaseResponse<LoginByQQ>> loginByQQ(
            @Field("openid") String openid,
            @Field("openkey") String openkey);


    /**
     * 绑定QQ
     */
    @FormUrlEncoded
    @POST("/ofo/Api/v3/bindQQ")
    Single<BaseResponse<BindResult>> bindQQ(
            @Field("openkey") String openkey,
            @Field("openid") String openid);

    /**
     * 登录接口
     */
    @FormUrlEncoded
    @POST("/ofo/Api/login")
    Single<BaseResponse<AuthToken>> login(
            @Field("tel") String tel,
            @Field("code") String code,
            @Field("unionid") String unionid,
            @Field("openid") String openid,
            @Field("idfa") String idfa,
            @Field("imei") String imei,
            @Field("androidid") String androidid);

    /**
     * Posts the cctoken and appid strings with an int telType and float coordinates. Primitives
     * cannot be null, so telType, lng and lat are always present in the body, while Retrofit
     * leaves out String fields whose value is null. Like login, the reply is decoded as an
     * AuthToken.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/quickLogin")
    Single<BaseResponse<AuthToken>> quickLogin(
            @Field("cctoken") String cctoken,
            @Field("appid") String appid,
            @Field("telType") int telType,
            @Field("lng") float lng,
            @Field("lat") float lat);

    /**
     * Sends the access and refresh strings and decodes a RefreshToken, whose two fields use the
     * same names as the request fields.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/refreshToken")
    Single<BaseResponse<RefreshToken>> refreshToken(
            @Field("access") String access,
            @Field("refresh") String refresh);


    /**
     * Takes the same two fields as refreshToken but decodes the reply as an AuthToken instead.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/delToken")
    Single<BaseResponse<AuthToken>> delToken(
            @Field("access") String access,
            @Field("refresh") String refresh);

    /**
     * 取消QQ绑定
     *
     * @return 绑定信息
     */
    @POST("/ofo/Api/login/unbindQQ")
    Single<BaseResponse<BindResult>> unbindQQ();

    /**
     * 取消微信绑定
     *
     * @return 绑定信息
     */
    @POST("/ofo/Api/login/unbindWechat")
    Single<BaseResponse<BindResult>> unbindWechat();

    /**
     * 获取支付宝授权信息
     */
    @POST("/login/alipay/getAuthInfo")
    Single<BaseResponse<BaseResult<AlipayAuthInfo>>> getAlipayAuthInfo();
}
