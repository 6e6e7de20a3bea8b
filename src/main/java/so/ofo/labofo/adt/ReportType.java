/*
 * Holds img, name, url and a nullable type, carried through parcels.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class ReportType {
    public String img;
    public String name;
    public Integer type;
    public String url;
}
