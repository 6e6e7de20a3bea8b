/*
 * Parceler-marked area with a center coordinate array, an int type code and a fence made of
 * coordinate rows.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class ParkFence {
    public static final int TYPE_NORMAL_PARKING = 1;    //  默认停车区域
    public static final int TYPE_RED_PACKET = 2;       //  有骑行红包停车
    public static final int TYPE_FORBIDDEN_PARKING = 10; //  无法停车
    public double[] center;
    public int type;
    public double[][] fence;
}
