package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class LastItem {
    
    /**
     * Both strings are parceled in declaration order, time then content.
     */
    public String time;
    public String content;
}
