/*
 * Plain holder of two strings and an int timestamp, made parcelable through Parceler's @Parcel.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class FocusList {
    public int lastItemTimeStamp; //最后一个时间戳
    public String lastItemTime; //最后一个时间
    public String content; //内容
}
