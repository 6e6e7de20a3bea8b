/*
 * Retrofit service with a single parameterless POST that returns an AngelEntryBean wrapped in
 * BaseResponse.
 */
package so.ofo.labofo.network.api;

import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import retrofit2.http.POST;

import so.ofo.labofo.adt.AngelEntryBean;

public interface OfoAngelApi {

    @POST("/ofo/Api/angel/isHatchAndFirstLogin")
    Single<BaseResponse<AngelEntryBean>> isHatchAndFirstLogin();
}
