/*
 * Retrofit interface that POSTs a VendorRegisterInfo body to the push service's device
 * registration path and emits a single BaseResponse.
 */
package com.zenvevel.ofopush.api;

import com.zenvevel.ofopush.model.VendorRegisterInfo;
import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PushApi {
    @POST("/service/ofo.push.v1.pushService/registerPushDevice")
    Single<BaseResponse> registerPushDevice(@Body VendorRegisterInfo vendorRegisterInfo);
}
