/*
 * Wraps the path API. It updates a path after repair, uploads a ride path, and fetches a trip
 * path, each keyed by an order number. The first two use SingleRequestOperator, and the trip path
 * uses SingleRequestTransform.
 */
package so.ofo.labofo.utils.api;

import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.network.service.OfoHttpService;

public class PathApiUtils {

    /**
     * path and ordernum go to updatePathAfterRepair as separate arguments.
     */
    public static Single<Response.RepairPath> fetchRepairPath(String path, String ordernum) {
        return OfoHttpService.getPathApi()
                .updatePathAfterRepair(path, ordernum)
                .lift(new SingleRequestOperator())
                .subscribeOn(Schedulers.io());
    }

    /**
     * No subscribeOn step here, unlike fetchRepairPath and fetchTripPath. The scheduler is left to the
     * caller.
     */
    public static Single<Response.RidePath> uploadRidePath(String path, String ordernum) {
        // Both values go into one Request.RidePath body, unlike fetchRepairPath, which passes them
        // as separate arguments.
        Request.RidePath ridePath = new Request.RidePath();
        ridePath.ordernum = ordernum;
        ridePath.path = path;
        return OfoHttpService.getPathApi()
                .uploadRidePath(ridePath)
                .lift(new SingleRequestOperator());
    }

    /**
     * getTripPath takes a second argument, and this method always passes null for it.
     */
    public static Single<Response.GetTripPath> fetchTripPath(String orderNum) {
        return OfoHttpService.getPathApi()
                .getTripPath(orderNum, null)
                .compose(new SingleRequestTransform())
                .subscribeOn(Schedulers.io());
    }

}
