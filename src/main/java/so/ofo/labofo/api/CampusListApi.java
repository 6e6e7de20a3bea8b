package so.ofo.labofo.api;

/**
 * Endpoint marker of the campus list (Request.CampusList). No Retrofit interface and no backend
 * path serve it yet, so its calls end in the network error.
 */
public interface CampusListApi {
}
