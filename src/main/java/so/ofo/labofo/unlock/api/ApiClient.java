package so.ofo.labofo.unlock.api;

import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.location.LocationCache;
import com.zenvevel.pandora.network.OfoHttpService;
import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.modules.ConfigModule;
import so.ofo.labofo.network.api.OfoCommonApi;

/**
 * The unlock request of the capture screen, sent through the Retrofit order API (v2/carno).
 * A forced unlock (after the user confirms the 40014 warning) is sent as continue=1, as the newer
 * unlock flow does; the position is the request's own, else the last cached fix.
 */
public class ApiClient {
    private static ApiClient instance;
    private OfoCommonApi api;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public Single<BaseResponse<Response.Unfinished_v2>> unlock(Request.Unlock_v2 body, boolean force) {
        if (api == null) {
            api = OfoHttpService.createService(ConfigModule.getInstance().getOrderUrl(), OfoCommonApi.class);
        }
        CommonPosition position = LocationCache.getInstance().getPosition();
        if (body.lat == null && position != null) {
            body.lat = position.getLatitude();
            body.lng = position.getLongitude();
        }
        return api.unlock(body.lat == null ? 0f : body.lat, body.lng == null ? 0f : body.lng, body.carno,
                body.timestamp, body.tag, body.smart == null ? 0 : body.smart, force ? 1 : 0);
    }
}
