/*
 * Declares config endpoints for Retrofit, each returning a Single of BaseResponse. The
 * form-encoded methods send their arguments as POST form fields.
 */
package com.zenvevel.config.api;

import com.zenvevel.config.model.ResourceIconConfig;
import com.zenvevel.config.model.Response;
import com.zenvevel.config.model.TinkerPatchInfo;
import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OfoConfigApi {

    /**
     * Retrofit skips null Field values, so a null lat or lng is left out of the form body; the
     * same holds for getConfig.
     */
    @FormUrlEncoded
    @POST ("/webpage/homePage")
    Single<BaseResponse<ResourceIconConfig>> getResourceIconConfig(@Field("lat") Float lat, @Field("lng") Float lng);

    @FormUrlEncoded
    @POST("/ofo/Api/config")
    Single<BaseResponse<Response.Config>> getConfig(@Field("lat") Float lat, @Field("lng") Float lng);
    /**
     * 获取指定dpi值下，各图标资源配置信息
     */
    @FormUrlEncoded
    @POST ("/ofo/Api/appResourceConfig")
    Single<BaseResponse<Response.AppResourceConfig>> getAppResourceConfig(@Field("dpi")Float dpi);

    /**
     * This method takes no fields, so it has no FormUrlEncoded annotation, which Retrofit rejects
     * on a method without any Field.
     */
    @POST("/ofo/Api/activity/config")
    Single<BaseResponse<Response.ActivityConfig>> getActivityConfig();

    /**
     * The four values are sent as the form fields channel, system-version, model and deviceid,
     * with names given by the annotations rather than the Java parameter names.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/app/chf")
    Single<BaseResponse<TinkerPatchInfo>> getTinkerPatchInfo(@Field("channel")String channel, @Field("system-version")String systemVersion, @Field("model") String model, @Field("deviceid")String deviceid);
}
