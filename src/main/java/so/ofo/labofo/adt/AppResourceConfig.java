/*
 * Parcel-annotated holder of nullable start and end times and a URL.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class AppResourceConfig {
    public Long startTime;
    public Long endTime;
    public String url;
}
