package so.ofo.labofo.api;

/**
 * Endpoint markers of the legacy request layer: each names, as a class literal handed to an
 * ApiRequester, the request it sends (routes in LegacyRoutes; the Retrofit paths are in
 * network.api). Those without a route end in the network error.
 */
public final class Endpoints {

    private Endpoints() {
    }

    /** Photo report reasons (Request.AlertList): /ofo/Api/alertList, named after the request. */
    public interface AlertListEndpoint {
        @retrofit2.http.POST("/ofo/Api/alertList")
        io.reactivex.Single<com.zenvevel.pandora.network.model.BaseResponse<Response.AlertList>> alertList();
    }

    /**
     * Photo report submission (Request.Alert_v2): /ofo/Api/v2/alert, named after the request as
     * Repair_v2 is; the fields as multipart parts, the photo last.
     */
    public interface AlertV2Endpoint {
        @retrofit2.http.Multipart
        @retrofit2.http.POST("/ofo/Api/v2/alert")
        io.reactivex.Single<com.zenvevel.pandora.network.model.BaseResponse<Response.Alert_v2>> alert(
                @retrofit2.http.Part("carno") okhttp3.RequestBody carno,
                @retrofit2.http.Part("reason") okhttp3.RequestBody reason,
                @retrofit2.http.Part("description") okhttp3.RequestBody description,
                @retrofit2.http.Part("lng") okhttp3.RequestBody lng,
                @retrofit2.http.Part("lat") okhttp3.RequestBody lat,
                @retrofit2.http.Part("location") okhttp3.RequestBody location,
                @retrofit2.http.Part okhttp3.MultipartBody.Part file);
    }

    /** Claim code check (Request.CheckFrCode): /ofo/Api/checkFrCode, named after the request. */
    public interface CheckFrCodeEndpoint {
        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("/ofo/Api/checkFrCode")
        io.reactivex.Single<com.zenvevel.pandora.network.model.BaseResponse<Response.CheckFrCode>> checkFrCode(
                @retrofit2.http.Field("frcode") String frcode);
    }

    /**
     * Deposit by Alipay (Request.DepositByAlipay): /ofo/Api/depositByAlipay, named after the
     * request; answers the Alipay order string.
     */
    public interface DepositByAlipayEndpoint {
        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("/ofo/Api/depositByAlipay")
        io.reactivex.Single<com.zenvevel.pandora.network.model.BaseResponse<Response.DepositByAlipay>> depositByAlipay(
                @retrofit2.http.Field("payment") Integer payment, @retrofit2.http.Field("frcode") String frcode);
    }

    /** Deposit by WeChat (Request.Deposit): /ofo/Api/deposit, OfoDepositApi.deposit. */
    public interface DepositEndpoint {
    }
}
