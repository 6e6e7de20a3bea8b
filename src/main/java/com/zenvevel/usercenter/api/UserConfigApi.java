/*
 * Declares one Retrofit call that posts the latitude, the longitude and the checkNewData argument,
 * sent under newMsgData, to the user page endpoint. It emits the parsed UserTabInfo.
 */
package com.zenvevel.usercenter.api;

import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.usercenter.model.UserTabInfo;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserConfigApi {

    @FormUrlEncoded
    @POST("/webpage/user")
    Single<BaseResponse<UserTabInfo>> getMenuInfo(@Field("lat") double lat, @Field("lng") double lng, @Field("newMsgData") String checkNewData);
}
