/*
 * Wraps the Retrofit config API from ConfigModule so that both calls subscribe on the io
 * scheduler.
 */
package com.zenvevel.config.api;

import com.zenvevel.config.model.Response;
import com.zenvevel.config.modules.ConfigModule;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class ConfigApiUtils {

    /**
     * dpi is boxed to the API's Float field. SingleRequestOperator turns the BaseResponse into the
     * bare config, as the return type shows. getConfig, by contrast, leaves the wrapper for the
     * caller.
     */
    public static Single<Response.AppResourceConfig> getAppResourceConfig(float dpi) {
        return ConfigModule.getInstance().getOfoConfigApi().getAppResourceConfig(dpi)
                .lift(new SingleRequestOperator())
                .subscribeOn(Schedulers.io());
    }

    public static Single<BaseResponse<Response.Config>> getConfig(Float lat, Float lng) {
        return ConfigModule.getInstance().getOfoConfigApi().getConfig(lat, lng)
                .subscribeOn(Schedulers.io());
    }

}
