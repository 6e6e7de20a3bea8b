/*
 * Fetches the Android version info for a school id through the config API. The request passes
 * through SingleRequestOperator and subscribes on the io scheduler.
 */
package so.ofo.labofo.utils.api;

import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import so.ofo.labofo.api.Response;
import so.ofo.labofo.network.service.OfoHttpService;

public class ConfigApiUtils{


    /**
     * schoolid is forwarded unchanged to getAppVersion.
     */
    public static Single<Response.Version_Android> fetchAppVersion(int schoolid){
        return OfoHttpService.getConfigApi()
                .getAppVersion(schoolid)
                .lift(new SingleRequestOperator())
                .subscribeOn(Schedulers.io());
    }


}
