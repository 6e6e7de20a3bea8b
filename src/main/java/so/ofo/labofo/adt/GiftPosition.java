/*
 * Holds a type string and an array of boxed, nullable float coordinates.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class GiftPosition {

  public Float[]  coordinates;
  public String type;
}
