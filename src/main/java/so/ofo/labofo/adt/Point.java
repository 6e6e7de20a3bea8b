/*
 * Parceler-marked, Serializable pair of float fields, lng and lat.
 */
package so.ofo.labofo.adt;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class Point implements Serializable {
    public float lng;
    public float lat;
}
