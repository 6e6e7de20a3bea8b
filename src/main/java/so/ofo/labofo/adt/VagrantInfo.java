/*
 * Two strings, carName and collectorName, carried through parcels; either may be null.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class VagrantInfo {
    public String carName;
    public String collectorName;
}
