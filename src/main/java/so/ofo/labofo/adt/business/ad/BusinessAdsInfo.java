/*
 * Serializable response that pairs a request id with the splash and pop-up ad groups.
 */
package so.ofo.labofo.adt.business.ad;

import java.io.Serializable;

public class BusinessAdsInfo implements Serializable {

    public String requestId;
    public AdInfo splash;
    public AdInfo popUp;

}
