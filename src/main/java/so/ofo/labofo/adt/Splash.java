/*
 * Parceler data holder whose no-argument constructor read uses; interval defaults to 0, and the
 * other number fields may be null.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class Splash {
    public Integer duration;
    public String img;
    public Long expire;
    public String link;
    public Integer count;
    public int interval;
    public String id;
    public Long starts;

    public Splash() {
        // default constructor
    }
}
