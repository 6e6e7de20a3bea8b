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

    /** Repair report submission. */
    public interface RepairService {
    }

    /** Repair report reasons list. */
    public interface ReportListService {
    }
}
