/*
 * Parceler data holder; expire and starts are nullable.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class Drawer {

    public String img;
    public Long expire;
    public String link;
    public String id;
    public Long starts;
}
