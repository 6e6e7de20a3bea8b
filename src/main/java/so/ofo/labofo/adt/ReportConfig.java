/*
 * Holds the report types; the array itself may be null.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class ReportConfig {
    public ReportType[] types;
}
