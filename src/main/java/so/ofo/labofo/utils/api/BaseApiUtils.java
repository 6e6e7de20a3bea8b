/*
 * Wraps one base API call. It asks the server to abort an order's car selection and runs the
 * request on the io scheduler.
 */
package so.ofo.labofo.utils.api;

import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import so.ofo.labofo.network.service.OfoHttpService;

public class BaseApiUtils{

    /**
     * No request operator is applied, so the raw BaseResponse reaches the caller.
     */
    public static Single<BaseResponse> abortCarSelection(String ordernum) {
        return OfoHttpService.getBaseApi()
                .abortAndChooseAnotherCar(ordernum)
                .subscribeOn(Schedulers.io());
    }

}
