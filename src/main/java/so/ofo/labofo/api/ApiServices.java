package so.ofo.labofo.api;

/**
 * Endpoint markers of the legacy request layer: each names, as a class literal handed to an
 * ApiRequester, the request it sends (the Retrofit paths are in network.api).
 */
public final class ApiServices {

    private ApiServices() {
    }

    /** /ofo/Api/v2/unfinished (OfoOrderApi.getUnFinished): the unlock progress poll. */
    public interface UnfinishedV2Service {
    }

    /** Repair report submission: the reasons picked, the position, the order's track and address. */
    public interface RepairService {
        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("/ofo/Api/v2/repair")
        io.reactivex.Single<com.zenvevel.pandora.network.model.BaseResponse<Response.Repair_v2>> repair(
                @retrofit2.http.Field("ordernum") String ordernum, @retrofit2.http.Field("orderno") Integer orderno,
                @retrofit2.http.Field("reason") String reason, @retrofit2.http.Field("path") String path,
                @retrofit2.http.Field("lat") Float lat, @retrofit2.http.Field("lng") Float lng,
                @retrofit2.http.Field("address") String address);
    }

    /** Repair report reasons list: /ofo/Api/dict (OfoConfigApi.getReportList). */
    public interface ReportListService {
    }
}
