/*
 * Retrofit API with one POST call that sends the stored game version and returns the package info
 * wrapped in a BaseResponse.
 */
package com.zenvevel.game;

import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GameApi {

    @POST("/angel/v2/download")
    Single<BaseResponse<GameData>> downloadGameRes(@Body GameDataRequest GameDataRequest);

}
