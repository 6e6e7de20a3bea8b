/*
 * Declares no endpoints, so a Retrofit proxy of it offers no calls.
 */
package so.ofo.labofo.network.api;

public interface OfoLogApi {
}
