package so.ofo.labofo.utils.common;

/**
 * Endpoint markers of the journey home's requests (the E type of so.ofo.labofo.api.ApiRequester).
 */
public final class Apis {

    private Apis() {
    }

    /** /ofo/Api/v2/unfinished */
    public interface UnfinishedApi {
    }

    /** identification check after login */
    public interface IdentificationApi {
    }

    /** cars around a point */
    public interface NearbyCarInfoApi {
    }

    /** gifts around the user */
    public interface GiftApi {
    }

    /** count of cars near the user */
    public interface NearbyApi {
    }
}
