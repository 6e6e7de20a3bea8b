/*
 * Declares two Retrofit POST endpoints that send request objects as the serialized body, one
 * reading a gold configuration and one recording gold income.
 */
package com.zenvevel.discovery.network;

import com.zenvevel.discovery.model.KankanGoldConfigRequest;
import com.zenvevel.discovery.model.KankanGoldConfigResponse;
import com.zenvevel.discovery.model.KankanGoldRequest;
import com.zenvevel.discovery.model.KankanGoldResponse;
import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * File Name: KankanAdApi
 * Fully Qualified Name: com.zenvevel.discovery.network.KankanAdApi
 */
public interface KankanAdApi {

    /**
     * Not form encoded: the whole request object becomes the body.
     */
    @POST("/richman/GetConfig")
    Single<BaseResponse<KankanGoldConfigResponse>> getGoldConfig(@Body KankanGoldConfigRequest request);

    /**
     * The server's answer arrives wrapped in BaseResponse inside a Single.
     */
    @POST("/richman/CoinIncome")
    Single<BaseResponse<KankanGoldResponse>> addGold(@Body KankanGoldRequest request);

}
