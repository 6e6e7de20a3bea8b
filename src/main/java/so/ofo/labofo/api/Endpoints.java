package so.ofo.labofo.api;

/**
 * Endpoint markers of the legacy request layer: each names, as a class literal handed to an
 * ApiRequester, the request it sends (routes in LegacyRoutes; the Retrofit paths are in
 * network.api). Those without a route end in the network error.
 */
public final class Endpoints {

    private Endpoints() {
    }

    /** Photo report reasons (Request.AlertList); no path serves it yet. */
    public interface AlertListEndpoint {
    }

    /** Photo report submission (Request.Alert_v2); no path serves it yet. */
    public interface AlertV2Endpoint {
    }

    /** Claim code check (Request.CheckFrCode); no path serves it yet. */
    public interface CheckFrCodeEndpoint {
    }

    /** Deposit by Alipay (Request.DepositByAlipay); no path serves it yet. */
    public interface DepositByAlipayEndpoint {
    }

    /** Deposit by WeChat (Request.Deposit): /ofo/Api/deposit, OfoDepositApi.deposit. */
    public interface DepositEndpoint {
    }
}
