package so.ofo.labofo.api;

/** Endpoint marker of the adopted-days query (/ofo/Api/adoptedDays, OfoActivityApi.getAdoptedDays). */
public interface AdoptedDaysService {
}
