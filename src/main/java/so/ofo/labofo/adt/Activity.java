/*
 * Plain data holder marked for Parceler; the boxed Long fields may be null.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class Activity {
    public String img;
    public Long expire;
    public String link;
    public String id;
    public Long starts;
}
