package so.ofo.labofo.order.api;

import com.google.gson.Gson;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import so.ofo.labofo.adt.UnfinishedInfo_v2;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.network.service.OfoHttpService;

/**
 * The unfinished-order request (/ofo/Api/v2/unfinished) for the legacy scan screen, which works on
 * the old UnfinishedInfo_v2 model: the server's order JSON is read into that model.
 */
public class UnfinishedApi {

    private static final UnfinishedApi INSTANCE = new UnfinishedApi();
    private final Gson gson = new Gson();

    public static UnfinishedApi getInstance() {
        return INSTANCE;
    }

    /**
     * Emits the current unfinished order; with no order the server sends no info and the Single
     * fails like any other empty response.
     */
    public Single<UnfinishedInfo_v2> getUnfinished(long timestamp, int refreshCount) {
        return OfoHttpService.getOrderApi().getUnFinished(timestamp, refreshCount, 0)
                .compose(new SingleRequestTransform<Response.Unfinished_v2>())
                .map(new Function<Response.Unfinished_v2, UnfinishedInfo_v2>() {
                    @Override
                    public UnfinishedInfo_v2 apply(Response.Unfinished_v2 result) throws Exception {
                        return gson.fromJson(gson.toJson(result.info), UnfinishedInfo_v2.class);
                    }
                });
    }
}
