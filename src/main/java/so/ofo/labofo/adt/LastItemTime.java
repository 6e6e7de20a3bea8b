package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class LastItemTime {

    /**
     * Primitive ints, so an absent value parcels as 0, never null.
     */
    public int lastPoliceTime;
    public int lastActivityTime;
    public int lastOfoNoticeTime;
}
