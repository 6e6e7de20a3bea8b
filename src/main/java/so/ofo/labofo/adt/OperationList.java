/*
 * Parceler-marked record of four string fields: NO, iconUrl, title and jumpUrl.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class OperationList {
    public String NO;
    public String iconUrl;
    public String title;
    public String jumpUrl;
}
