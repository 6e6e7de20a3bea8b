/*
 * Red packet summary with a name and head image, marked for Parceler but not Serializable.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class RedPacketBrief {
    public Float amounts;

    public String headimg;

    public String gettime;

    public String name;

    public String deadtime;

    public Integer source;

    public Integer opp;

}
