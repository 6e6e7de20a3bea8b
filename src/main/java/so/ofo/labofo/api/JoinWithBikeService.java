package so.ofo.labofo.api;

/**
 * Endpoint marker of the join-with-bike application (Request.JoinWithBike). No Retrofit interface
 * and no backend path serve it yet, so its calls end in the network error.
 */
public interface JoinWithBikeService {
}
