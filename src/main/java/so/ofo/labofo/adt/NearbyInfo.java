/*
 * Parceler-marked holder of two nullable boxed fields, num and alpha.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class NearbyInfo {
    public Integer num;
    public Float alpha;
}
