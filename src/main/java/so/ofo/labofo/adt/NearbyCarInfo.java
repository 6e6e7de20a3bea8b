/*
 * Groups car and area arrays with an optional boxed float time.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class NearbyCarInfo {
    public NearbyCar[] cars;
    public RedPacketArea[] redPacketAreas;
    public Float time;
}
