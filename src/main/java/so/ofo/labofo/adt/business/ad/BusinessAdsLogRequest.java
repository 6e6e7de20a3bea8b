/*
 * Serializable log request carrying a type code, an API version, a log payload string and a
 * request id.
 */
package so.ofo.labofo.adt.business.ad;

import java.io.Serializable;

public class BusinessAdsLogRequest implements Serializable {

    public int logType;
    public String apiVersion;
    public String logInfo;
    public String requestId;

}
