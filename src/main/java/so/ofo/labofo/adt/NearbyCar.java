/*
 * Plain data holder for one car entry whose @Parcel annotation lets Parceler move its fields
 * through an Android Parcel.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class NearbyCar {
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_RED_PACKET = 1;


    public Float lng;

    public String carno;

    public String ordernum;

    public int type;

    public Float lat;

    public String userIdLast;
}
