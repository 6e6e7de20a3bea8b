/*
 * Declares two Retrofit form POST endpoints: one fetches channel names for a device and location,
 * the other a page of news for one channel.
 */
package com.zenvevel.discovery.network;

import com.zenvevel.discovery.model.GlanceChannelNameData;
import com.zenvevel.discovery.model.GlanceChannelNewsData;
import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * File Name: GlanceApi
 * Fully Qualified Name: com.zenvevel.discovery.network.GlanceApi
 */
public interface GlanceApi {

    /**
     * Location is sent as float here, while the discovery endpoint uses double.
     */
    @FormUrlEncoded
    @POST("/v1/getChannels")
    Single<BaseResponse<GlanceChannelNameData>> getChannelNameData(@Field("imei") String imei, @Field("lat") float latitude, @Field("lng") float longitude);

    /**
     * minScore is sent as a string field, channelId picks the channel and pageSize bounds how many
     * items come back.
     */
    @FormUrlEncoded
    @POST("/v1/newsList")
    Single<BaseResponse<GlanceChannelNewsData>> getChannelNewsData(@Field("channelId") int channelId, @Field("minScore") String minScore, @Field("pageSize") int pageSize, @Field("lat") float latitude, @Field("lng") float longitude, @Field("imei") String imei);


}
