/*
 * Holds one red packet as nullable boxed numbers and strings; it is marked for Parceler and also
 * implements Serializable.
 */
package so.ofo.labofo.adt;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class RedPacket implements Serializable {
    public Long packetid;

    public Integer expired;

    public Float amounts;//红包金额

    public String gettime;//领取时间

    public String deadtime;//失效时间

    public Integer source;//红包来源

    public Integer used;

    public Integer opp;
}
