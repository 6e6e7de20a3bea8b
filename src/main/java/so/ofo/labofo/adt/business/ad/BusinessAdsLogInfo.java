/*
 * Serializable holder of a numeric log method code and the URLs to report.
 */
package so.ofo.labofo.adt.business.ad;

import java.io.Serializable;
import java.util.ArrayList;

public class BusinessAdsLogInfo implements Serializable {

    public int method;
    public ArrayList<String> urls;
}
