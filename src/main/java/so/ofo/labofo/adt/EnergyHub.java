/*
 * Base subclass carrying one string field, dbRedirectUrl.
 */
package so.ofo.labofo.adt;

import com.zenvevel.pandora.model.Base;

public class EnergyHub extends Base {
    public String dbRedirectUrl;
}
