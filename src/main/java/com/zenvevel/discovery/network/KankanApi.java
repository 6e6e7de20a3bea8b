/*
 * Declares five Retrofit calls that all post form data to the same /graphql path. The string in
 * the field named query decides which operation runs, and each method only fixes the type the
 * reply is parsed into.
 */
package com.zenvevel.discovery.network;

import com.zenvevel.discovery.model.FeedOpsResult;
import com.zenvevel.discovery.model.KankanHideTopicDetail;
import com.zenvevel.discovery.model.KankanNewsData;
import com.zenvevel.discovery.model.KankanRecommendData;
import com.zenvevel.discovery.model.KankanTopicData;
import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * File Name: KankanApi
 * Fully Qualified Name: com.zenvevel.discovery.network.KankanApi
 */
public interface KankanApi {

    /**
     * The caller builds the query text, and the reply parses as topic data.
     */
    @FormUrlEncoded
    @POST("/graphql")
    Single<BaseResponse<KankanTopicData>> getKankanTopicData(@Field("query") String query);

    /**
     * This is the only call that sends an adinfo field alongside the query.
     */
    @FormUrlEncoded
    @POST("/graphql")
    Single<BaseResponse<KankanNewsData>> getKankanNewsData(@Field("query") String query, @Field("adinfo") String adInfo);

    @FormUrlEncoded
    @POST("/graphql")
    Single<BaseResponse<KankanHideTopicDetail>> hideTopic(@Field("query") String query);

    @FormUrlEncoded
    @POST("/graphql")
    Single<BaseResponse<KankanRecommendData>> getRecommendData(@Field("query") String query);

    @FormUrlEncoded
    @POST("/graphql")
    Single<BaseResponse<FeedOpsResult>> feedOperation(@Field("query") String query);
}
