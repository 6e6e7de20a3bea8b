/*
 * Holds three primitive doubles, so parcelling needs no null markers.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class RedPacketArea {
    public double lat;

    public double lng;

    public double radius;
}
