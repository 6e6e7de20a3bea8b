/*
 * Serializable group of ads for one request, with its request id, priority, show interval and
 * requested slot identifiers.
 */
package so.ofo.labofo.adt.business.ad;

import java.io.Serializable;
import java.util.ArrayList;

public class AdInfo implements Serializable {

    public ArrayList<AdDetail> ads; // 广告详情
    public String requestId;
    public int priority;
    public long showInterval;
    public String[] xslot; // 请求广告位的标识

}
