/*
 * Parcel-annotated holder of an integer open flag and a homepage string.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

/**
 * @description 领养
 */
@Parcel
public class AdoptConfig {
    public int isOpened;//是否开通领养
    public String homepage;
}
