/*
 * Parceler-marked record of five string fields, including lng, lat and radius.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class NearbyPileInfo {
    public String pile_id;
    public String lng;
    public String name;
    public String radius;
    public String lat;
}
