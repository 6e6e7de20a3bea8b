/*
 * Parceler data holder with two strings, pin and circle.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class GiftPic {
    public String pin;
    public String circle;

}
